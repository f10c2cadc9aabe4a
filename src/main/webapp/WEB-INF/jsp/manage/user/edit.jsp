<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Add user role</title></head><body>
<h1>Add user role</h1>
<form method="post" action="/manage/userrole/add"><p>User id <input name="userId"></p>
<p>Project <select name="projectId"><c:forEach items="${projectTypes}" var="p"><option value="${p.value}">${p.desc}</option></c:forEach></select></p>
<p>Role <select name="roleType"><c:forEach items="${roleTypes}" var="r"><option value="${r.value}">${r.desc}</option></c:forEach></select></p>
<button type="submit">Add</button></form>
<p><a href="/manage/people/search/name">find users</a> | <a href="/manage/people/register">new account</a> | <a href="/manage/staff/add">add staff</a> | <a href="/manage/userrole/list">user roles</a> | <a href="/manage/user/shutup/list">muted</a> | <a href="/manage/options/userOperationalConstraint">limits</a> | <a href="/manage/accounts/logout">sign out</a></p>
</body></html>
