<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>author money</title></head><body>
<form action="/manage/author_money">user <input name="userId" value="${userId}"> <button>find</button></form>
<form method="post" action="/manage/money/allCash">author <input name="authorId"> <button>setAllCash</button></form>
<table><c:forEach items="${arf.items}" var="a"><tr><td><a href="/manage/author_money/${a.userId}">${a.userId}</a></td><td>${a.money}</td></tr></c:forEach></table>
<p><a href="/manage/paylog/list">pay logs</a> | <a href="/manage/pay/add/">add payout</a> | <a href="/manage/inspect/fir/">first check</a> | <a href="/manage/inspect/sec/">second check</a> | <a href="/manage/author_money">author money</a> | <a href="/manage/month_pay/add">month pay</a> | <a href="/manage/reward">rewards</a></p>
</body></html>
