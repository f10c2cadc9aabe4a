<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>cancel top-up</title></head><body>
<form method="post" action="/manage/money/cancle">order id <input name="orderId"> reason <input name="remark"> <button>cancel</button></form>
<p><a href="/manage/user/money">user money</a> | <a href="/manage/user/order">orders</a> | <a href="/manage/user/consume">consumes</a> | <a href="/manage/user/refund">refunds</a> | <a href="/manage/money/topup">manual top-up</a> | <a href="/manage/money/cancle">cancel top-up</a> | <a href="/manage/money/paypal">PayPal</a> | <a href="/manage/money/tenpay">Tenpay</a> | <a href="/manage/money/operator/">by operator</a></p>
</body></html>
