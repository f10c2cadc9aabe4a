<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Staff sign-in</title></head><body>
<h1>Staff sign-in</h1>
<form method="post" action="/manage/login"><p>E-mail <input name="email"></p><p>Password <input type="password" name="password"></p><button type="submit">Sign in</button></form>
</body></html>
