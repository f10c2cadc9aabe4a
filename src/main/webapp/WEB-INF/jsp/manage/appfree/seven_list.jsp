<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>七天畅读</title></head>
<body>
<h1>七天畅读</h1>
<form method="get" action="/manage/appFreeBook/seven/list">
	<select name="type"><option value="0">标题</option><option value="1">ID</option></select>
	<input name="value" value="${value}"> <button type="submit">查询</button>
</form>
<p><a href="/manage/appFreeBook/seven/toadd">新建</a></p>
<table>
<tr><th>ID</th><th>标题</th><th>开始</th><th>结束</th><th>状态</th><th></th></tr>
<c:forEach items="${list.items}" var="s">
<tr><td>${s.id}</td><td>${s.title}</td><td>${s.beginTime}</td><td>${s.endTime}</td><td>${s.publishStatus}</td>
<td><a href="/manage/appFreeBook/seven/detail?id=${s.id}&type=1">编辑</a>
<form method="post" action="/manage/appFreeBook/seven/stop"><input type="hidden" name="id" value="${s.id}"><button type="submit">暂停</button></form></td></tr>
</c:forEach>
</table>
</body>
</html>
