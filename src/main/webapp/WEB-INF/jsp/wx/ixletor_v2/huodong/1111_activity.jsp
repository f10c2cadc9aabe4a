<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>充值活动</title></head>
<body>
<h1>充值活动</h1>
<ul>
<c:forEach items="${list}" var="m">
	<c:forEach items="${m}" var="e">
	<li>${e.key.name}：<c:choose><c:when test="${e.value}">已充值</c:when><c:otherwise><a href="/wx/accounts/topay">去充值</a></c:otherwise></c:choose></li>
	</c:forEach>
</c:forEach>
</ul>
<p><a href="/wx/i">个人中心</a></p>
</body>
</html>
