<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/check/contracted-update-list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>rf (${rf.totalCount})</h3>
<table border="1"><c:forEach items="${rf.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<p>bookId: <t:show value="${bookId}"/></p>
<h3>eotSelect</h3>
<ul><c:forEach items="${eotSelect}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>eisSelect</h3>
<ul><c:forEach items="${eisSelect}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p><a href="/manage/check/config">/manage/check/config</a></p>
<form method="get" action="/manage/check/config/modify"> type <input name="type"> <button>modifyConfig</button></form>
<form method="get" action="/manage/check/list"> page <input name="page"> pageSize <input name="pageSize"> <button>showRecord</button></form>
<form method="get" action="/manage/check/object"> page <input name="page"> pageSize <input name="pageSize"> <button>objectList</button></form>
<form method="post" action="/manage/check/object"> objectId <input name="objectId"> objectType <input name="objectType"> mode <input name="mode"> desc <input name="desc"> <button>objectAdd</button></form>
</body></html>
