<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Sign in</title></head><body>
<h1>Sign-in did not complete</h1>
<p><a href="/m/accounts/login">Sign in again</a></p>
</body></html>
