<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>上传文件</title></head>
<body>
<h1>上传文件</h1>
<form action="/manage/upload_file" method="post" enctype="multipart/form-data">
	<p>类型 <input name="type" value="0"> id <input name="id"></p>
	<p><input type="file" name="ufile"></p>
	<button>上传</button>
</form>
<c:if test="${not empty backUrl}"><p><a href="${backUrl}">返回</a></p></c:if>
</body>
</html>
