<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Sign in with QQ</title></head><body>
<h1>Sign in</h1>
<p><a href="/wx/qq/login">Sign in with QQ</a></p>
</body></html>
