<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>payout</title></head><body>
<c:if test="${not empty error}"><p>${error}</p></c:if>
<c:choose><c:when test="${empty am.id or am.id == 0}"><c:set var="to" value="/manage/pay/add/"/></c:when><c:otherwise><c:set var="to" value="/manage/pay/edit/${am.id}"/></c:otherwise></c:choose>
<form method="post" action="${to}">author id <input name="userId" value="${am.userId}"> money <input name="money" value="${am.money}"> object id <input name="objectId"> 
object type <select name="objectType"><c:forEach items="${objectTypes}" var="o"><option value="${o.value}"><t:show value="${o}"/></option></c:forEach></select>
type <select name="type"><c:forEach items="${types}" var="t"><option value="${t.value}">${t}</option></c:forEach></select> remark <input name="remark" value="${am.remark}"> <button>save</button></form>
<p><a href="/manage/paylog/list">pay logs</a> | <a href="/manage/pay/add/">add payout</a> | <a href="/manage/inspect/fir/">first check</a> | <a href="/manage/inspect/sec/">second check</a> | <a href="/manage/author_money">author money</a> | <a href="/manage/month_pay/add">month pay</a> | <a href="/manage/reward">rewards</a></p>
</body></html>
