<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>APP单本限免书籍</title></head>
<body>
<h1>APP单本限免书籍</h1>
<form method="get" action="/manage/appFreeBook/app/list">
	活动 <select name="activityId"><option value="-1">全部</option><c:forEach items="${activities}" var="a"><option value="${a.id}">${a.title}</option></c:forEach></select>
	书籍ID <input name="bookId" value="${bookId}"> <button type="submit">查询</button>
</form>
<p><a href="/manage/appFreeBook/app/toAdd">添加书籍</a> <a href="/manage/appFreeBook/refresh">刷新缓存</a> <a href="/manage/appfreeactivity/list">活动列表</a></p>
<table>
<tr><th>ID</th><th>书籍</th><th>活动</th><th>权重</th><th>全本免费</th><th>状态</th><th></th></tr>
<c:forEach items="${list.items}" var="b">
<tr><td>${b.id}</td><td>${b.bookId} ${b.bookName}</td><td>${b.activityId}</td><td>${b.weight}</td><td>${b.isAllFree}</td><td>${b.status}</td>
<td><a href="/manage/appFreeBook/toEdit?id=${b.id}">编辑</a> <a href="/manage/appFreeBook/del?id=${b.id}">删除</a></td></tr>
</c:forEach>
</table>
</body>
</html>
