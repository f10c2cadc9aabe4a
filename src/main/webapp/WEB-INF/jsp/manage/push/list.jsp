<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>推送记录</title></head>
<body>
<h1>推送记录</h1>
<p><a href="/manage/push/tosendpush">发送推送</a></p>
<table border="1">
	<tr><th>id</th><th>标题</th><th>内容</th><th>对象</th><th>渠道</th><th>时间</th><th>人数</th><th>状态</th></tr>
	<c:forEach items="${list.items}" var="p">
	<tr><td>${p.id}</td><td>${p.title}</td><td>${p.content}</td><td>${p.pushPersonTypeDesc}</td><td>${p.channel}</td>
		<td>${p.pushTime}</td><td>${p.pushNum}</td><td>${p.status}</td></tr>
	</c:forEach>
</table>
<p>第${list.currentPage}/${list.pageCount}页
	<c:if test="${list.currentPage > 1}"><a href="/manage/push/list?pageNo=${list.currentPage - 1}">上一页</a></c:if>
	<c:if test="${list.haveNextPage}"><a href="/manage/push/list?pageNo=${list.currentPage + 1}">下一页</a></c:if>
</p>
</body>
</html>
