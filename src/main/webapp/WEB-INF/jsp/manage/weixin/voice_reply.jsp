<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>语音回复</title></head>
<body>
<h1>语音回复</h1>
<form action="/manage/weixin/config/addRep" method="post">
	<input type="hidden" name="rtype" value="${rtype}"><input type="hidden" name="replyType" value="voice">
	<p>media_id <input name="media_id"></p>
	<button>保存</button>
</form>
<p><a href="/manage/weixin/config/material_page?materialType=VOICE">选择素材</a> <a href="/manage/weixin/config/index?type=${rtype}">回复</a></p>
</body>
</html>
