<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Staff</title></head><body>
<h1>Staff</h1>
<form method="get" action="/manage/role/staff"><p><select name="position"><c:forEach items="${poss}" var="p"><option value="${p.value}">${p.desc}</option></c:forEach></select>
<select name="normal"><option value="true">on the job</option><option value="false">left</option></select> <button type="submit">Show</button></p></form>
<table><c:forEach items="${staffRF.items}" var="s"><tr><td><a href="/manage/staff/${s.id}">${s.name}</a></td><td>${s.position}</td>
<td><c:forEach items="${s.roleList}" var="r">${r.name} </c:forEach></td>
<td><a href="/manage/role/staff/${s.id}/edit">roles</a> <a href="/manage/role/staff/${s.id}/del">close</a> <a href="/manage/role/staff/${s.id}/restaff">reopen</a></td></tr></c:forEach></table>
<p><a href="/manage/role/access/list">paths</a> | <a href="/manage/role/list">roles</a> | <a href="/manage/role/staff?normal=true">staff</a> | <a href="/manage/staff/add">add staff</a></p>
</body></html>
