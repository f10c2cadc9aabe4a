<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>临时素材</title></head>
<body>
<h1>上传临时素材</h1>
<form action="/manage/weixin/upload_temp_material" method="post" enctype="multipart/form-data">
	<input type="file" name="file"> <button>上传</button>
</form>
<p><a href="/manage/weixin/material_page">素材</a></p>
</body>
</html>
