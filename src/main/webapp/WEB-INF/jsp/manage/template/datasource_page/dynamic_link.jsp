<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${dataSourceType.desc}</title></head><body>
<h1>${dataSourceType.desc}</h1>
<p>${ui.desc} | ${uiMap.uiTitle} | ${dataSourceType.notice}</p>
<form method="post" action="/manage/template/update_dynamiclink"><input type="hidden" name="mapId" value="${mapId}">
<table><tr><th>id</th><th>url</th><th>name</th><th>intro</th><th>pic 1</th><th>pic 2</th><th>pic 3</th></tr>
<c:forEach items="${dataSourceList}" var="d"><tr><td><input type="hidden" name="id" value="${d.id}">${d.id}</td><td><input name="strValue1" value="${d.strValue1}"></td><td><input name="strValue2" value="${d.strValue2}"></td><td><input name="strValue3" value="${d.strValue3}"></td><td><input name="strValue4" value="${d.strValue4}"></td><td><input name="strValue5" value="${d.strValue5}"></td><td><input name="strValue6" value="${d.strValue6}"></td></tr></c:forEach>
<tr><td><input type="hidden" name="id" value="0">new</td><td><input name="strValue1"></td><td><input name="strValue2"></td><td><input name="strValue3"></td><td><input name="strValue4"></td><td><input name="strValue5"></td><td><input name="strValue6"></td></tr>
</table><button>save</button></form>
<p><a href="/manage/template/index">templates</a></p>
</body></html>
