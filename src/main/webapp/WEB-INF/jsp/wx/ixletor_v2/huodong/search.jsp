<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>搜索团队</title></head>
<body>
<h1>搜索团队</h1>
<form method="get" action="${mode}search">
	<input name="name"> <input type="hidden" name="inviterId" value="${inviterId}"> <button type="submit">搜索</button>
</form>
<c:if test="${not empty yaoqingren}"><p>邀请人：${yaoqingren.user.name}</p></c:if>
<ul>
<c:forEach items="${teamResultFilter.items}" var="t">
	<li>${t.user.name} 团队：${t.number + t.robot} 人 <a href="${mode}rank?type=2&authorId=${t.authorId}">成员排名</a></li>
</c:forEach>
</ul>
<p><a href="${mode}index">活动首页</a> <a href="${mode}rank">团队排名</a> <a href="${mode}award">我的红包</a> <a href="${mode}regular">活动规则</a> <a href="${mode}search">搜索团队</a></p>
</body>
</html>
