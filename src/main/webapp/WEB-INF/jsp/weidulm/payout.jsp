<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>withdraw</title></head><body>
<p>income ${user.money}, withdrawn ${user.withdrawMoney}, pending ${user.withdrawCentroMoney}</p>
<h3>weiDuWithdrawResultFilter (${weiDuWithdrawResultFilter.totalCount})</h3>
<ul><c:forEach items="${weiDuWithdrawResultFilter.items}" var="o"><li>${o.money} ${o.accounts} ${o.applyTime} ${o.status}</li></c:forEach></ul>
<form method="post" action="/weidulm/accounts/withdraw">amount <input name="money"> <select name="userAccount"><c:forEach items="${userAccount.items}" var="a"><option value="${a.id}">${a.account}</option></c:forEach></select> <button>withdraw</button></form>
<p><a href="/weidulm/index">dashboard</a> | <a href="/weidulm/material">material</a> | <a href="/weidulm/channel">channels</a> | <a href="/weidulm/paydetail">pay detail</a> | <a href="/weidulm/payout">withdraw</a> | <a href="/weidulm/payreceive">payees</a> | <a href="/weidulm/accounts/logOut">sign out</a></p>
</body></html>
