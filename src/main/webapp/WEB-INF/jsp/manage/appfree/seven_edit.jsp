<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>七天畅读</title></head>
<body>
<h1>七天畅读</h1>
<form method="post" action="/manage/appFreeBook/seven/add">
	<c:if test="${not empty obj}"><input type="hidden" name="id" value="${obj.id}"></c:if>
	<p>标题 <input name="title" value="${title}"></p>
	<p>开始（yyyy-MM-dd） <input name="beginTime" value="<fmt:formatDate value="${obj.beginTime}" pattern="yyyy-MM-dd"/>"> 结束 <input name="endTime" value="<fmt:formatDate value="${obj.endTime}" pattern="yyyy-MM-dd"/>"></p>
	<p>最多领取 <input name="maxNum" value="${empty obj ? 3 : obj.maxNum}"> 有效天数 <input name="validity" value="${empty obj ? 7 : obj.validity}"></p>
	<p>书籍ID（逗号分隔） <input name="books" value="${obj.books}"></p>
	<p>男生 <input name="booksMan" value="${obj.booksMan}"> 女生 <input name="booksGirl" value="${obj.booksGirl}"></p>
	<p><c:forEach items="${obj.bookNames}" var="n">${n} </c:forEach></p>
	<p><label><input type="checkbox" name="publish" value="true">发布</label></p>
	<p>addType <input name="addType" value="${type}"></p>
	<button type="submit">保存</button>
</form>
<p><a href="/manage/appFreeBook/seven/list">列表</a></p>
</body>
</html>
