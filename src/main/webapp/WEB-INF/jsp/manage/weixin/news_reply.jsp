<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>添加图文</title></head>
<body>
<h1>添加图文：${rep.id} ${rep.title}</h1>
<form action="/manage/weixin/config/addNews" method="post">
	<input type="hidden" name="rtype" value="${rtype}"><input type="hidden" name="id" value="${rep.id}">
	<p>标题 <input name="title"></p>
	<p>描述 <textarea name="description"></textarea></p>
	<p>图片链接 <input name="picUrl"></p>
	<p>链接 <input name="url"></p>
	<button>保存</button>
</form>
<p><a href="/manage/weixin/config/listNews?id=${rep.id}&type=${rtype}">图文列表</a> <a href="/manage/weixin/config/index?type=${rtype}">回复</a></p>
</body>
</html>
