<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Role shelves</title></head><body>
<h1>Shelves of role ${role.name}</h1>
<form method="post" action="/manage/accessShelf/edit"><input type="hidden" name="roleId" value="${role.id}">
<c:forEach items="${ps}" var="p"><p><input name="ids" value="${p.mobileEmail}"></p></c:forEach><p><input name="ids"></p>
<button type="submit">Save</button></form>
<p><a href="/manage/role/access/list">paths</a> | <a href="/manage/role/list">roles</a> | <a href="/manage/role/staff?normal=true">staff</a> | <a href="/manage/staff/add">add staff</a></p>
</body></html>
