<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/author/new_author_list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>authorRF (${authorRF.totalCount})</h3>
<table border="1"><c:forEach items="${authorRF.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<form method="post" action="/manage/newauthor/del"> userId <input name="userId"> <button>del</button></form>
</body></html>
