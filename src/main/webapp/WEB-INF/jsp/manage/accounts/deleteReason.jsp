<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>删除原因</title></head>
<body>
<h1>用户 ${userId} 的删除记录</h1>
<table>
<c:forEach items="${userRF.items}" var="r">
	<tr><td>${r.id}</td><td>${r.closeTime}</td><td>${r.closeUser}</td><td>${r.enumReason.desc}</td><td>${r.openTime}</td><td>${r.openUser}</td><td>${r.status}</td></tr>
</c:forEach>
</table>
<p><a href="/manage/user/status?userId=${userId}&status=0">恢复</a> <a href="/manage/user/delete/list">已删除用户</a></p>
</body>
</html>
