<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>user money</title></head><body>
<form action="/manage/user/money">name <input name="name" value="${name}"> id <input name="userId" value="${userId}"> from <input name="begindate" value="${begindate}"> to <input name="enddate" value="${enddate}">
<select name="queryType"><option value="1">top-ups</option><option value="2"<c:if test="${queryType == 2}"> selected</c:if>>consumes</option></select>
operator <select name="operatorId"><option value="0">all</option><c:forEach items="${oprf.items}" var="o"><option value="${o.id}">${o.bankName}</option></c:forEach></select> <button>query</button></form>
<p>balance ${balance}<c:if test="${queryType == 1}">, top-ups ${total}</c:if><c:if test="${queryType == 2}">, spent ${totalMTB}</c:if></p>
<table><c:forEach items="${crf.items}" var="r"><tr><td>${r.id}</td><c:if test="${queryType == 2}"><td>${r.price}</td><td>${r.bookId}</td></c:if><c:if test="${queryType != 2}"><td>${r.userId}</td><td>${r.money}</td><td>${r.operatorName}</td></c:if><td>${r.createTime}</td></tr></c:forEach></table>
<p><a href="/manage/money/topup">manual top-up</a></p>
</body></html>
