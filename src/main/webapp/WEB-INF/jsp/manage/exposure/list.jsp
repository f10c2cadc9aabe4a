<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/exposure/list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>list (${list.totalCount})</h3>
<table border="1"><c:forEach items="${list.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<p>expusureUserName: <t:show value="${expusureUserName}"/></p>
<p>exposureType: <t:show value="${exposureType}"/></p>
<p>bookName: <t:show value="${bookName}"/></p>
<p>chapterName: <t:show value="${chapterName}"/></p>
<p>dealUserName: <t:show value="${dealUserName}"/></p>
<p>exposureStatus: <t:show value="${exposureStatus}"/></p>
<p>objectId: <t:show value="${objectId}"/></p>
<p>currentPage: <t:show value="${currentPage}"/></p>
<p>beginTime: <t:show value="${beginTime}"/></p>
<p>endTime: <t:show value="${endTime}"/></p>
<p>exposureTypes: <t:show value="${exposureTypes}"/></p>
<p>exposureStatuss: <t:show value="${exposureStatuss}"/></p>
<form method="get" action="/manage/exposure/booklist"> objectId <input name="objectId"> exposureType <input name="exposureType"> exposureStatus <input name="exposureStatus"> beginTime <input name="beginTime"> endTime <input name="endTime"> pageSize <input name="pageSize"> currentPage <input name="currentPage"> <button>getListForIndexPage</button></form>
<form method="post" action="/manage/exposure/book/deal"> id <input name="id"> type <input name="type"> <button>dealExposure</button></form>
</body></html>
