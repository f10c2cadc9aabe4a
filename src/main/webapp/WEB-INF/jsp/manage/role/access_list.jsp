<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Paths</title></head><body>
<h1>Access paths</h1>
<table><c:forEach items="${accessRF.items}" var="a"><tr><td>${a.name}</td><td>${a.path}</td><td><a href="/manage/role/access/${a.id}/edit">edit</a> <a href="/manage/role/access/${a.id}/delete">delete</a></td></tr></c:forEach></table>
<p><a href="/manage/role/access/add">new path</a></p>
<p><a href="/manage/role/access/list">paths</a> | <a href="/manage/role/list">roles</a> | <a href="/manage/role/staff?normal=true">staff</a> | <a href="/manage/staff/add">add staff</a></p>
</body></html>
