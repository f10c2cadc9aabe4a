<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>生成二维码</title></head>
<body>
<h1>生成二维码</h1>
<form action="/manage/weixin/qrcode/create" method="post">
	<p>公众号 <select name="category"><c:forEach items="${categoryList}" var="c"><option value="${c.value}">${c.desc}</option></c:forEach></select></p>
	<button>生成</button>
</form>
</body>
</html>
