<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Change password</title></head><body>
<h1>Change password for ${email}</h1>
<form method="post" action="/manage/user/vali"><input type="hidden" name="id" value="${id}"><p>Current password <input type="password" name="password"> <button type="submit">Check</button></p></form>
<form method="post" action="/manage/user/editpassword"><input type="hidden" name="id" value="${id}"><p>New password <input type="password" name="password"></p><button type="submit">Save</button></form>
<p><a href="/manage/accounts/login">sign in again</a></p>
</body></html>
