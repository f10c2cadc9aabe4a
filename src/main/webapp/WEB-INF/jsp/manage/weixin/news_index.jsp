<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>图文列表</title></head>
<body>
<h1>图文回复 ${rep.id} ${rep.title}</h1>
<table>
<c:forEach items="${articles}" var="a">
	<tr><td>${a.id}</td><td>${a.title}</td><td>${a.description}</td><td>${a.picUrl}</td><td>${a.url}</td>
	<td><a href="/manage/weixin/config/article/edit?repid=${rep.id}&id=${a.id}">修改</a> <a href="/manage/weixin/config/deleteArticle?id=${a.id}&repid=${rep.id}&type=${rtype}">删除</a></td></tr>
</c:forEach>
</table>
<form action="/manage/weixin/config/editNews" method="post">
	<input type="hidden" name="rtype" value="${rtype}"><input type="hidden" name="id" value="${rep.id}"> <button>保存</button>
</form>
<p><a href="/manage/weixin/config/addNew?type=${rtype}&id=${rep.id}">添加图文</a> <a href="/manage/weixin/config/index?type=${rtype}">回复</a></p>
</body>
</html>
