<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改关键字</title></head>
<body>
<h1>修改关键字：${typeDesc}</h1>
<form action="/manage/weixin/config/editKey/${keys.id}" method="post">
	<input name="key" value="${keys.key}"> <button>保存</button>
</form>
<p><a href="/manage/weixin/config/deleteKey?id=${keys.id}">删除</a> <a href="/manage/weixin/config/keys?type=${type}">关键字</a></p>
</body>
</html>
