<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/author/new_author_edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>author: <t:show value="${author}"/></p>
<h3>types</h3>
<ul><c:forEach items="${types}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<form method="post" action="/manage/newauthor/add"> userId <input name="userId"> type <input name="type"> <button>add</button></form>
</body></html>
