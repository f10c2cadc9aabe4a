<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>积分任务</title></head>
<body>
<h1>积分任务</h1>
<p><a href="/manage/integral/toadd">新建任务</a> <a href="/manage/integral/mall/list">积分商城</a></p>
<table>
<tr><th>ID</th><th>标题</th><th>积分</th><th>积分类型</th><th>任务类型</th><th>分类</th><th>排序</th><th></th></tr>
<c:forEach items="${list}" var="t">
<tr><td>${t.id}</td><td>${t.title}</td><td>${t.integralCount}</td><td>${t.integralType}</td><td>${t.taskType}</td><td>${t.taskMold}</td><td>${t.sequence}</td>
<td><a href="/manage/integral/toadd?id=${t.id}">编辑</a></td></tr>
</c:forEach>
</table>
</body>
</html>
