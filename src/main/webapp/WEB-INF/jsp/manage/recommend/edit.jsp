<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>weights: <t:show value="${weights}"/></p>
<h3>types</h3>
<ul><c:forEach items="${types}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>layoutTypes</h3>
<ul><c:forEach items="${layoutTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>actionTypes: <t:show value="${actionTypes}"/></p>
<h3>dicList</h3>
<ul><c:forEach items="${dicList}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>readAction: <t:show value="${readAction}"/></p>
<p>images: <t:show value="${images}"/></p>
<p>flag: <t:show value="${flag}"/></p>
<p>obj: <t:show value="${obj}"/></p>
<h3>liveTypes</h3>
<ul><c:forEach items="${liveTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p><a href="/manage/recommend/toAdd">/manage/recommend/toAdd</a></p>
<form method="get" action="/manage/recommend/chapter"> bookId <input name="bookId"> <button>getChapter</button></form>
<form method="get" action="/manage/recommend/checkShorte"> shorteId <input name="shorteId"> <button>checkShorte</button></form>
<form method="get" action="/manage/recommend/del"> id <input name="id"> <button>del</button></form>
<form method="get" action="/manage/recommend/getItemName"> itemId <input name="itemId"> <button>getItemName</button></form>
<form method="get" action="/manage/recommend/getShorts"> query <input name="query"> <button>getShorts</button></form>
<form method="get" action="/manage/recommend/list"> weight <input name="weight"> type <input name="type"> name <input name="name"> itemId <input name="itemId"> status <input name="status"> pageSize <input name="pageSize"> currentPage <input name="currentPage"> <button>list</button></form>
<form method="get" action="/manage/recommend/toEdit"> id <input name="id"> <button>toEdit</button></form>
<form method="post" action="/manage/recommend/add" enctype="multipart/form-data"><input type="hidden" name="id" value="${obj.id}"> itemId <input name="itemId" value="${obj.itemId}"> name <input name="name" value="${fn:escapeXml(obj.name)}"> type <select name="type"><c:forEach items="${types}" var="t"><option value="${t.value}"<c:if test="${t.value == obj.type}"> selected</c:if>>${t.desc}</option></c:forEach></select> weight <select name="weight"><c:forEach items="${weights}" var="t"><option value="${t.value}"<c:if test="${t.value == obj.weight}"> selected</c:if>>${t.desc}</option></c:forEach></select> intro <input name="intro" value="${fn:escapeXml(obj.intro)}"> shorteId <input name="shorteId" value="${obj.shorteId}"> tags <input name="tags" value="${fn:escapeXml(obj.tags)}"> layoutType <select name="layoutType"><c:forEach items="${layoutTypes}" var="t"><option value="${t.value}"<c:if test="${t.value == obj.layoutType}"> selected</c:if>>${t.desc}</option></c:forEach></select> action <select name="action"><c:forEach items="${actionTypes}" var="t"><option value="${t.value}"<c:if test="${t.value == obj.action}"> selected</c:if>>${t.desc}</option></c:forEach></select> actionUrl <input name="actionUrl" value="${fn:escapeXml(obj.actionUrl)}"> cornerMark <input name="cornerMark" value="${obj.cornerMark}"> readAction <select name="readAction"><c:forEach items="${readAction}" var="t"><option value="${t.value}"<c:if test="${t.value == obj.readAction}"> selected</c:if>>${t.desc}</option></c:forEach></select> readActionUrl <input name="readActionUrl" value="${fn:escapeXml(obj.readActionUrl)}"> chapterId <input name="chapterId" value="${obj.chapterId}"> file <input type="file" name="file"> file2 <input type="file" name="file2"> file3 <input type="file" name="file3"> <button>add</button></form>
</body></html>
