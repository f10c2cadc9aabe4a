<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑单本限免书籍</title></head>
<body>
<h1>编辑单本限免书籍</h1>
<form method="post" action="/manage/appFreeBook/app/saveOrUpdate">
	<c:if test="${not empty obj}"><input type="hidden" name="id" value="${obj.id}"></c:if>
	<p>书籍ID <input name="bookId" value="${obj.bookId}"></p>
	<p>活动 <select name="activityId"><c:forEach items="${activities}" var="a"><option value="${a.id}">${a.title}</option></c:forEach></select></p>
	<p>权重 <select name="weight"><c:forEach items="${weights}" var="w"><option value="${w.value}">${w.desc}</option></c:forEach></select></p>
	<button type="submit">保存</button>
</form>
<p><a href="/manage/appFreeBook/app/list">书籍列表</a></p>
</body>
</html>
