<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>pay logs</title></head><body>
<form action="/manage/paylog/list">user <input name="userId" value="${userId}"> year <input name="year" value="${year}"> month <input name="month" value="${month}"> <button>list</button></form>
<p>total ${total}</p>
<table><c:forEach items="${arf.items}" var="p"><tr><td>${p.id}</td><td>${p.userId}</td><td>${p.money}</td><td>${p.type}</td><td>${p.payStatus}</td><td>${p.remark}</td><td><a href="/manage/pay/${p.id}/detail">detail</a> <a href="/manage/pay/edit/${p.id}">edit</a></td></tr></c:forEach></table>
<p><a href="/manage/paylog/list">pay logs</a> | <a href="/manage/pay/add/">add payout</a> | <a href="/manage/inspect/fir/">first check</a> | <a href="/manage/inspect/sec/">second check</a> | <a href="/manage/author_money">author money</a> | <a href="/manage/month_pay/add">month pay</a> | <a href="/manage/reward">rewards</a></p>
</body></html>
