<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>盗版日志</title></head>
<body>
<h1>盗版日志</h1>
<form action="/manage/check/piracy/log" method="get">
	userId <input name="userId" value="${userId}"> 开始 <input name="beginDate" value="${beginTime}"> 结束 <input name="endDate" value="${endTime}"> <button>查询</button>
</form>
<table>
<c:forEach items="${result}" var="r">
	<tr><td>${r.id.userId}</td><td>${r.userVO.name}</td><td>${r.id.createTime}</td><td>${r.count}</td>
	<td><c:forEach items="${map[r.id.userId]}" var="b">${b.bookName}(${b.bookId}) ${b.buyCount}/${b.chargeCount}; </c:forEach></td>
	<td><a href="/manage/check/piracy?userId=${r.id.userId}&btime=${beginTime}&etime=${endTime}">作品</a></td></tr>
</c:forEach>
</table>
</body>
</html>
