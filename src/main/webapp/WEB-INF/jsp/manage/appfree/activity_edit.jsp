<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑APP限免活动</title></head>
<body>
<h1>编辑APP限免活动</h1>
<form method="post" action="/manage/appfreeactivity/saveOrUpdate">
	<c:if test="${not empty obj}"><input type="hidden" name="id" value="${obj.id}"></c:if>
	<p>标题 <input name="title" value="${obj.title}"></p>
	<p>说明 <textarea name="content">${obj.content}</textarea></p>
	<p>开始（yyyy-MM-dd） <input name="staTime"> 结束 <input name="endTime"></p>
	<p>书籍上限 <input name="maxNum" value="${obj.maxNum}"> 有效天数 <input name="validity" value="${obj.validity}"></p>
	<button type="submit">保存</button>
</form>
<p><a href="/manage/appfreeactivity/list">活动列表</a></p>
</body>
</html>
