<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>identity</title></head><body>
<p>${user.name}: ${waccount.name} ${waccount.idCard} (${waccount.status})</p>
<form method="post" action="/weidulm/accounts/addPersonAccount" enctype="multipart/form-data"><input type="hidden" name="id" value="${waccount.id}">name <input name="name"> id card <input name="idCard"> front <input type="file" name="front"> back <input type="file" name="back"> <button>save</button></form>
<p><a href="/weidulm/index">dashboard</a> | <a href="/weidulm/material">material</a> | <a href="/weidulm/channel">channels</a> | <a href="/weidulm/paydetail">pay detail</a> | <a href="/weidulm/payout">withdraw</a> | <a href="/weidulm/payreceive">payees</a> | <a href="/weidulm/accounts/logOut">sign out</a></p>
</body></html>
