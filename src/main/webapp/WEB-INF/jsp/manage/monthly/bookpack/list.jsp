<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>book packs</title></head><body>
<form action="/manage/monthly/bookpack/list">name <input name="name"> <button>search</button></form>
<table><c:forEach items="${data.items}" var="p"><tr><td>${p.id}</td><td>${p.name}</td><td>${p.type}</td><td>${p.price1}</td><td>${p.status}</td>
<td><a href="/manage/monthly/bookpack/update?id=${p.id}">edit</a> <a href="/manage/monthly/bookitem/list?sid=${p.id}">books</a> <a href="/manage/monthly/bookpack/delete?id=${p.id}">delete</a></td></tr></c:forEach></table>
<p><a href="/manage/monthly/bookpack/add">add</a> | <a href="/manage/monthly/bookpack/budan">manual order</a> | <a href="/manage/monthly/bookpack/userbookpack">user packs</a></p>
</body></html>
