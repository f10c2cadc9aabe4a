<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>盗版用户</title></head>
<body>
<h1>盗版用户</h1>
<form action="/manage/check/piracy2" method="get">
	userId <input name="userId" value="${userId}"> 开始 <input name="beginTime" value="${beginTime}"> 结束 <input name="endTime" value="${endTime}"> <button>查询</button>
</form>
<table>
<c:forEach items="${result}" var="r">
	<tr><td>${r.id.userId}</td><td>${r.id.createTime}</td><td>${r.count}</td>
	<td><a href="/manage/check/piracy?userId=${r.id.userId}&btime=${beginTime}&etime=${endTime}">作品</a></td></tr>
</c:forEach>
</table>
<p><a href="/manage/check/piracy/log?userId=${userId}&beginDate=${beginTime}&endDate=${endTime}">盗版日志</a></p>
</body>
</html>
