<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>消息任务</title></head>
<body>
<h1>消息任务</h1>
<p><a href="/manage/msgcenter/toAdd">新增任务</a> | <a href="/manage/msgcenter/listmsgtemplate">消息模板</a></p>
<form action="/manage/msgcenter/listmsgtask" method="get">
	发送时间 <input name="startDate" placeholder="yyyy-MM-dd"> - <input name="endDate" placeholder="yyyy-MM-dd">
	状态 <select name="sendStatusCondtion"><option value="0">全部</option><option value="1">未发送</option><option value="2">发送成功</option>
		<option value="3">手动停止</option><option value="4">发送失败</option><option value="5">部分成功</option></select>
	<button type="submit">查询</button>
</form>
<table border="1">
	<tr><th>id</th><th>类型</th><th>内容</th><th>人群</th><th>发送时间</th><th>状态</th><th>创建人</th><th></th></tr>
	<c:forEach items="${list.items}" var="t">
	<tr><td>${t.id}</td><td>${t.typeName}</td><td>${t.content}</td><td>${t.sendUserGroupId}</td><td>${t.sendTime}</td>
		<td>${t.sendStatus}<c:if test="${t.field1 == 'noStart'}">(未开始)</c:if></td><td>${t.creatorName}</td>
		<td><a href="/manage/msgcenter/view?id=${t.id}">查看</a>
			<a href="/manage/msgcenter/enable?id=${t.id}">启用</a> <a href="/manage/msgcenter/disable?id=${t.id}">停用</a></td></tr>
	</c:forEach>
</table>
<p>第${list.currentPage}/${list.pageCount}页
	<c:if test="${list.haveNextPage}"><a href="/manage/msgcenter/listmsgtask?pageNo=${list.currentPage + 1}&sendStatusCondtion=${sendStatusParam}&startDate=${param.startDate}&endDate=${param.endDate}">下一页</a></c:if></p>
</body>
</html>
