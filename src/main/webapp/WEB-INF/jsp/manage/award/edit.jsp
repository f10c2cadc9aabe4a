<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新建奖励</title></head>
<body>
<h1>新建奖励</h1>
<form method="post" action="/manage/award/add" enctype="multipart/form-data">
	<p>对象：<select name="popUser"><c:forEach items="${popUser}" var="u"><option value="${u.val}">${u.des}</option></c:forEach></select></p>
	<p>标题 <input name="title" value="${none.title}"></p>
	<p>开始 <input name="beginTime" value="${none.beginTime}"> 结束 <input name="endTime" value="${none.endTime}"></p>
	<p>奖励 <select name="awardType"><c:forEach items="${awardType}" var="t"><option value="${t.value}">${t.desc}</option></c:forEach></select>
	数量 <input name="awardNumber"> 天数 <input name="activityDay" value="1"></p>
	<p>弹窗标题 <input name="popTitle" value="${obj.title}"> 图片 <input type="file" name="file"> 链接 <input name="url"></p>
	<p>指定用户 <input name="userId" value="${sendUsers}"></p>
	<p><label><input type="checkbox" name="publish" value="true">发布</label></p>
	<button type="submit">保存</button>
</form>
<p><a href="/manage/award/list">奖励列表</a></p>
</body>
</html>
