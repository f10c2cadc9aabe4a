<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Sign in</title></head><body>
<h1>Sign in</h1>
<form method="post" action="/m/website_api/userapi_login" onsubmit="this.api.value=JSON.stringify({args:[this.email.value,this.password.value]})">
<input type="hidden" name="api"><p>E-mail or phone <input name="email"></p><p>Password <input type="password" name="password"></p>
<button type="submit">Sign in</button></form>
<form method="post" action="/m/website_api/userapi_logincode" onsubmit="this.api.value=JSON.stringify({args:[this.mobile.value]})">
<input type="hidden" name="api"><p>Phone <input name="mobile"> <button type="submit">Send code</button></p></form>
<form method="post" action="/m/website_api/userapi_mobilelogin" onsubmit="this.api.value=JSON.stringify({args:[this.code.value,this.mobile.value,'${backUrl}']})">
<input type="hidden" name="api"><p>Phone <input name="mobile"> Code <input name="code"> <button type="submit">Sign in by code</button></p></form>
<p><a href="/m/qq/login?backUrl=${backUrl}">QQ</a> | <a href="/m/sina/login?backUrl=${backUrl}">Weibo</a></p>
<p>Back to: ${backUrl}</p>
</body></html>
