<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>菜单</title></head>
<body>
<h1>菜单：${enumt}</h1>
<p><c:forEach items="${sorts}" var="s"><a href="?type=${s.value}">${s.desc}</a> </c:forEach></p>
<form action="/manage/weixin/config/updateMenu" method="post">
	<input type="hidden" name="type" value="${type}">
	<textarea name="menuStr" rows="20" cols="80">${menuStr}</textarea> <button>保存</button>
</form>
<p><a href="/manage/weixin/config/getMenuStr?type=${type}">当前菜单</a> <a href="/manage/weixin/config/getMenu?type=${type}">查看菜单</a> <a href="/manage/weixin/config/index?type=${type}">回复</a></p>
</body>
</html>
