<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>author cash check</title></head><body>
<form method="get" action="/manage/inspect/author/third/">author <input name="authorId"> <button>find</button></form>
<table><c:forEach items="${authorVOList}" var="v"><tr><td>${v.userAuthor.id}</td><td>${v.userAuthor.name}</td><td>${v.totalMoney}</td><td><c:forEach items="${v.moneyRF.items}" var="o">${o.enumObjectType} ${o.objectId}: ${o.money}<br></c:forEach></td></tr></c:forEach></table>
<c:if test="${authorRF.haveNextPage}"><p><a href="/manage/inspect/author/third/?page=${authorRF.next}">next</a></p></c:if>
<p><a href="/manage/paylog/list">pay logs</a> | <a href="/manage/pay/add/">add payout</a> | <a href="/manage/inspect/fir/">first check</a> | <a href="/manage/inspect/sec/">second check</a> | <a href="/manage/author_money">author money</a> | <a href="/manage/month_pay/add">month pay</a> | <a href="/manage/reward">rewards</a></p>
</body></html>
