<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>客户端意见反馈</title></head>
<body>
<h1>客户端意见反馈</h1>
<form action="/manage/iphone/message" method="get">
	类型 <select name="type"><c:forEach items="${messageTypes}" var="t"><option value="${t.value}" <c:if test="${t.value == qType}">selected</c:if>>${t.desc}</option></c:forEach></select>
	已回答 <select name="answer"><option value="">全部</option><option value="true">是</option><option value="false">否</option></select>
	<input name="startDate" placeholder="yyyy-MM-dd"> - <input name="endDate" placeholder="yyyy-MM-dd">
	<button type="submit">查询</button>
	<a href="/manage/iphone/message/exportExcel?type=${qType}&answer=${qAnswer}">导出</a>
</form>
<table border="1">
	<tr><th>id</th><th>用户</th><th>内容</th><th>版本</th><th>时间</th><th>已回答</th><th></th></tr>
	<c:forEach items="${messageRF.items}" var="m">
	<tr><td>${m.id}</td><td>${m.uuid}</td><td>${m.content}</td><td>${m.appVersion}</td><td>${m.createTime}</td><td>${m.answer}</td>
		<td><a href="/manage/iphone/message/detail?messageId=${m.id}&uuid=${m.uuid}">回复</a> <a href="/manage/iphone/message/answered?messageId=${m.id}">标为已回答</a></td></tr>
	</c:forEach>
</table>
<p>第${messageRF.currentPage}/${messageRF.pageCount}页
	<c:if test="${messageRF.haveNextPage}"><a href="/manage/iphone/message?page=${messageRF.currentPage + 1}&type=${qType}&answer=${qAnswer}">下一页</a></c:if></p>
</body>
</html>
