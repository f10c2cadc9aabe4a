<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>discounts</title></head><body>
<form action="/manage/discount/list">type <select name="type"><option value="-1">all</option><c:forEach items="${types}" var="t"><option value="${t.value}">${t}</option></c:forEach></select> group <input name="group" value="${group}"> <button>list</button></form>
<table><c:forEach items="${crf.items}" var="d"><tr><td>${d.bookId}</td><td>${d.book.name}</td><td>${d.rate}%</td><td>${d.type}</td><td>${d.beginTime} - ${d.endTime}</td>
<td><a href="/manage/discount/editDiscount?id=${d.id}">edit</a> <a href="/manage/discount/deleteDiscount?id=${d.id}">delete</a></td></tr></c:forEach></table>
<p><a href="/manage/discount/addDiscount">add</a> | <a href="/manage/discount/reset/cache">reload cache</a></p>
</body></html>
