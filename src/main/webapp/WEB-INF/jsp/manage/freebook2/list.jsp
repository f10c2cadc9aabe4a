<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>限免作品</title></head>
<body>
<h1>限免作品</h1>
<form action="/manage/freebook/list" method="get">
	<select name="type"><option value="0">全部</option><c:forEach items="${types}" var="t"><option value="${t.value}"<c:if test="${t.value == type}"> selected</c:if>>${t.desc}</option></c:forEach></select>
	作品ID <input name="bookId" value="${bookId}"> 分组 <input name="group" value="${group}"> <label><input type="checkbox" name="isAll" value="true"<c:if test="${isAll}"> checked</c:if>>全部</label> <button>查找</button>
</form>
<table>
<c:forEach items="${fbRF.items}" var="f">
	<tr><td>${f.id.bookId}</td><td>${f.book.name}</td><td>${f.id.type}</td><td>${f.beginTime}</td><td>${f.endTime}</td>
	<td><a href="/manage/freebook/del/${f.id.bookId}/${f.id.type}/${f.book.group}">删除</a></td></tr>
</c:forEach>
</table>
<p><a href="/manage/freebook/add">添加限免</a> <a href="/manage/freebook/reset/cache">刷新缓存</a></p>
</body>
</html>
