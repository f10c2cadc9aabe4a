<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>payments</title></head><body>
<p>${userId} ${year}-${month}: total ${totalMoney} (${totalCount})</p>
<table><c:forEach items="${list}" var="p"><tr><td>${p.objectId}</td><td>${p.money}</td><td>${p.createTime}</td></tr></c:forEach></table>
<p><a href="/manage/paylog/list">pay logs</a> | <a href="/manage/pay/add/">add payout</a> | <a href="/manage/inspect/fir/">first check</a> | <a href="/manage/inspect/sec/">second check</a> | <a href="/manage/author_money">author money</a> | <a href="/manage/month_pay/add">month pay</a> | <a href="/manage/reward">rewards</a></p>
</body></html>
