<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Add a limit</title></head><body>
<h1>Add a limit</h1>
<c:if test="${msg != null}"><p>result ${msg}</p></c:if>
<form method="get" action="/manage/options/userOperationalConstraintAdd"><p>User id <input name="userId"></p>
<p>Type <select name="types"><c:forEach items="${list}" var="t"><option value="${t.value}">${t.desc}</option></c:forEach></select></p><button type="submit">Add</button></form>
<p><a href="/manage/options/userOperationalConstraint">limits</a></p>
</body></html>
