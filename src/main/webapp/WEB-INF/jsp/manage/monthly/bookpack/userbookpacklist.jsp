<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>user packs</title></head><body>
<form action="/manage/monthly/bookpack/userbookpack">user id <input name="uid"> <button>search</button></form>
<table><c:forEach items="${data.items}" var="u"><tr><td>${u.uid}</td><td>${u.sid}</td><td>${u.buyMonths}</td><td>${u.buyPrice}</td><td>${u.status}</td><td>${u.invalidTime}</td><td>${u.autoStatus}</td>
<td><a href="/manage/bookpack/cancel/${u.uid}/${u.sid}?confirm=true">cancel</a></td></tr></c:forEach></table>
<p><a href="/manage/monthly/bookpack/list">packs</a></p>
</body></html>
