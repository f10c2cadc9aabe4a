<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>New role</title></head><body>
<h1>New role</h1>
<form method="post" action="/manage/role/add"><p>Name <input name="name"></p>
<c:forEach items="${accessRF.items}" var="a"><label><input type="checkbox" name="access" value="${a.id}"> ${a.name} ${a.path}</label><br></c:forEach>
<button type="submit">Add</button></form>
<p><a href="/manage/role/access/list">paths</a> | <a href="/manage/role/list">roles</a> | <a href="/manage/role/staff?normal=true">staff</a> | <a href="/manage/staff/add">add staff</a></p>
</body></html>
