<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/page/new</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>objectTypes</h3>
<ul><c:forEach items="${objectTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>alert: <t:show value="${alert}"/></p>
<form method="post" action="/manage/page/add"> name <input name="name"> title <input name="title"> type <input name="type"> position <input name="position"> weight <input name="weight"> content <input name="content"> <button>addPageAction</button></form>
<p><a href="/manage/page/add">/manage/page/add</a></p>
</body></html>
