<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Reset password</title></head><body>
<h1>Reset password</h1>
<form method="post"><p>Password <input type="password" name="password"></p><p>Again <input type="password" name="repeatPassword"></p><button type="submit">Save</button></form>
</body></html>
