<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>APP闪屏</title></head>
<body>
<h1>APP闪屏</h1>
<form method="get" action="/manage/openscream/list">
	ID或标题 <input name="value" value="${value}">
	状态 <select name="publishStatus"><option value="-1">全部</option><c:forEach items="${popStatus}" var="s"><option value="${s.value}" ${s.value == publishStatus ? 'selected' : ''}>${s.desc}</option></c:forEach></select>
	<button type="submit">查询</button>
</form>
<p><a href="/manage/openscream/toadd">新建闪屏</a></p>
<table>
<tr><th>ID</th><th>标题</th><th>图片</th><th>对象</th><th>跳转</th><th>开始</th><th>结束</th><th>状态</th><th></th></tr>
<c:forEach items="${list.items}" var="o">
<tr><td>${o.id}</td><td><a href="/manage/openscream/detail?id=${o.id}&type=0">${o.title}</a></td><td><img src="${o.imgUrl}" width="60"></td>
<td>${sendUser[o.sendUser]}</td><td>${turnType[o.turnType]}</td><td>${o.beginTime}</td><td>${o.endTime}</td><td>${o.publishStatus}</td>
<td><a href="/manage/openscream/detail?id=${o.id}&type=1">编辑</a>
<form method="post" action="/manage/openscream/stop"><input type="hidden" name="id" value="${o.id}"><button type="submit">中止</button></form>
<a href="/manage/openscream/delete?id=${o.id}">删除</a></td></tr>
</c:forEach>
</table>
<p>第 ${currentPage} 页 <a href="/manage/openscream/list?currentPage=${currentPage + 1}&value=${value}&publishStatus=${publishStatus}">下一页</a></p>
</body>
</html>
