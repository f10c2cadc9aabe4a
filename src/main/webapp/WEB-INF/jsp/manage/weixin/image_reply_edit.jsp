<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改图片回复</title></head>
<body>
<h1>修改图片回复</h1>
<form action="/manage/weixin/config/editReq" method="post">
	<input type="hidden" name="id" value="${rep.id}"><input type="hidden" name="rtype" value="${rtype}"><input type="hidden" name="replyType" value="image">
	<input type="hidden" name="content" value="${rep.content}">
	<p>media_id <input name="media_id" value="${rep.mediaId}"></p>
	<input type="hidden" name="title" value="${rep.title}">
	<input type="hidden" name="description" value="${rep.description}">
	<input type="hidden" name="musicURL" value="${rep.musicURL}">
	<input type="hidden" name="HQMusicURL" value="${rep.hQMusicUrl}">
	<input type="hidden" name="picurl" value="${rep.picUrl}">
	<input type="hidden" name="url" value="${rep.url}">
	<button>保存</button>
</form>
<p><a href="/manage/weixin/config/deleteReq?id=${rep.id}&type=${rtype}">删除</a> <a href="/manage/weixin/config/index?type=${rtype}">回复</a></p>
</body>
</html>
