<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>定时群发</title></head>
<body>
<h1>定时群发</h1>
<form action="/manage/weixin/sendnews/add" method="post">
	<input type="hidden" name="id" value="${id}">
	<p>公众号 <select name="type"><c:forEach items="${sorts}" var="s"><option value="${s.value}" <c:if test="${s.value == type}">selected</c:if>>${s.desc}</option></c:forEach></select></p>
	<p>标题 <input name="title" value="${title}"></p>
	<p>素材 <input name="mediaId" value="${mediaId}"></p>
	<p>发送时间 <input name="sendTime" placeholder="yyyy-MM-dd HH:mm:ss" value="${sendTime}"></p>
	<button>保存</button>
</form>
<p><a href="/manage/weixin/sendnews/index?type=${type}">定时群发</a></p>
</body>
</html>
