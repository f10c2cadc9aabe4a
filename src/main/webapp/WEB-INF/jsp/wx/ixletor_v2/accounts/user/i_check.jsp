<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>签到</title></head>
<body>
<h1>签到 - ${userVO.name}</h1>
<p>累计签到 ${weekSigninList.signCount} 天</p>
<ul>
<c:forEach items="${weekSigninList.signList}" var="d">
	<li>${d.day}日：<c:choose><c:when test="${d.signResult}">已签到</c:when><c:otherwise>未签到</c:otherwise></c:choose>（${d.award}）</li>
</c:forEach>
</ul>
<form method="post" action="/wx/user/sign/signin">
	<input type="hidden" name="userId" value="${userVO.id}">
	<button type="submit">签到</button>
</form>
<p><a href="/wx/user/sign/today">今日是否签到</a></p>
<c:if test="${hasBanner}"><p><a href="${narrowBanner.url}">${narrowBanner.name}</a></p></c:if>
<h2>${recommendName}</h2>
<ul>
<c:forEach items="${recommendBook}" var="b">
	<li><a href="${b.url}">${b.name}</a> ${b.intrduce}</li>
</c:forEach>
</ul>
</body>
</html>
