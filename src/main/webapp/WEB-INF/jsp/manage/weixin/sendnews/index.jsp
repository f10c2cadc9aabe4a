<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>定时群发</title></head>
<body>
<h1>定时群发</h1>
<p><c:forEach items="${sorts}" var="s"><a href="?type=${s.value}">${s.desc}</a> </c:forEach></p>
<table>
<c:forEach items="${autoSendNewsAll.items}" var="n">
	<tr><td>${n.id}</td><td>${n.title}</td><td>${n.mediaId}</td><td>${n.sendTime}</td><td>${n.status}</td><td>${n.errorMsg}</td>
	<td><a href="/manage/weixin/sendnews/edit?id=${n.id}">修改</a> <a href="/manage/weixin/sendnews/del?id=${n.id}&type=${type}">删除/恢复</a></td></tr>
</c:forEach>
</table>
<p><a href="/manage/weixin/material/news/list">素材</a></p>
</body>
</html>
