<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>profile</title></head><body>
<p>${user.name} ${user.mobile}</p>
<ul><c:forEach items="${accounts}" var="o"><li>${o.account} ${o.status}</li></c:forEach></ul>
<form method="post" action="/weidulm/accounts/modify/userinfo">name <input name="name" value="${user.name}"> company <input name="company" value="${user.company}"> <button>save</button></form>
<p><a href="/weidulm/index">dashboard</a> | <a href="/weidulm/material">material</a> | <a href="/weidulm/channel">channels</a> | <a href="/weidulm/paydetail">pay detail</a> | <a href="/weidulm/payout">withdraw</a> | <a href="/weidulm/payreceive">payees</a> | <a href="/weidulm/accounts/logOut">sign out</a></p>
</body></html>
