<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>菜单模板</title></head>
<body>
<h1>菜单模板</h1>
<form action="/manage/weixin/config/postTemp" method="post">
	<input type="hidden" name="type" value="${type}">
	<textarea name="menuStr" rows="20" cols="80"></textarea> <button>保存</button>
</form>
<p><a href="/manage/weixin/config/updateMenu?type=${type}">菜单</a> <a href="/manage/weixin/config/index?type=${type}">回复</a></p>
</body>
</html>
