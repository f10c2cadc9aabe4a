<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>消息模板</title></head>
<body>
<h1>消息模板</h1>
<p><a href="/manage/msgcenter/listmsgtask">消息任务</a></p>
<form action="/manage/msgcenter/listmsgtemplate" method="get">
	编号 <input name="templateCode"> 名称 <input name="templateName"> <button type="submit">查询</button>
</form>
<table border="1">
	<tr><th>id</th><th>编号</th><th>名称</th><th>类型</th><th>内容</th><th>启用</th><th></th></tr>
	<c:forEach items="${list.items}" var="t">
	<tr><td>${t.id}</td><td>${t.templateCode}</td><td>${t.templateName}</td><td>${t.typeName} ${t.type3Name}</td>
		<td>${t.templateContent}</td><td>${t.enabled}</td><td><a href="/manage/msgcenter/template/toedit?id=${t.id}">修改</a></td></tr>
	</c:forEach>
</table>
<p>第${list.currentPage}/${list.pageCount}页
	<c:if test="${list.haveNextPage}"><a href="/manage/msgcenter/listmsgtemplate?pageNo=${list.currentPage + 1}">下一页</a></c:if></p>
</body>
</html>
