<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>manual top-up</title></head><body>
<form method="post" action="/manage/money/topup">order id <input name="orderId"> amount <input name="money"> trade no <input name="tid"> paid at <input name="dealTime" placeholder="yyyyMMddHHmmss"> <button>credit</button></form>
<p><a href="/manage/user/money">user money</a> | <a href="/manage/money/cancle">cancel a top-up</a></p>
</body></html>
