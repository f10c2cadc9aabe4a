<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>author money</title></head><body>
<h2>${userVO.name} (${userId})</h2><p>left ${leftMoney}</p>
<table><c:forEach items="${mrf.items}" var="m"><tr><td>${m.money}</td><td>${m.createTime}</td></tr></c:forEach></table>
<p><a href="/manage/author_money/detail/${userId}">detail</a></p>
<p><a href="/manage/paylog/list">pay logs</a> | <a href="/manage/pay/add/">add payout</a> | <a href="/manage/inspect/fir/">first check</a> | <a href="/manage/inspect/sec/">second check</a> | <a href="/manage/author_money">author money</a> | <a href="/manage/month_pay/add">month pay</a> | <a href="/manage/reward">rewards</a></p>
</body></html>
