<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/top_list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>weight: <c:out value="${weight}"/></p>
<p>type: <c:out value="${type}"/></p>
<p>itemId: <c:out value="${itemId}"/></p>
<p>resId: <c:out value="${resId}"/></p>
<h3>list (${list.totalCount})</h3>
<table border="1"><c:forEach items="${list.items}" var="o"><tr><td>${o}</td></tr></c:forEach></table>
<p>weights: <c:out value="${weights}"/></p>
<p>status: <c:out value="${status}"/></p>
<p>layoutType: <c:out value="${layoutType}"/></p>
<p>site: <c:out value="${site}"/></p>
<h3>layoutTypes</h3>
<ul><c:forEach items="${layoutTypes}" var="o"><li>${o}</li></c:forEach></ul>
<h3>siteTypes</h3>
<ul><c:forEach items="${siteTypes}" var="o"><li>${o}</li></c:forEach></ul>
<h3>types</h3>
<ul><c:forEach items="${types}" var="o"><li>${o}</li></c:forEach></ul>
</body></html>
