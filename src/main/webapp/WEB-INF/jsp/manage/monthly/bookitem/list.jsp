<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>pack books</title></head><body>
<table><c:forEach items="${data.items}" var="i"><tr><td>${i.bookItemID.bookId}</td><td>${i.bookName}</td><td>${i.status}</td><td>${i.startDate} - ${i.endDate}</td>
<td><a href="/manage/monthly/bookitem/update?sid=${sid}&bookId=${i.bookItemID.bookId}">edit</a> <a href="/manage/monthly/bookitem/top?sid=${sid}&bookId=${i.bookItemID.bookId}">top</a> <a href="/manage/monthly/bookitem/delete?sid=${sid}&bookId=${i.bookItemID.bookId}">delete</a></td></tr></c:forEach></table>
<p><a href="/manage/monthly/bookitem/add?sid=${sid}">add books</a> | <a href="/manage/monthly/bookitem/outorder?sid=${sid}">clear top</a> | <a href="/manage/monthly/bookpack/list">packs</a></p>
</body></html>
