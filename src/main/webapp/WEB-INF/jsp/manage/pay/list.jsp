<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>author payments</title></head><body>
<form action="/manage/admin">user <input name="userId" value="${userId}"> from <input name="beginDate" value="${beginDate}"> to <input name="endDate" value="${endDate}"> <button>list</button></form>
<table><c:forEach items="${list}" var="p"><tr><td>${p.userId}</td><td>${p.money}</td><td>${p.status}</td><td>${p.createTime}</td></tr></c:forEach></table>
<p><a href="/manage/paylog/list">pay logs</a> | <a href="/manage/pay/add/">add payout</a> | <a href="/manage/inspect/fir/">first check</a> | <a href="/manage/inspect/sec/">second check</a> | <a href="/manage/author_money">author money</a> | <a href="/manage/month_pay/add">month pay</a> | <a href="/manage/reward">rewards</a></p>
</body></html>
