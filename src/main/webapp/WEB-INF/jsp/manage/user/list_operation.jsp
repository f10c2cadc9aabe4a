<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Role changes</title></head><body>
<h1>Role changes</h1>
<table><c:forEach items="${operationRF.items}" var="o"><tr><td>${o.createTime}</td><td>user ${o.userId}</td><td>project ${o.projectId}</td><td>${o.operationType}</td><td>by ${o.objectIt}</td></tr></c:forEach></table>
<p><a href="/manage/people/search/name">find users</a> | <a href="/manage/people/register">new account</a> | <a href="/manage/staff/add">add staff</a> | <a href="/manage/userrole/list">user roles</a> | <a href="/manage/user/shutup/list">muted</a> | <a href="/manage/options/userOperationalConstraint">limits</a> | <a href="/manage/accounts/logout">sign out</a></p>
</body></html>
