<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>图文群发列表</title></head>
<body>
<h1>图文群发列表</h1>
<form action="/manage/weixin/material/news/list" method="get">
	<select name="publicId"><option value="-1">全部</option><c:forEach items="${publicTypes}" var="p"><option value="${p.value}"<c:if test="${p.value == publicId}"> selected</c:if>>${p.desc}</option></c:forEach></select>
	标题 <input name="title" value="${title}"> <button>查找</button>
</form>
<p>共 ${rf.totalCount}</p>
<table>
<c:forEach items="${rf.items}" var="d">
	<tr><td>${d.id}</td><td>${d.publicId}</td><td>${d.sendTime}</td>
	<td>${d.title1} ${d.url1}</td><td>${d.title2} ${d.url2}</td><td>${d.title3} ${d.url3}</td>
	<td><a href="/manage/weixin/material/deleteNews?id=${d.id}">删除</a></td></tr>
</c:forEach>
</table>
<p><a href="/manage/weixin/material/toAddNews">添加图文群发</a></p>
</body>
</html>
