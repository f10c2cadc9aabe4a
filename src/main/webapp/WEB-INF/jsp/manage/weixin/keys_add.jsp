<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>添加关键字</title></head>
<body>
<h1>添加关键字：${typeDesc}</h1>
<form action="/manage/weixin/config/addKey" method="post">
	<input type="hidden" name="type" value="${rtype}">
	<input name="key"> <button>保存</button>
</form>
<p><a href="/manage/weixin/config/keys?type=${rtype}">关键字</a></p>
</body>
</html>
