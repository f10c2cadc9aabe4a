<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>dashboard</title></head><body>
<h1>${user.name}</h1>
<p>income ${user.money}, withdrawn ${user.withdrawMoney}, pending ${user.withdrawCentroMoney}, channels ${channelcount}</p>
<ul><c:forEach items="${list}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>weiDuWithdrawResultFilter (${weiDuWithdrawResultFilter.totalCount})</h3>
<ul><c:forEach items="${weiDuWithdrawResultFilter.items}" var="o"><li>${o.money} ${o.applyTime} ${o.status}</li></c:forEach></ul>
<p><a href="/weidulm/index">dashboard</a> | <a href="/weidulm/material">material</a> | <a href="/weidulm/channel">channels</a> | <a href="/weidulm/paydetail">pay detail</a> | <a href="/weidulm/payout">withdraw</a> | <a href="/weidulm/payreceive">payees</a> | <a href="/weidulm/accounts/logOut">sign out</a></p>
</body></html>
