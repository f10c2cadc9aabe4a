<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/open/bill/list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>cp: <t:show value="${cp}"/></p>
<h3>data (${data.totalCount})</h3>
<table border="1"><c:forEach items="${data.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<p>listType: <t:show value="${listType}"/></p>
<p><a href="/manage/open/bill/add">/manage/open/bill/add</a></p>
<form method="post" action="/manage/open/bill/changeStatus"> id <input name="id"> status <input name="status"> <button>changeStatus</button></form>
<form method="post" action="/manage/open/bill/rebuild"> id <input name="id"> <button>rebuild</button></form>
<form method="post" action="/manage/open/bill/computeCpBillByDate"> start <input name="start"> end <input name="end"> cpId <input name="cpId"> <button>computeCpBillByDate</button></form>
<form method="post" action="/manage/open/bill/add"> billId <input name="billId"> billType <input name="billType"> billStatus <input name="billStatus"> project <input name="project"> partnerId <input name="partnerId"> partnerName <input name="partnerName"> amount <input name="amount"> payAmount <input name="payAmount"> <button>add</button></form>
</body></html>
