<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>User roles</title></head><body>
<h1>Users with roles</h1>
<ul><c:forEach items="${userList}" var="u"><li><a href="/manage/userrole/list/${u}">${u}</a></li></c:forEach></ul>
<p><a href="/manage/userrole/add">add</a> | <a href="/manage/userrole/useroperation/list">changes</a></p>
<p><a href="/manage/people/search/name">find users</a> | <a href="/manage/people/register">new account</a> | <a href="/manage/staff/add">add staff</a> | <a href="/manage/userrole/list">user roles</a> | <a href="/manage/user/shutup/list">muted</a> | <a href="/manage/options/userOperationalConstraint">limits</a> | <a href="/manage/accounts/logout">sign out</a></p>
</body></html>
