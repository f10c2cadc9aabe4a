<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新增消息任务</title></head>
<body>
<h1>新增消息任务</h1>
<c:if test="${not empty error}"><p>${error}</p></c:if>
<form action="/manage/msgcenter/addmsgtask" method="post">
	消息类型 <select name="typeCode" id="typeCode"></select><br>
	内容 <textarea name="content"></textarea><br>
	链接 <input name="url"><br>
	跳转页面 <select name="skipType"><c:forEach items="${applicationPage}" var="p"><option value="${p.value}">${p.content}</option></c:forEach></select>
	书id <input name="bookId"> 标题 <input name="title"><br>
	发送人群 <select name="sendUserGroupId"><c:forEach items="${userGroupMap}" var="e"><option value="${e.key}">${e.value}</option></c:forEach></select><br>
	发送端 <select name="sendToPlatformEnd"><c:forEach items="${sendEndMap}" var="e"><option value="${e.key}">${e.value}</option></c:forEach></select><br>
	发送版本 <c:forEach items="${sendVersionMap}" var="e"><label><input type="checkbox" name="sendToPlatformVersion" value="${e.key}">${e.value}</label> </c:forEach><br>
	<label><input type="radio" name="sendType" value="2">立即发送</label>
	<label><input type="radio" name="sendType" value="1">定时发送</label>
	<input name="sendTime" placeholder="yyyy-MM-dd HH:mm"><br>
	<button type="submit">保存</button>
</form>
<script>
// the first-level message types of legion_msg_type
fetch('/manage/msgcenter/listallmsgtype?level=1', {credentials: 'same-origin'}).then(function (r) { return r.json(); }).then(function (types) {
	types.forEach(function (t) { document.getElementById('typeCode').add(new Option(t.typeName, t.typeCode)); });
});
</script>
<p><a href="/manage/msgcenter/listmsgtask">返回列表</a></p>
</body>
</html>
