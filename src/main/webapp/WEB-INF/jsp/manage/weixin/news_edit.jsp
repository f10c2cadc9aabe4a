<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改图文</title></head>
<body>
<h1>修改图文 ${article.id}</h1>
<form action="/manage/weixin/config/article/edit" method="post">
	<input type="hidden" name="repid" value="${repid}"><input type="hidden" name="id" value="${article.id}"><input type="hidden" name="articleId" value="${article.id}">
	<p>标题 <input name="title" value="${article.title}"></p>
	<p>描述 <textarea name="description">${article.description}</textarea></p>
	<p>图片链接 <input name="picUrl" value="${article.picUrl}"></p>
	<p>链接 <input name="url" value="${article.url}"></p>
	<p>与此交换顺序 <input name="seq" value="${article.id}"></p>
	<button>保存</button>
</form>
<form action="/manage/weixin/config/setnewsicon" method="post" enctype="multipart/form-data">
	<input type="hidden" name="witId" value="${article.id}"><input type="file" name="ufile"> <button>上传图片</button>
</form>
<p><a href="/manage/weixin/config/listNews?id=${repid}">图文列表</a></p>
</body>
</html>
