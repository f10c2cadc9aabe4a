<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/apply/list_apply_user</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>applyRF (${applyRF.totalCount})</h3>
<table border="1"><c:forEach items="${applyRF.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<h3>eotSelect</h3>
<ul><c:forEach items="${eotSelect}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>eisSelect</h3>
<ul><c:forEach items="${eisSelect}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>eatSelect</h3>
<ul><c:forEach items="${eatSelect}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>userId: <t:show value="${userId}"/></p>
<p>inspectStatus: <t:show value="${inspectStatus}"/></p>
<p>objectId: <t:show value="${objectId}"/></p>
</body></html>
