<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>payout check</title></head><body>
<p>total ${total_money}, closed ${closed}, second ${second}</p>
<form method="post" action="/manage/inspect/${second ? 'sec' : 'fir'}/pass"><table><c:forEach items="${list}" var="v"><tr><td>${v.userId}</td><td>${v.name}</td><td>${v.totalMoney}</td><td><c:forEach items="${v.map}" var="e"><c:forEach items="${e.value.list}" var="l"><label><input type="checkbox" name="ids" value="${l.id}">${l.id}: ${l.money}</label> </c:forEach></c:forEach></td></tr></c:forEach></table><button>pass</button></form>
<p><a href="/manage/paylog/list">pay logs</a> | <a href="/manage/pay/add/">add payout</a> | <a href="/manage/inspect/fir/">first check</a> | <a href="/manage/inspect/sec/">second check</a> | <a href="/manage/author_money">author money</a> | <a href="/manage/month_pay/add">month pay</a> | <a href="/manage/reward">rewards</a></p>
</body></html>
