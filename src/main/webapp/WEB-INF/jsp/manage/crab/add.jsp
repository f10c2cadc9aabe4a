<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/crab/add</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>type</h3>
<ul><c:forEach items="${type}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p><a href="/manage/crab/add">/manage/crab/add</a></p>
<form method="get" action="/manage/crab/list"> page <input name="page"> pageSize <input name="pageSize"> type <input name="type"> name <input name="name"> <button>crabList</button></form>
<form method="post" action="/manage/crab/add"> name <input name="name"> types <input name="types"> <button>addCrabAction</button></form>
</body></html>
