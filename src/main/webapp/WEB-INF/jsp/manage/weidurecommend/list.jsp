<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/weidurecommend/list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>liveTypes</h3>
<ul><c:forEach items="${liveTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>weight: <t:show value="${weight}"/></p>
<p>type: <t:show value="${type}"/></p>
<p>name: <t:show value="${name}"/></p>
<p>itemId: <t:show value="${itemId}"/></p>
<h3>list (${list.totalCount})</h3>
<table border="1"><c:forEach items="${list.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<h3>weights</h3>
<ul><c:forEach items="${weights}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>status: <t:show value="${status}"/></p>
<p>liveType: <t:show value="${liveType}"/></p>
<p>site: <t:show value="${site}"/></p>
<h3>siteTypes</h3>
<ul><c:forEach items="${siteTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>types</h3>
<ul><c:forEach items="${types}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p><a href="/manage/weidurecommend/toAdd">/manage/weidurecommend/toAdd</a> | <a href="/manage/weidurecommend/setCache">/manage/weidurecommend/setCache</a></p>
<form method="post" action="/manage/weidurecommend/list"> weight <input name="weight"> type <input name="type"> name <input name="name"> itemId <input name="itemId"> site <input name="site"> status <input name="status"> liveType <input name="liveType"> pageSize <input name="pageSize"> currentPage <input name="currentPage"> <button>list</button></form>
<form method="post" action="/manage/weidurecommend/add"> liveType <input name="liveType"> site <input name="site"> itemId <input name="itemId"> itemType <input name="itemType"> type <input name="type"> liveType <input name="liveType"> name <input name="name"> intro <input name="intro"> tags <input name="tags"> <button>add</button></form>
<form method="post" action="/manage/weidurecommend/toEdit"> id <input name="id"> <button>toEdit</button></form>
<form method="post" action="/manage/weidurecommend/del"> id <input name="id"> <button>del</button></form>
<form method="post" action="/manage/weidurecommend/getItemName"> itemId <input name="itemId"> <button>getItemName</button></form>
<form method="post" action="/manage/weidurecommend/checkShorte"> shorteId <input name="shorteId"> <button>checkShorte</button></form>
</body></html>
