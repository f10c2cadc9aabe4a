<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>图文素材</title></head>
<body>
<h1>图文素材：${weixinPublic}</h1>
<form action="/manage/weixin/upload/material/news" method="post" enctype="multipart/form-data">
	<input type="hidden" name="weixinPublic" value="${weixinPublic}">
	<p>标题 <input name="title"></p>
	<p>封面 <input type="file" name="media"> thumb_media_id <input name="thumb_media_id"> <label><input type="checkbox" name="show_cover_pic" value="1">显示封面</label></p>
	<p>作者 <input name="author"></p>
	<p>摘要 <input name="digest"></p>
	<p>正文 <textarea name="content"></textarea></p>
	<p>原文链接 <input name="content_source_url"></p>
	<button>保存</button>
</form>
<p><a href="/manage/weixin/material_page?weixinPublic=${weixinPublic}&materialType=news">素材</a></p>
</body>
</html>
