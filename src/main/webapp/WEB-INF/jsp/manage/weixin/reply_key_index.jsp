<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>回复规则</title></head>
<body>
<h1>回复规则</h1>
<p><c:forEach items="${sorts}" var="s"><a href="?type=${s.value}">${s.desc}</a> </c:forEach></p>
<form action="/manage/weixin/config/rules" method="get">
	<input type="hidden" name="type" value="${rtype}"><input name="key" value="${key}"> <button>查找</button>
</form>
<p><a href="/manage/weixin/config/addReplyKey?type=${rtype}">添加规则</a></p>
<table>
<c:forEach items="${list.items}" var="r">
	<tr><td>${r.id}</td><td>${r.ruleName}</td><td>${r.keys}</td>
	<td><a href="/manage/weixin/config/editReplyKey?type=${rtype}&ruleId=${r.id}">修改</a> <a href="/manage/weixin/config/deleteReplyKey?type=${rtype}&ruleId=${r.id}">删除</a></td></tr>
</c:forEach>
</table>
</body>
</html>
