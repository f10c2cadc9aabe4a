<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>客服列表</title></head>
<body>
<h1>客服列表</h1>
<p><c:forEach items="${sorts}" var="s"><a href="?wType=${s.value}&online=${online}">${s.desc}</a> </c:forEach></p>
<p><a href="?wType=${wType}&online=true">在线</a> <a href="?wType=${wType}&online=false">全部</a> <a href="/manage/weixin/config/addKefu?wType=${wType}&online=${online}">添加客服</a></p>
<table>
<c:forEach items="${list}" var="k">
	<tr><td>${k.kfAccount}</td><td>${k.kfNick}</td>
	<td><a href="/manage/weixin/config/updateKefu?wType=${wType}&kefuAccount=${k.kfAccount}&nickname=${k.kfNick}&online=${online}">修改</a>
	<a href="/manage/weixin/config/uploadImg?wType=${wType}&kefuAccount=${k.kfAccount}">头像</a>
	<a href="/manage/weixin/config/deleteKefu?wType=${wType}&kefuAccount=${k.kfAccount}&online=${online}">删除</a></td></tr>
</c:forEach>
</table>
</body>
</html>
