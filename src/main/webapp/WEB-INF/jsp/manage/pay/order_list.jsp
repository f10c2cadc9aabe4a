<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>orders</title></head><body>
<form action="/manage/user/order">name <input name="name" value="${name}"> id <input name="userId" value="${userId}"> order <input name="orderId" value="${order}"> from <input name="begindate" value="${begindate}"> to <input name="enddate" value="${enddate}"> <button>query</button></form>
<p>balance ${balance}</p>
<table><c:forEach items="${crf.items}" var="t"><tr><td>${t.id}</td><td>${t.userId}</td><td>${t.money}</td><td>${t.realMoney}</td><td>${t.realBi}</td><td>${t.orderNO}</td><td>${t.createTime}</td><td>${t.finishTime}</td></tr></c:forEach></table>
<p><a href="/manage/user/money">user money</a> | <a href="/manage/user/order">orders</a> | <a href="/manage/user/consume">consumes</a> | <a href="/manage/user/refund">refunds</a> | <a href="/manage/money/topup">manual top-up</a> | <a href="/manage/money/cancle">cancel top-up</a> | <a href="/manage/money/paypal">PayPal</a> | <a href="/manage/money/tenpay">Tenpay</a> | <a href="/manage/money/operator/">by operator</a></p>
</body></html>
