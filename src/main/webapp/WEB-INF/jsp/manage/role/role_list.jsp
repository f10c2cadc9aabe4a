<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Roles</title></head><body>
<h1>Roles</h1>
<table><c:forEach items="${roleRF.items}" var="r"><tr><td>${r.name}</td><td><a href="/manage/role/${r.id}/edit">edit</a> <a href="/manage/accessShelf/edit?roleId=${r.id}">shelves</a> <a href="/manage/role/${r.id}/delete">delete</a></td></tr></c:forEach></table>
<p><a href="/manage/role/add">new role</a></p>
<p><a href="/manage/role/access/list">paths</a> | <a href="/manage/role/list">roles</a> | <a href="/manage/role/staff?normal=true">staff</a> | <a href="/manage/staff/add">add staff</a></p>
</body></html>
