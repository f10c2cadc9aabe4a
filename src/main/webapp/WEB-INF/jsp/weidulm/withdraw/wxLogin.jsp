<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>sign in</title></head><body>
<p>signed in: ${isLogin}</p>
<form method="post" action="/channelpatform/withdraw/login">account <input name="account"> password <input type="password" name="password"> <button>sign in</button></form>
<p><a href="/channelpatform/withdraw/info">withdraw</a></p>
</body></html>
