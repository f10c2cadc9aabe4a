<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>文本回复</title></head>
<body>
<h1>文本回复</h1>
<form action="/manage/weixin/config/addRep" method="post">
	<input type="hidden" name="rtype" value="${rtype}"><input type="hidden" name="replyType" value="text">
	<textarea name="content"></textarea> <button>保存</button>
</form>
<p><a href="/manage/weixin/config/index?type=${rtype}">回复</a></p>
</body>
</html>
