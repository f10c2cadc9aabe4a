<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>month pay</title></head><body>
<form method="post" action="/manage/month_pay/add">book <input name="bookId" value="${mp.bookId}"> year <input name="year" value="${year}"> month <input name="month" value="${month}"> income <input name="monthMoney" value="${mp.monthMoney}"> pay <input name="payMoney">
type <select name="type"><c:forEach items="${types}" var="t"><option value="${t.value}"<c:if test="${t.value == mp.type}"> selected</c:if>>${t}</option></c:forEach></select> remark <input name="remark" value="${mp.remark}"> <button>save</button></form>
<p><a href="/manage/paylog/list">pay logs</a> | <a href="/manage/pay/add/">add payout</a> | <a href="/manage/inspect/fir/">first check</a> | <a href="/manage/inspect/sec/">second check</a> | <a href="/manage/author_money">author money</a> | <a href="/manage/month_pay/add">month pay</a> | <a href="/manage/reward">rewards</a></p>
</body></html>
