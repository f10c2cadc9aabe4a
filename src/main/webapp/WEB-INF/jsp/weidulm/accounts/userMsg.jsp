<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>profile</title></head><body>
<form method="post" action="/weidulm/accounts/usermsg">name <input name="name"> sex <input name="sex"> company <input name="company"> account <input name="account"> <select name="type"><c:forEach items="${withtype}" var="t"><option value="${t.type}">${t}</option></c:forEach></select> <button>save</button></form>
</body></html>
