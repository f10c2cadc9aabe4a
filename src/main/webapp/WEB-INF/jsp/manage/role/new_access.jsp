<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>New path</title></head><body>
<h1>New access path</h1>
<form method="post" action="/manage/role/access/add"><p>Name <input name="name"></p><p>Path <input name="path"></p><button type="submit">Add</button></form>
<p><a href="/manage/role/access/list">paths</a> | <a href="/manage/role/list">roles</a> | <a href="/manage/role/staff?normal=true">staff</a> | <a href="/manage/staff/add">add staff</a></p>
</body></html>
