<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${dataSourceType.desc}</title></head><body>
<h1>${dataSourceType.desc}</h1>
<p>${ui.desc} | ${uiMap.uiTitle} | ${dataSourceType.notice}</p>
<form method="post" action="/manage/template/update_staticSpecial"><input type="hidden" name="mapId" value="${mapId}">
<table><tr><th>id</th><th>special</th><th>int3</th></tr>
<c:forEach items="${dataSourceList}" var="d"><tr><td><input type="hidden" name="id" value="${d.id}">${d.id}</td><td><input name="intValue1" value="${d.intValue1}"></td><td><input name="intValue3" value="${d.intValue3}"></td></tr></c:forEach>
<tr><td><input type="hidden" name="id" value="0">new</td><td><input name="intValue1" value="0"></td><td><input name="intValue3" value="0"></td></tr>
</table><button>save</button></form>
<p><a href="/manage/template/index">templates</a></p>
</body></html>
