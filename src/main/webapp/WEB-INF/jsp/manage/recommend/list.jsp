<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>weight: <t:show value="${weight}"/></p>
<p>type: <t:show value="${type}"/></p>
<p>name: <t:show value="${name}"/></p>
<p>itemId: <t:show value="${itemId}"/></p>
<h3>list (${list.totalCount})</h3>
<table border="1"><c:forEach items="${list.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<p>weights: <t:show value="${weights}"/></p>
<p>status: <t:show value="${status}"/></p>
<h3>siteTypes</h3>
<ul><c:forEach items="${siteTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>types</h3>
<ul><c:forEach items="${types}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p><a href="/manage/recommend/toAdd">/manage/recommend/toAdd</a></p>
<form method="get" action="/manage/recommend/chapter"> bookId <input name="bookId"> <button>getChapter</button></form>
<form method="get" action="/manage/recommend/checkShorte"> shorteId <input name="shorteId"> <button>checkShorte</button></form>
<form method="get" action="/manage/recommend/del"> id <input name="id"> <button>del</button></form>
<form method="get" action="/manage/recommend/getItemName"> itemId <input name="itemId"> <button>getItemName</button></form>
<form method="get" action="/manage/recommend/getShorts"> query <input name="query"> <button>getShorts</button></form>
<form method="get" action="/manage/recommend/list"> weight <input name="weight"> type <input name="type"> name <input name="name"> itemId <input name="itemId"> status <input name="status"> pageSize <input name="pageSize"> currentPage <input name="currentPage"> <button>list</button></form>
<form method="get" action="/manage/recommend/toEdit"> id <input name="id"> <button>toEdit</button></form>
</body></html>
