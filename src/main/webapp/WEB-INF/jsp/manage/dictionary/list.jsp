<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/dictionary/list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>list (${list.totalCount})</h3>
<table border="1"><c:forEach items="${list.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<p>key: <t:show value="${key}"/></p>
<p>status: <t:show value="${status}"/></p>
<h3>keys</h3>
<ul><c:forEach items="${keys}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<form method="post" action="/manage/dic/toAdd"> id <input name="id"> key <input name="key"> val <input name="val"> des <input name="des"> alias <input name="alias"> seq <input name="seq"> <button>toAdd</button></form>
</body></html>
