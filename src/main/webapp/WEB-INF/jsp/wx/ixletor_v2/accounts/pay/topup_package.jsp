<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>buy book pack</title></head><body>
<h2>${bookPack.name}</h2>
<p>${bookPack.longDescription}</p>
<c:if test="${not empty error}"><p>${error}</p></c:if><c:if test="${not empty packPayError}"><p>${packPayError}</p></c:if>
<c:if test="${autoBuy}"><p>auto-renew is on</p></c:if>
<ul><c:forEach items="${introList}" var="i"><li>${i}</li></c:forEach></ul>
<form method="post" action="/wx/bookpack/weifutong/new_order"><input type="hidden" name="sid" value="${bookPack.id}">
<select name="months"><option value="1">1 month ${bookPack.price1}</option><option value="3">3 months ${bookPack.price3}</option><option value="6">6 months ${bookPack.price6}</option><option value="12">12 months ${bookPack.price12}</option></select>
amount <input name="amount" value="${bookPack.price1}"> <button>WeChat pay</button></form>
<form method="post" action="/wx/bookpack/alipay/new_order"><input type="hidden" name="sid" value="${bookPack.id}"> months <input name="months" value="1"> amount <input name="amount" value="${bookPack.price1}"> <button>Alipay</button></form>
<p><a href="/wx/bookpack/index">book packs</a></p>
</body></html>
