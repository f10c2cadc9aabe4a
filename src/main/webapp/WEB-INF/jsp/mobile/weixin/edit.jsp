<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Delete account</title></head><body>
<c:choose><c:when test="${isUser}">
<h1>Delete account ${user.name} (${user.id})</h1>
<form method="post" action="/accounts/delete/user/confirm"><input type="hidden" name="userId" value="${user.id}"><button type="submit">Delete my account</button></form>
</c:when><c:otherwise><p>No account found. <a href="/accounts/delete/user">Sign in with WeChat</a></p></c:otherwise></c:choose>
</body></html>
