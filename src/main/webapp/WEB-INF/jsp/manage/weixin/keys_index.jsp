<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>关键字</title></head>
<body>
<h1>关键字</h1>
<p><c:forEach items="${sorts}" var="s"><a href="?type=${s.value}">${s.desc}</a> </c:forEach></p>
<form action="/manage/weixin/config/getKey" method="post">
	<input type="hidden" name="type" value="${rtype}"><input name="key" value="${key}"> <button>查找</button>
</form>
<p><a href="/manage/weixin/config/addKey?type=${rtype}">添加关键字</a> <a href="/manage/weixin/config/rules?type=${rtype}">规则</a> <a href="/manage/weixin/config/index?type=${rtype}">回复</a></p>
<table>
<c:forEach items="${list.items}" var="k">
	<tr><td>${k.id}</td><td>${k.key}</td><td>${k.status}</td>
	<td><a href="/manage/weixin/config/editKey?id=${k.id}">修改</a> <a href="/manage/weixin/config/deleteKey?id=${k.id}">删除</a></td></tr>
</c:forEach>
</table>
</body>
</html>
