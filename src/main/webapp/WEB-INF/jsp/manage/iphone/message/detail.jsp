<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>反馈详情</title></head>
<body>
<h1>反馈详情 ${type.desc}</h1>
<ul>
	<c:forEach items="${list}" var="m"><li>${m.createTime} ${m.uuid}: ${m.content}</li></c:forEach>
</ul>
<form action="/manage/iphone/message/detail" method="post">
	<input type="hidden" name="messageId" value="${messageId}"><input type="hidden" name="uuid" value="${list[0].uuid}">
	<textarea name="content"></textarea> <button type="submit">回复</button>
</form>
<p><a href="/manage/iphone/message">返回列表</a></p>
</body>
</html>
