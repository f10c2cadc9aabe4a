<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Muted users</title></head><body>
<h1>Muted users</h1>
<form method="get" action="/manage/user/shutup/list"><p>User id <input name="userId" value="${userId}"> <button type="submit">Find</button></p></form>
<table><c:forEach items="${rcrf.items}" var="r"><tr><td><a href="/manage/people/${r.userId}">${r.userId}</a></td><td>until ${r.endDate}</td><td>${r.status}</td>
<td><a href="/manage/user/shutup/${r.userId}/edit">edit</a> <a href="/manage/user/shutup/${r.userId}/del">remove</a></td></tr></c:forEach></table>
<p><a href="/manage/user/shutup/add">mute a user</a></p>
<p><a href="/manage/people/search/name">find users</a> | <a href="/manage/people/register">new account</a> | <a href="/manage/staff/add">add staff</a> | <a href="/manage/userrole/list">user roles</a> | <a href="/manage/user/shutup/list">muted</a> | <a href="/manage/options/userOperationalConstraint">limits</a> | <a href="/manage/accounts/logout">sign out</a></p>
</body></html>
