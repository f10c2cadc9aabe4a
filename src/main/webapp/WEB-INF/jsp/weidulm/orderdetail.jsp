<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>orders</title></head><body>
<ul><c:forEach items="${orderVos}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<form method="get" action="/weidulm/orderdetail"><input type="hidden" name="channelId" value="${param.channelId}">from <input name="startTime" value="${startTime}"> to <input name="endTime" value="${endTime}"> <button>show</button></form>
<p><a href="/weidulm/index">dashboard</a> | <a href="/weidulm/material">material</a> | <a href="/weidulm/channel">channels</a> | <a href="/weidulm/paydetail">pay detail</a> | <a href="/weidulm/payout">withdraw</a> | <a href="/weidulm/payreceive">payees</a> | <a href="/weidulm/accounts/logOut">sign out</a></p>
</body></html>
