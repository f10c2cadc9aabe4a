<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>微信用户</title></head>
<body>
<h1>微信用户</h1>
<form action="/manage/weixin/user/inf/index" method="get">
	<select name="weixintype"><c:forEach items="${weixintypes}" var="s"><option value="${s.value}"<c:if test="${s.value == weixintype}"> selected</c:if>>${s.desc}</option></c:forEach></select>
	userId <input name="userId" value="${userId}"> openId <input name="openId" value="${openId}"> unionId <input name="unionId" value="${unionId}"> 昵称 <input name="nickName" value="${nickName}">
	关注 <input name="subscribeStatus" value="${subscribeStatus}"> <button>查找</button>
</form>
<p>共 ${usRf.totalCount}</p>
<table>
<c:forEach items="${usRf.items}" var="u">
	<tr><td>${u.id}</td><td>${u.userId}</td><td>${u.openId}</td><td>${u.unionId}</td><td>${u.nickName}</td><td>${u.city}</td><td>${u.subscribeStatus}</td><td>${u.createTime}</td>
	<td><a href="/manage/weixin/user/inf/log/list?userInfId=${u.id}">消息</a></td></tr>
</c:forEach>
</table>
<p>第 ${pageNum} 页 <c:if test="${usRf.haveNextPage}"><a href="?weixintype=${weixintype}&userId=${userId}&openId=${openId}&unionId=${unionId}&nickName=${nickName}&subscribeStatus=${subscribeStatus}&pageNum=${pageNum + 1}">下一页</a></c:if></p>
<form method="post" action="/manage/weixin/user/inf/edit"> openId <input name="openId"> sub <input name="sub"> <button>editSpread</button></form>
</body>
</html>
