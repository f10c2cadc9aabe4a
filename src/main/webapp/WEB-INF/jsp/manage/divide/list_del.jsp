<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>month pays</title></head><body>
<table><c:forEach items="${list}" var="p"><tr><td>${p.id}</td><td>${p.bookId}</td><td>${p.monthMoney}</td><td>${p.payMonth}</td><td>${p.payLogId}</td><td><a href="/manage/month_pay/${p.id}/edit">edit</a></td></tr></c:forEach></table>
<p><a href="/manage/paylog/list">pay logs</a> | <a href="/manage/pay/add/">add payout</a> | <a href="/manage/inspect/fir/">first check</a> | <a href="/manage/inspect/sec/">second check</a> | <a href="/manage/author_money">author money</a> | <a href="/manage/month_pay/add">month pay</a> | <a href="/manage/reward">rewards</a></p>
</body></html>
