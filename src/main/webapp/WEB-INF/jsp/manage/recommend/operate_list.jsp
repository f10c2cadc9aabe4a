<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/operate_list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>site: <c:out value="${site}"/></p>
<p>status: <c:out value="${status}"/></p>
<p>startTime: <c:out value="${startTime}"/></p>
<p>endTime: <c:out value="${endTime}"/></p>
<p>liveId: <c:out value="${liveId}"/></p>
<h3>rf (${rf.totalCount})</h3>
<table border="1"><c:forEach items="${rf.items}" var="o"><tr><td>${o}</td></tr></c:forEach></table>
<h3>siteTypes</h3>
<ul><c:forEach items="${siteTypes}" var="o"><li>${o}</li></c:forEach></ul>
</body></html>
