<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Edit role</title></head><body>
<h1>Role ${role.name}</h1>
<form method="post" action="/manage/role/${role.id}/edit">
<c:forEach items="${accessRF.items}" var="a"><c:set var="k" value=",${a.id},"/><label><input type="checkbox" name="access" value="${a.id}"<c:if test="${fn:contains(raStr, k)}"> checked</c:if>> ${a.name} ${a.path}</label><br></c:forEach>
<button type="submit">Save</button></form>
<p><a href="/manage/role/access/list">paths</a> | <a href="/manage/role/list">roles</a> | <a href="/manage/role/staff?normal=true">staff</a> | <a href="/manage/staff/add">add staff</a></p>
</body></html>
