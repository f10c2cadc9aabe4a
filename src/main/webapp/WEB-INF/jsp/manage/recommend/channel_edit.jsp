<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/channel_edit</title></head><body>
<p><a href="/manage/index">manage</a> | <a href="/manage/recommendChannel/list">channels</a></p>
<form method="post" action="/manage/recommendChannel/add">
<input type="hidden" name="id" value="${obj.id}"><input type="hidden" name="count" value="${count}">
name <input name="name" value="${obj.name}">
<c:if test="${ifadd == '1'}">key <input name="channelKey"> site <select name="site"><c:forEach items="${siteTypes}" var="s"><option value="${s.value}">${s.desc}</option></c:forEach></select></c:if>
<c:if test="${ifadd != '1'}">key ${obj.channelKey} site ${obj.siteType.desc}</c:if>
<ul><c:forEach items="${list}" var="t" varStatus="i"><li>${t.desc} <input type="hidden" name="proN${i.index}" value="${t.value}"><input name="proV${i.index}" value="${pros[i.index].pro}"></li></c:forEach></ul>
<button>save</button></form>
</body></html>
