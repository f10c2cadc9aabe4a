<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>refunds</title></head><body>
<form action="/manage/user/refund">name <input name="name" value="${name}"> book <input name="bookId" value="${bookId}"> from <input name="begindate" value="${begindate}"> to <input name="enddate" value="${enddate}"> <button>query</button></form>
<p>balance ${balance}, total ${total}</p>
<table><c:forEach items="${rrrf.items}" var="r"><tr><td>${r.userId}</td><td>${r.objectIt}</td><td>${r.money}</td><td>${r.createTime}</td></tr></c:forEach></table>
<p><a href="/manage/xuser/consume/refund">refund a purchase</a></p>
<p><a href="/manage/user/money">user money</a> | <a href="/manage/user/order">orders</a> | <a href="/manage/user/consume">consumes</a> | <a href="/manage/user/refund">refunds</a> | <a href="/manage/money/topup">manual top-up</a> | <a href="/manage/money/cancle">cancel top-up</a> | <a href="/manage/money/paypal">PayPal</a> | <a href="/manage/money/tenpay">Tenpay</a> | <a href="/manage/money/operator/">by operator</a></p>
</body></html>
