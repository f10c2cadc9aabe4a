<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>discount</title></head><body>
<form method="post" action="/manage/discount/${empty discount ? "addDiscount" : "editDiscount"}"><input type="hidden" name="id" value="${empty discount ? 0 : discount.id}">
book id <input name="bookId" value="${discount.bookId}"> rate % <input name="rate" value="${discount.rate}">
type <select name="type"><c:forEach items="${types}" var="t"><option value="${t.value}">${t}</option></c:forEach></select>
from <input name="begin_time" placeholder="yyyy-MM-dd"> <input name="begin_hour" placeholder="HH"> to <input name="end_time" placeholder="yyyy-MM-dd"> <input name="end_hour" placeholder="HH"> <button>save</button></form>
<p><a href="/manage/discount/list">list</a></p>
</body></html>
