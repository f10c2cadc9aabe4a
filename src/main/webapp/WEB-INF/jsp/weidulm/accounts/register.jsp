<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>register</title></head><body>
<c:if test="${not empty error}"><p>${error}</p></c:if>
<form method="post" action="/weidulm/accounts/register">mobile <input name="mobile"> password <input type="password" name="password"> code <input name="code"> <select name="identity"><option value="1">person</option><option value="2">company</option></select> <button>register</button></form>
</body></html>
