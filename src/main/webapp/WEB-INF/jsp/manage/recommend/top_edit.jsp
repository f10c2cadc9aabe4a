<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/top_edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>obj: <t:show value="${obj}"/></p>
<p>book: <t:show value="${book}"/></p>
<h3>siteTypes</h3>
<ul><c:forEach items="${siteTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>dicList</h3>
<ul><c:forEach items="${dicList}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>flag: <t:show value="${flag}"/></p>
<h3>layoutTypes</h3>
<ul><c:forEach items="${layoutTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<form method="post" action="/manage/recommend_top/add" enctype="multipart/form-data"> file <input type="file" name="file"> file2 <input type="file" name="file2"> file3 <input type="file" name="file3"> id <input name="id"> site <input name="site"> resId <input name="resId"> layoutType <input name="layoutType"> source <input name="source"> title <input name="title"> intro <input name="intro"> tags <input name="tags"> weight <input name="weight"> cornerMark <input name="cornerMark"> <button>add</button></form>
</body></html>
