<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Staff roles</title></head><body>
<h1>Roles of ${staff.name}</h1>
<form method="post" action="/manage/role/staff/${staff.id}/edit">
<c:forEach items="${roleRF.items}" var="r"><c:set var="key" value="r${r.id}"/><label><input type="checkbox" name="role" value="${r.id}"<c:if test="${roleMap[key] != null}"> checked</c:if>> ${r.name}</label><br></c:forEach>
<button type="submit">Save</button></form>
<p><a href="/manage/role/access/list">paths</a> | <a href="/manage/role/list">roles</a> | <a href="/manage/role/staff?normal=true">staff</a> | <a href="/manage/staff/add">add staff</a></p>
</body></html>
