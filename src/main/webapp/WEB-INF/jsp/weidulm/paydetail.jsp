<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>pay detail</title></head><body>
<ul><c:forEach items="${channelGroups.items}" var="g"><li>${g.name}: pv ${g.pv}, money ${g.money}
<ul><c:forEach items="${g.channels}" var="o"><li>${o.name}: pv ${o.orderVo.pv}, money ${o.orderVo.money}</li></c:forEach></ul></li></c:forEach></ul>
<ul><c:forEach items="${channels}" var="o"><li>${o.name}: pv ${o.orderVo.pv}, money ${o.orderVo.money}</li></c:forEach></ul>
<form method="get" action="/weidulm/paydetail">from <input name="startTime" value="${startTime}"> to <input name="endTime" value="${endTime}"> <button>show</button></form>
<p><a href="/weidulm/index">dashboard</a> | <a href="/weidulm/material">material</a> | <a href="/weidulm/channel">channels</a> | <a href="/weidulm/paydetail">pay detail</a> | <a href="/weidulm/payout">withdraw</a> | <a href="/weidulm/payreceive">payees</a> | <a href="/weidulm/accounts/logOut">sign out</a></p>
</body></html>
