<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>reset password</title></head><body>
<c:if test="${not empty error}"><p>${error}</p></c:if>
<form method="post" action="/weidulm/accounts/getpw">mobile <input name="mobile"> new password <input type="password" name="password"> code <input name="code"> <button>reset</button></form>
</body></html>
