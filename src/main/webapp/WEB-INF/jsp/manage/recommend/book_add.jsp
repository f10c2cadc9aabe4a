<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/book_add</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>keyTypes</h3>
<ul><c:forEach items="${keyTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<form method="post" action="/manage/recommend_ops/batch_addBook"> type <input name="type"> books <input name="books"> <button>batchAdd</button></form>
</body></html>
