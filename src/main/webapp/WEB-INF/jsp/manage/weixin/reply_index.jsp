<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>回复</title></head>
<body>
<h1>回复：${weixinPublic.desc}</h1>
<p><c:forEach items="${sorts}" var="s"><a href="?type=${s.value}">${s.desc}</a> </c:forEach></p>
<p>添加：<c:forEach items="${groups}" var="g"><a href="/manage/weixin/config/addRep?type=${rtype}&replyType=${g.type}">${g.type}</a> </c:forEach></p>
<table>
<c:forEach items="${list.items}" var="r">
	<tr><td>${r.id}</td><td>${r.replyType}</td><td>${r.content}${r.title}</td>
	<td><c:forEach items="${r.articles}" var="a">${a.title} </c:forEach></td>
	<td><a href="/manage/weixin/config/editReq?id=${r.id}&type=${rtype}">修改</a> <a href="/manage/weixin/config/deleteReq?id=${r.id}&type=${rtype}">删除</a></td></tr>
</c:forEach>
</table>
<form method="post" action="/manage/weixin/config/getRep"> type <input name="type"> pageNum <input name="pageNum"> <button>getKeyWords</button></form>
</body>
</html>
