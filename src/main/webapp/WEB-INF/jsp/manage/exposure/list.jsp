<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/exposure/list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>list (${list.totalCount})</h3>
<table border="1"><c:forEach items="${list.items}" var="o"><tr><td>${o}</td></tr></c:forEach></table>
<p>expusureUserName: <c:out value="${expusureUserName}"/></p>
<p>exposureType: <c:out value="${exposureType}"/></p>
<p>bookName: <c:out value="${bookName}"/></p>
<p>chapterName: <c:out value="${chapterName}"/></p>
<p>dealUserName: <c:out value="${dealUserName}"/></p>
<p>exposureStatus: <c:out value="${exposureStatus}"/></p>
<p>objectId: <c:out value="${objectId}"/></p>
<p>currentPage: <c:out value="${currentPage}"/></p>
<p>beginTime: <c:out value="${beginTime}"/></p>
<p>endTime: <c:out value="${endTime}"/></p>
<p>exposureTypes: <c:out value="${exposureTypes}"/></p>
<p>exposureStatuss: <c:out value="${exposureStatuss}"/></p>
<form method="get" action="/manage/exposure/booklist"> objectId <input name="objectId"> exposureType <input name="exposureType"> exposureStatus <input name="exposureStatus"> beginTime <input name="beginTime"> endTime <input name="endTime"> pageSize <input name="pageSize"> currentPage <input name="currentPage"> <button>getListForIndexPage</button></form>
<form method="post" action="/manage/exposure/book/deal"> id <input name="id"> type <input name="type"> <button>dealExposure</button></form>
</body></html>
