<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>已注销用户</title></head>
<body>
<h1>已注销用户</h1>
<form action="/manage/user/logoff/list" method="get">
	userId <input name="userId"> <button>查找</button>
</form>
<table>
<c:forEach items="${userRF.items}" var="u">
	<tr><td>${u.id}</td><td>${u.name}</td><td>${u.email}</td><td>${u.status}</td><td>${u.createTime}</td>
	<td><a href="/manage/user/recover?userId=${u.id}">撤销注销</a></td></tr>
</c:forEach>
</table>
<c:if test="${userRF.haveNextPage}"><p><a href="/manage/user/logoff/list?page=${userRF.next}">下一页</a></p></c:if>
</body>
</html>
