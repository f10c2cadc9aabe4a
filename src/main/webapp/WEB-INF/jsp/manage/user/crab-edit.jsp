<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Mute a user</title></head><body>
<h1>Mute a user</h1>
<c:choose><c:when test="${rc.userId > 0}"><form method="post" action="/manage/user/shutup/${rc.userId}/edit"><p>User ${rc.userId}</p></c:when>
<c:otherwise><form method="post" action="/manage/user/shutup/add"><p>User id <input name="userId"></p></c:otherwise></c:choose>
<p>Until (yyyy-MM-dd) <input name="endDate" value="${rc.endDate}"></p><button type="submit">Save</button></form>
<p><a href="/manage/people/search/name">find users</a> | <a href="/manage/people/register">new account</a> | <a href="/manage/staff/add">add staff</a> | <a href="/manage/userrole/list">user roles</a> | <a href="/manage/user/shutup/list">muted</a> | <a href="/manage/options/userOperationalConstraint">limits</a> | <a href="/manage/accounts/logout">sign out</a></p>
</body></html>
