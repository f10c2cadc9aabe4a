<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>奖励列表</title></head>
<body>
<h1>奖励列表</h1>
<form method="get" action="/manage/award/list">
	<select name="type"><option value="0">标题</option><option value="1">ID</option></select>
	<input name="value" value="${value}"> <button type="submit">查询</button>
</form>
<p><a href="/manage/award/toadd">新建奖励</a> <a href="/manage/award/package/list">礼包列表</a></p>
<table>
<tr><th>ID</th><th>标题</th><th>状态</th><th>开始</th><th>结束</th><th></th></tr>
<c:forEach items="${list.items}" var="a">
<tr><td>${a.id}</td><td><a href="/manage/award/detail?id=${a.id}&type=0">${a.title}</a></td><td>${a.publishStatus}</td>
<td>${a.beginTime}</td><td>${a.endTime}</td>
<td><a href="/manage/award/detail?id=${a.id}&type=1">编辑</a>
<form method="post" action="/manage/award/stop"><input type="hidden" name="id" value="${a.id}"><button type="submit">暂停</button></form></td></tr>
</c:forEach>
</table>
</body>
</html>
