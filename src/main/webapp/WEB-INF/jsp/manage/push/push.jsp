<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>发送推送</title></head>
<body>
<h1>发送推送</h1>
<p><a href="/manage/push/list">推送记录</a></p>
<form action="/manage/push/saverecord" method="post">
	标题 <input name="title"><br>
	内容 <textarea name="content"></textarea><br>
	推送对象 <select name="pushPersonType">
		<c:forEach items="${tags}" var="t"><option value="${t.val}">${t.des}</option></c:forEach>
	</select><br>
	用户id(逗号分隔) <input name="userIds"><br>
	安卓渠道 <c:forEach items="${markets}" var="m"><label><input type="checkbox" name="channel" value="${m.alias}">${m.des}</label> </c:forEach><br>
	跳转 <select name="skipType">
		<c:forEach items="${skipTypes}" var="s"><option value="${s.val}">${s.des}</option></c:forEach>
		<c:forEach items="${skipTypesChild}" var="s"><option value="${s.val}">${s.des}</option></c:forEach>
	</select>
	跳转地址/id <input name="skipUrl"><br>
	<label><input type="radio" name="pushType" value="0" checked>立即</label>
	<label><input type="radio" name="pushType" value="1">定时</label>
	<input name="pushTime" placeholder="yyyy-MM-dd HH:mm:ss"><br>
	<button type="submit">发送</button>
</form>
</body>
</html>
