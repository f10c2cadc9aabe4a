<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Roles of a user</title></head><body>
<h1>Roles of user ${userId}</h1>
<table><c:forEach items="${userRoleRF.items}" var="r"><tr><td>project ${r.id.projectId}</td><td>role ${r.roleType}</td><td>${r.createTime}</td>
<td><a href="/manage/userrole/del?userId=${userId}&projectId=${r.id.projectId}">remove</a></td></tr></c:forEach></table>
<p><a href="/manage/userrole/add">add</a></p>
<p><a href="/manage/people/search/name">find users</a> | <a href="/manage/people/register">new account</a> | <a href="/manage/staff/add">add staff</a> | <a href="/manage/userrole/list">user roles</a> | <a href="/manage/user/shutup/list">muted</a> | <a href="/manage/options/userOperationalConstraint">limits</a> | <a href="/manage/accounts/logout">sign out</a></p>
</body></html>
