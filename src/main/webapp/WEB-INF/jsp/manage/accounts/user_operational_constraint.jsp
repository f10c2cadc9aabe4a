<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Limits</title></head><body>
<h1>User limits</h1>
<c:if test="${msg != null}"><p>result ${msg}</p></c:if>
<form method="get" action="/manage/options/userOperationalConstraint"><p>User id <input name="userId"> Type <select name="types"><c:forEach items="${list}" var="t"><option value="${t.value}">${t.desc}</option></c:forEach></select>
From <input name="endTime1"> to <input name="endTime2"> <button type="submit">Find</button></p></form>
<table><c:forEach items="${res.items}" var="r"><tr><td>${r.id.userId} ${r.nicName}</td><td>type ${r.id.type}</td><td>status ${r.status}</td><td>${r.updateTime}</td>
<td><a href="/manage/options/userOperationalConstraintDelete?userId=${r.id.userId}&type=${r.id.type}">remove</a></td></tr></c:forEach></table>
<p><a href="/manage/options/userOperationalConstraintIndex">add a limit</a></p>
<p><a href="/manage/people/search/name">find users</a> | <a href="/manage/people/register">new account</a> | <a href="/manage/staff/add">add staff</a> | <a href="/manage/userrole/list">user roles</a> | <a href="/manage/user/shutup/list">muted</a> | <a href="/manage/options/userOperationalConstraint">limits</a> | <a href="/manage/accounts/logout">sign out</a></p>
</body></html>
