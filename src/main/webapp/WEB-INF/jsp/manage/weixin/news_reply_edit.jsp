<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改图文回复</title></head>
<body>
<h1>修改图文回复</h1>
<form action="/manage/weixin/config/editReq" method="post">
	<input type="hidden" name="id" value="${rep.id}"><input type="hidden" name="rtype" value="${rtype}"><input type="hidden" name="replyType" value="news">
	<input type="hidden" name="content" value="${rep.content}">
	<input type="hidden" name="media_id" value="${rep.mediaId}">
	<p>标题 <input name="title" value="${rep.title}"></p>
	<p>描述 <textarea name="description">${rep.description}</textarea></p>
	<input type="hidden" name="musicURL" value="${rep.musicURL}">
	<input type="hidden" name="HQMusicURL" value="${rep.hQMusicUrl}">
	<p>图片链接 <input name="picurl" value="${rep.picUrl}"></p>
	<p>链接 <input name="url" value="${rep.url}"></p>
	<button>保存</button>
</form>
<p><a href="/manage/weixin/config/deleteReq?id=${rep.id}&type=${rtype}">删除</a> <a href="/manage/weixin/config/listNews?id=${rep.id}&type=${rtype}">图文列表</a> <a href="/manage/weixin/config/index?type=${rtype}">回复</a></p>
</body>
</html>
