<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>查看菜单</title></head>
<body>
<h1>菜单：${enumt}</h1>
<p><c:forEach items="${sorts}" var="s"><a href="?type=${s.value}">${s.desc}</a> </c:forEach></p>
<pre>${menuStr}</pre>
<p><a href="/manage/weixin/config/getMenuStr?type=${type}">当前菜单</a> <a href="/manage/weixin/config/updateMenu?type=${type}">修改菜单</a></p>
</body>
</html>
