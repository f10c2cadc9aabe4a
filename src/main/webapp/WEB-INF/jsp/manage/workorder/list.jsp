<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>工单</title></head>
<body>
<h1>工单</h1>
<form action="/manage/workorder/list" method="get">
	id <input name="id" value="${id}"> 用户id <input name="userId" value="${userId}"> 关键字 <input name="keyword" value="${keyword}">
	问题类型 <select name="questionType"><option value="0">全部</option>
		<c:forEach items="${questionTypes}" var="d"><option value="${d.val}" <c:if test="${d.val == questionType}">selected</c:if>>${d.des}</option></c:forEach></select>
	属性 <select name="attribute"><option value="-1">全部</option>
		<c:forEach items="${attributes}" var="d"><option value="${d.val}" <c:if test="${d.val == attribute}">selected</c:if>>${d.des}</option></c:forEach></select>
	状态 <select name="status"><option value="-1">全部</option>
		<c:forEach items="${statuss}" var="d"><option value="${d.val}" <c:if test="${d.val == status}">selected</c:if>>${d.des}</option></c:forEach></select>
	来源 <select name="siteType"><option value="0">全部</option>
		<c:forEach items="${siteTypes}" var="d"><option value="${d.val}" <c:if test="${d.val == siteType}">selected</c:if>>${d.des}</option></c:forEach></select>
	时间 <input name="staTime" value="${staTime}"> - <input name="endTime" value="${endTime}">
	<button type="submit">查询</button>
	<a href="/manage/workorder/export?staTime=${staTime}&endTime=${endTime}">导出</a>
</form>
<table border="1">
	<tr><th>id</th><th>用户</th><th>内容</th><th>版本</th><th>类型</th><th>属性</th><th>来源</th><th>状态</th><th>时间</th><th></th></tr>
	<c:forEach items="${list.items}" var="o">
	<tr><td>${o.id}</td><td>${o.userId}</td><td>${o.content}</td><td>${o.version}</td><td>${o.questionDesc}</td><td>${o.attributeDesc}</td>
		<td>${o.siteTypeDesc}</td><td>${o.statusDesc}</td><td>${o.createTime}</td><td><a href="/manage/workorder/toEdit?id=${o.id}">处理</a></td></tr>
	</c:forEach>
</table>
<p>第${list.currentPage}/${list.pageCount}页
	<c:if test="${list.haveNextPage}"><a href="/manage/workorder/list?pageNo=${list.currentPage + 1}&userId=${userId}&status=${status}">下一页</a></c:if></p>
</body>
</html>
