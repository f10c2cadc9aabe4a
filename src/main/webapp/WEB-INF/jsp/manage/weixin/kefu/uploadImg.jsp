<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>客服头像</title></head>
<body>
<h1>客服头像 ${kefuAccount}</h1>
<form action="/manage/weixin/config/uploadImg" method="post" enctype="multipart/form-data">
	<input type="hidden" name="kefuAccount" value="${kefuAccount}"><input type="hidden" name="wType" value="${wType}">
	<input type="file" name="media"> <button>上传</button>
</form>
<p><a href="/manage/weixin/config/kefuList?wType=${wType}">客服列表</a></p>
</body>
</html>
