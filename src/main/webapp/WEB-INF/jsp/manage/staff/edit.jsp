<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Edit staff</title></head><body>
<h1>Edit staff ${userStaff.name}</h1>
<p>${info}</p>
<form method="post" action="/manage/staff/${userStaff.id}/edit"><p>Name <input name="name" value="${userStaff.name}"></p>
<p>Position <select name="position"><c:forEach items="${esp}" var="e"><option value="${e.value}"<c:if test="${e.value == userStaff.position}"> selected</c:if>>${e.desc}</option></c:forEach></select></p><button type="submit">Save</button></form>
<p><a href="/manage/people/search/name">find users</a> | <a href="/manage/people/register">new account</a> | <a href="/manage/staff/add">add staff</a> | <a href="/manage/userrole/list">user roles</a> | <a href="/manage/user/shutup/list">muted</a> | <a href="/manage/options/userOperationalConstraint">limits</a> | <a href="/manage/accounts/logout">sign out</a></p>
</body></html>
