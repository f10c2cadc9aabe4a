<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>已删除用户</title></head>
<body>
<h1>已删除用户</h1>
<form action="/manage/user/delete/list" method="post">
	userId <input name="userId"> 名字 <input name="name"> <button>查找</button>
</form>
<p>共 ${userRF.totalCount}</p>
<table>
<c:forEach items="${userRF.items}" var="u">
	<tr><td>${u.id}</td><td>${u.name}</td><td>${u.email}</td><td>${u.status}</td><td>${u.createTime}</td>
	<td><a href="/manage/user/delete/${u.id}">删除原因</a> <a href="/manage/user/status?userId=${u.id}&status=0">恢复</a></td></tr>
</c:forEach>
</table>
<c:if test="${userRF.haveNextPage}"><p><a href="/manage/user/delete/list?page=${userRF.next}">下一页</a></p></c:if>
</body>
</html>
