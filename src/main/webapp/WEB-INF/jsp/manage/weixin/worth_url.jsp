<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>阅读价值链接</title></head>
<body>
<h1>阅读价值链接</h1>
<form action="/wx/weixin/worth" method="get">
	<p>公众号 <select name="wxId"><c:forEach items="${sorts}" var="s"><option value="${s.value}">${s.desc}</option></c:forEach></select></p>
	<p>书籍ID <input name="bookId"></p>
	<p>位置 <input name="position"></p>
	<p>批次 <input name="batch"></p>
	<p>跳转地址 <input name="backUrl"></p>
	<button>生成</button>
</form>
</body>
</html>
