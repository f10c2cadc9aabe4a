<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>添加客服</title></head>
<body>
<h1>添加客服</h1>
<form action="/manage/weixin/config/addKefu" method="post">
	<p>公众号 <select name="wType"><c:forEach items="${sorts}" var="s"><option value="${s.value}"<c:if test="${s.value == wType}"> selected</c:if>>${s.desc}</option></c:forEach></select></p>
	<p>账号 <input name="kfAccount"></p>
	<p>昵称 <input name="kfNick"></p>
	<p>密码 <input type="password" name="passWord"></p>
	<input type="hidden" name="online" value="${online}">
	<button>保存</button>
</form>
<p><a href="/manage/weixin/config/kefuList?wType=${wType}&online=${online}">客服列表</a></p>
</body>
</html>
