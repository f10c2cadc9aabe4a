<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>payees</title></head><body>
<h3>accounts (${accounts.totalCount})</h3>
<ul><c:forEach items="${accounts.items}" var="o"><li>${o.name} ${o.account} ${o.status} <a href="/weidulm/accounts/delAccount?id=${o.id}">delete</a></li></c:forEach></ul>
<form method="post" action="/weidulm/accounts/addWeiDuUserAccount">name <input name="name"> account <input name="account"> <select name="type"><c:forEach items="${withtype}" var="t"><option value="${t.type}">${t}</option></c:forEach></select> <button>add</button></form>
<p><a href="/weidulm/index">dashboard</a> | <a href="/weidulm/material">material</a> | <a href="/weidulm/channel">channels</a> | <a href="/weidulm/paydetail">pay detail</a> | <a href="/weidulm/payout">withdraw</a> | <a href="/weidulm/payreceive">payees</a> | <a href="/weidulm/accounts/logOut">sign out</a></p>
</body></html>
