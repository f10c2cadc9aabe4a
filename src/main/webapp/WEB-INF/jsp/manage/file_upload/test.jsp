<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>上传测试</title></head>
<body>
<h1>上传测试</h1>
<p><a href="/manage/upload_page?backUrl=/manage/upload_test_page">上传文件</a></p>
</body>
</html>
