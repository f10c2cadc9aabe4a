<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/operation/list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>rf (${rf.totalCount})</h3>
<table border="1"><c:forEach items="${rf.items}" var="o"><tr><td>${o}</td></tr></c:forEach></table>
<p>eotSelect: <c:out value="${eotSelect}"/></p>
<h3>eoptSelect</h3>
<ul><c:forEach items="${eoptSelect}" var="o"><li>${o}</li></c:forEach></ul>
<p>objectId: <c:out value="${objectId}"/></p>
<p>objectType: <c:out value="${objectType}"/></p>
<p>type: <c:out value="${type}"/></p>
<p>userId: <c:out value="${userId}"/></p>
<p>begindate: <c:out value="${begindate}"/></p>
<p>enddate: <c:out value="${enddate}"/></p>
</body></html>
