<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>APP弹框</title></head>
<body>
<h1>APP弹框</h1>
<form method="get" action="/manage/popup/list">
	ID <input name="popUpId" value="${popUpQuery.popUpId}"> 标题 <input name="popUpTitle" value="${popUpQuery.popUpTitle}">
	状态 <select name="showStatus"><option value="">全部</option><c:forEach items="${popStatus}" var="s"><option value="${s.value}">${s.desc}</option></c:forEach></select>
	<button type="submit">查询</button>
</form>
<p><a href="/manage/popup/toadd">新建弹框</a></p>
<table>
<tr><th>ID</th><th>标题</th><th>开始</th><th>结束</th><th>发布</th><th>展示</th><th></th></tr>
<c:forEach items="${list.items}" var="p">
<tr><td>${p.id}</td><td><a href="/manage/popup/detail?id=${p.id}&type=0">${p.title}</a></td><td>${p.beginTime}</td><td>${p.endTime}</td>
<td>${p.publishStatus}</td><td>${p.showStatus}</td>
<td><a href="/manage/popup/detail?id=${p.id}&type=1">编辑</a>
<form method="post" action="/manage/popup/stop"><input type="hidden" name="id" value="${p.id}"><button type="submit">中止</button></form>
<a href="/manage/popup/delete?id=${p.id}">删除</a></td></tr>
</c:forEach>
</table>
</body>
</html>
