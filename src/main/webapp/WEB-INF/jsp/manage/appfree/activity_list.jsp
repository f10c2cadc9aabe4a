<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>APP限免活动</title></head>
<body>
<h1>APP限免活动</h1>
<p><a href="/manage/appfreeactivity/toAdd">新建活动</a> <a href="/manage/appFreeBook/list">活动书籍</a></p>
<table>
<tr><th>ID</th><th>标题</th><th>开始</th><th>结束</th><th>书籍上限</th><th>有效天数</th><th>状态</th><th></th></tr>
<c:forEach items="${list.items}" var="a">
<tr><td>${a.id}</td><td>${a.title}</td><td>${a.staTime}</td><td>${a.endTime}</td><td>${a.maxNum}</td><td>${a.validity}</td><td>${a.status}</td>
<td><a href="/manage/appfreeactivity/toEdit?id=${a.id}">编辑</a> <a href="/manage/appfreeactivity/del?id=${a.id}">删除</a></td></tr>
</c:forEach>
</table>
</body>
</html>
