<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/open/data/manage</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>sum: <c:out value="${sum}"/></p>
<h3>data (${data.totalCount})</h3>
<table border="1"><c:forEach items="${data.items}" var="o"><tr><td>${o}</td></tr></c:forEach></table>
<p>cp: <c:out value="${cp}"/></p>
<h3>groups</h3>
<ul><c:forEach items="${groups}" var="o"><li>${o}</li></c:forEach></ul>
<p>qdBookId: <c:out value="${qdBookId}"/></p>
<p>lkBookId: <c:out value="${lkBookId}"/></p>
<p>bookName: <c:out value="${bookName}"/></p>
<p>author: <c:out value="${author}"/></p>
<p>startDate: <c:out value="${startDate}"/></p>
<p>endDate: <c:out value="${endDate}"/></p>
<p>cpId: <c:out value="${cpId}"/></p>
<p>status: <c:out value="${status}"/></p>
<p>groupId: <c:out value="${groupId}"/></p>
<p>category: <c:out value="${category}"/></p>
<p>sort: <c:out value="${sort}"/></p>
<form method="post" action="/manage/open/data/manage"> qdBookId <input name="qdBookId"> lkBookId <input name="lkBookId"> bookName <input name="bookName"> author <input name="author"> startDate <input name="startDate"> endDate <input name="endDate"> cpId <input name="cpId"> status <input name="status"> pageNo <input name="pageNo"> pageSize <input name="pageSize"> group <input name="group"> sort <input name="sort"> category <input name="category"> <button>manage</button></form>
<form method="post" action="/manage/open/data/detail"> lkBookId <input name="lkBookId"> startDate <input name="startDate"> endDate <input name="endDate"> <button>detail</button></form>
<form method="post" action="/manage/open/data/exportExcel"> qdBookId <input name="qdBookId"> lkBookId <input name="lkBookId"> bookName <input name="bookName"> author <input name="author"> startDate <input name="startDate"> endDate <input name="endDate"> cpId <input name="cpId"> status <input name="status"> group <input name="group"> sort <input name="sort"> category <input name="category"> <button>exportExcel</button></form>
<form method="post" action="/manage/open/data/cp"> cpId <input name="cpId"> startdate <input name="startdate"> enddate <input name="enddate"> pageNo <input name="pageNo"> pageSize <input name="pageSize"> <button>cp</button></form>
</body></html>
