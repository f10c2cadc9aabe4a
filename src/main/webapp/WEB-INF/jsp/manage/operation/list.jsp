<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/operation/list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>rf (${rf.totalCount})</h3>
<table border="1"><c:forEach items="${rf.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<p>eotSelect: <t:show value="${eotSelect}"/></p>
<h3>eoptSelect</h3>
<ul><c:forEach items="${eoptSelect}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>objectId: <t:show value="${objectId}"/></p>
<p>objectType: <t:show value="${objectType}"/></p>
<p>type: <t:show value="${type}"/></p>
<p>userId: <t:show value="${userId}"/></p>
<p>begindate: <t:show value="${begindate}"/></p>
<p>enddate: <t:show value="${enddate}"/></p>
</body></html>
