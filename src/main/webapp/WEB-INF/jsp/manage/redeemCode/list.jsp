<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>redeem codes</title></head><body>
<form action="/manage/redeemCode/list">id or name <input name="value" value="${value}"> <button>search</button></form>
<table><c:forEach items="${list.items}" var="r"><tr><td>${r.id}</td><td>${r.name}</td><td>${r.code}</td><td>${r.beginTime} - ${r.endTime}</td><td>${r.publishStatus}</td>
<td><a href="/manage/redeemCode/detail?id=${r.id}&type=3">detail</a> <a href="/manage/redeemCode/detail?id=${r.id}&type=1">edit</a>
<form method="post" action="/manage/redeemCode/stop"><input type="hidden" name="id" value="${r.id}"><button>stop</button></form>
<a href="/manage/redeemCode/delete?id=${r.id}">delete</a></td></tr></c:forEach></table>
<p><a href="/manage/redeemCode/toadd">add</a></p>
</body></html>
