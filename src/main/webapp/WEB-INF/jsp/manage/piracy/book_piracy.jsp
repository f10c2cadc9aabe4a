<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>盗版校验</title></head>
<body>
<h1>盗版校验</h1>
<form action="/manage/check/piracy" method="get">
	userId <input name="userId" value="${userId}"> 开始 <input name="btime" value="${beginTime}"> 结束 <input name="etime" value="${endTime}"> <button>查询</button>
</form>
<table>
<c:forEach items="${result}" var="e">
	<c:forEach items="${e.value}" var="b">
	<tr><td>${e.key}</td><td>${b.userName}</td><td>${b.bookId}</td><td>${b.bookName}</td><td>${b.buyCount}</td><td>${b.chargeCount}</td></tr>
	</c:forEach>
</c:forEach>
</table>
<p><a href="/manage/check/piracy2?userId=${userId}">盗版用户</a> <a href="/manage/check/piracy/log?userId=${userId}">盗版日志</a></p>
</body>
</html>
