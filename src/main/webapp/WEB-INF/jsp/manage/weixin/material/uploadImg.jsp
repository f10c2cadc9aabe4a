<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>上传素材</title></head>
<body>
<h1>上传素材：${weixinPublic} ${materialType}</h1>
<form action="/manage/weixin/upload/material" method="post" enctype="multipart/form-data">
	<input type="hidden" name="weixinPublic" value="${weixinPublic}"><input type="hidden" name="materialType" value="${materialType}">
	<p>文件 <input type="file" name="media"></p>
	<p>标题 <input name="title"></p>
	<p>简介 <input name="introduction"></p>
	<button>上传</button>
</form>
<p><a href="/manage/weixin/material_page?weixinPublic=${weixinPublic}&materialType=${materialType}">素材</a></p>
</body>
</html>
