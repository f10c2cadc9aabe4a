<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/crab/list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>crabRF</h3>
<ul><c:forEach items="${crabRF.items}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>level: <t:show value="${level}"/></p>
<h3>types</h3>
<ul><c:forEach items="${types}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p><a href="/manage/crab/add">/manage/crab/add</a></p>
<form method="get" action="/manage/crab/list"> page <input name="page"> pageSize <input name="pageSize"> type <input name="type"> name <input name="name"> <button>crabList</button></form>
<form method="post" action="/manage/crab/add"> name <input name="name"> types <input name="types"> <button>addCrabAction</button></form>
</body></html>
