<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>限免作品</title></head>
<body>
<h1>限免作品</h1>
<form action="/manage/freebookv3/list" method="get">
	<select name="type"><option value="0">全部</option><c:forEach items="${types}" var="t"><option value="${t.value}"<c:if test="${t.value == type}"> selected</c:if>>${t.desc}</option></c:forEach></select>
	<select name="position"><option value="0">全部</option><c:forEach items="${positions}" var="p"><option value="${p.value}"<c:if test="${p.value == position}"> selected</c:if>>${p.name}</option></c:forEach></select>
	<select name="status"><option value="0">全部</option><c:forEach items="${statusTypes}" var="s"><option value="${s.value}"<c:if test="${s.value == status}"> selected</c:if>>${s.name}</option></c:forEach></select>
	<button>查找</button>
</form>
<p>共 ${rf.totalCount}</p>
<table>
<c:forEach items="${rf.items}" var="v">
	<tr><td>${v.batchId}</td><td>${v.type}</td><td>${v.shelfPosition}</td><td>${v.status}</td><td>${v.beginTime}</td><td>${v.endTime}</td><td>${v.books}</td><td>${v.issue}</td>
	<td><a href="/manage/freebookv3/edit?batchId=${v.batchId}&type=${v.type}">修改</a></td></tr>
</c:forEach>
</table>
<c:if test="${rf.haveNextPage}"><p><a href="?type=${type}&position=${position}&status=${status}&pageNo=${rf.next}">下一页</a></p></c:if>
<p><a href="/manage/freebookv3/add?type=${type}">添加</a> <a href="/manage/freebookv3/refreshMemcached">刷新缓存</a></p>
</body>
</html>
