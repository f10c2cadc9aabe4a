<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>音乐回复</title></head>
<body>
<h1>音乐回复</h1>
<form action="/manage/weixin/config/addRep" method="post">
	<input type="hidden" name="rtype" value="${rtype}"><input type="hidden" name="replyType" value="music">
	<p>标题 <input name="title"></p>
	<p>描述 <textarea name="description"></textarea></p>
	<p>音乐链接 <input name="musicURL"></p>
	<p>高质量音乐链接 <input name="HQMusicURL"></p>
	<p>缩略图 media_id <input name="media_id"></p>
	<button>保存</button>
</form>
<p><a href="/manage/weixin/config/index?type=${rtype}">回复</a></p>
</body>
</html>
