<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>author money detail</title></head><body>
<h2>${userVO.name} (${userId})</h2><p>total ${totalMoney}, left ${leftMoney}, applied ${applyed}</p>
<table><c:forEach items="${map}" var="e"><tr><td>${e.key}</td><td>${e.value}</td></tr></c:forEach></table>
<p><a href="/manage/author_money/detail/payment/${userId}?type=1">payments</a></p>
<p><a href="/manage/paylog/list">pay logs</a> | <a href="/manage/pay/add/">add payout</a> | <a href="/manage/inspect/fir/">first check</a> | <a href="/manage/inspect/sec/">second check</a> | <a href="/manage/author_money">author money</a> | <a href="/manage/month_pay/add">month pay</a> | <a href="/manage/reward">rewards</a></p>
</body></html>
