<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>top-ups by operator</title></head><body>
<form action="/manage/money/operator/">from <input name="beginDate" value="${beginDate}"> to <input name="endDate" value="${endDate}"> <button>query</button></form>
<p>total ${totalMoney}, coins ${realBi}</p>
<table><c:forEach items="${list}" var="r"><tr><td><t:show value="${r}"/></td></tr></c:forEach></table>
<p><a href="/manage/money/operatorByMonth/">by month</a></p>
<p><a href="/manage/user/money">user money</a> | <a href="/manage/user/order">orders</a> | <a href="/manage/user/consume">consumes</a> | <a href="/manage/user/refund">refunds</a> | <a href="/manage/money/topup">manual top-up</a> | <a href="/manage/money/cancle">cancel top-up</a> | <a href="/manage/money/paypal">PayPal</a> | <a href="/manage/money/tenpay">Tenpay</a> | <a href="/manage/money/operator/">by operator</a></p>
</body></html>
