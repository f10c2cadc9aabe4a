<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>channels</title></head><body>
<h3>channels (${channels.totalCount})</h3>
<ul><c:forEach items="${channels.items}" var="o"><li>${o.id} ${o.name} <a href="/weidulm/orderdetail?channelId=${o.id}">orders</a></li></c:forEach></ul>
<h3>channelGroups (${channelGroups.totalCount})</h3>
<ul><c:forEach items="${channelGroups.items}" var="o"><li>${o.id} ${o.name}</li></c:forEach></ul>
<form method="post" action="/weidulm/channel/addTo">name <input name="name"> <button>add channel</button></form>
<p><a href="/weidulm/index">dashboard</a> | <a href="/weidulm/material">material</a> | <a href="/weidulm/channel">channels</a> | <a href="/weidulm/paydetail">pay detail</a> | <a href="/weidulm/payout">withdraw</a> | <a href="/weidulm/payreceive">payees</a> | <a href="/weidulm/accounts/logOut">sign out</a></p>
</body></html>
