<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑积分任务</title></head>
<body>
<h1>编辑积分任务</h1>
<form method="post" action="/manage/integral/add" enctype="multipart/form-data">
	<input type="hidden" name="id" value="${id}">
	<p>标题 <input name="title" value="${obj.title}"> 图片 <input type="file" name="file"></p>
	<p>积分 <input name="count" value="${obj.integralCount}"> 达标积分 <input name="agreeIntegral" value="${obj.agreeIntegral}"> 排序 <input name="sequence" value="${obj.sequence}"></p>
	<p>积分类型 <select name="type"><c:forEach items="${types}" var="t"><option value="${t.value}" ${t.value == obj.integralType ? 'selected' : ''}>${t.desc}</option></c:forEach></select>
	任务类型 <select name="taskType"><c:forEach items="${tasks}" var="t"><option value="${t.value}" ${t.value == obj.taskType ? 'selected' : ''}>${t.desc}</option></c:forEach></select>
	分类 <select name="models"><c:forEach items="${models}" var="t"><option value="${t.value}" ${t.value == obj.taskMold ? 'selected' : ''}>${t.desc}</option></c:forEach></select></p>
	<p>跳转 <select name="turnType"><option value="0">无</option><c:forEach items="${skipTypes}" var="d"><option value="${d.val}" ${d.val == obj.turnType ? 'selected' : ''}>${d.des}</option></c:forEach></select>
	<label><input type="checkbox" name="isOnly" value="true" ${obj.onlyFirst ? 'checked' : ''}>仅首次</label></p>
	<p>额外奖励（第 n 种奖励的数量、天数填在第 n 格）：</p>
	<c:forEach items="${awardType}" var="a">
	<p><label><input type="checkbox" name="awardType" value="${a.value}">${a.desc}</label> 数量 <input name="awardNumber" value="0"> 天数 <input name="activityDay" value="0"></p>
	</c:forEach>
	<ul><c:forEach items="${awardDetail}" var="d"><li>${d.awardType} × ${d.awardNumber}（${d.activityDay} 天）</li></c:forEach></ul>
	<button type="submit">保存</button>
</form>
<p><a href="/manage/integral/list">任务列表</a></p>
</body>
</html>
