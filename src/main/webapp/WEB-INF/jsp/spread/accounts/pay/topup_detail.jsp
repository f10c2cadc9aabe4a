<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>top up</title></head><body>
<p>balance ${balances}, paid before: ${isChargeUser}</p>
<ul><c:forEach items="${maps}" var="m"><li>${m.key.bankName}: <c:forEach items="${m.value}" var="w">${w.money} </c:forEach></li></c:forEach></ul>
<form method="post" action="/sp/accounts/alipay/new_order"><input type="hidden" name="site" value="${site}"><input type="hidden" name="backUrl" value="${backUrl}"> amount <input name="amount"> <button>Alipay</button></form>
<form method="post" action="/sp/accounts/wxpay/new_order"><input type="hidden" name="site" value="${site}"><input type="hidden" name="backUrl" value="${backUrl}"> amount <input name="amount"> <button>WeChat pay</button></form>
<p><a href="${backUrl}">back</a></p>
</body></html>
