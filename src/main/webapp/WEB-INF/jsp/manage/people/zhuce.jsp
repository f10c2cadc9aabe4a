<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>New account</title></head><body>
<h1>New account</h1>
<p>${error}</p>
<form method="post" action="/manage/people/register"><p>E-mail <input name="email" value="${email}"></p><p>Name <input name="name" value="${name}"></p>
<p>Password <input type="password" name="password"></p><p><label><input type="checkbox" name="isAuthor" value="true"> author</label></p><button type="submit">Create</button></form>
<p><a href="/manage/people/search/name">find users</a> | <a href="/manage/people/register">new account</a> | <a href="/manage/staff/add">add staff</a> | <a href="/manage/userrole/list">user roles</a> | <a href="/manage/user/shutup/list">muted</a> | <a href="/manage/options/userOperationalConstraint">limits</a> | <a href="/manage/accounts/logout">sign out</a></p>
</body></html>
