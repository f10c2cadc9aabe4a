<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Find users</title></head><body>
<h1>Find users</h1>
<form method="get" action="/manage/people/search/name"><p>Name <input name="name" value="${name}"> E-mail <input name="email" value="${email}"> <button type="submit">Find</button></p></form>
<ul><c:forEach items="${filter.items}" var="u"><li><a href="/manage/people/${u.id}">${u.name}</a> ${u.email}</li></c:forEach></ul>
<p><a href="/manage/people/search/name">find users</a> | <a href="/manage/people/register">new account</a> | <a href="/manage/staff/add">add staff</a> | <a href="/manage/userrole/list">user roles</a> | <a href="/manage/user/shutup/list">muted</a> | <a href="/manage/options/userOperationalConstraint">limits</a> | <a href="/manage/accounts/logout">sign out</a></p>
</body></html>
