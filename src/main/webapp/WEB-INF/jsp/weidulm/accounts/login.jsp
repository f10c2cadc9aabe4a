<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>sign in</title></head><body>
<c:if test="${not empty error}"><p>${error}</p></c:if>
<form method="post" action="/weidulm/accounts/login">mobile <input name="mobile"> password <input type="password" name="password"> <button>sign in</button></form>
<p><a href="/weidulm/register">register</a> | <a href="/weidulm/getpw">forgot password</a></p>
</body></html>
