<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>处理工单</title></head>
<body>
<h1>工单 ${obj.id}</h1>
<c:if test="${empty obj}"><p>工单不存在</p></c:if>
<c:if test="${not empty obj}">
<p>用户：${obj.userId}，状态：${obj.statusDesc}，版本：${appVersion}</p>
<form action="/manage/workorder/updateQuestionType" method="post">
	<input type="hidden" name="id" value="${obj.id}">
	问题类型 <select name="questionType"><c:forEach items="${questionTypes}" var="d"><option value="${d.val}" <c:if test="${d.val == obj.questionType}">selected</c:if>>${d.des}</option></c:forEach></select>
	<button type="submit">保存</button>
</form>
<form action="/manage/workorder/updateAttribute" method="post">
	<input type="hidden" name="id" value="${obj.id}">
	属性 <select name="attribute"><c:forEach items="${attributes}" var="d"><option value="${d.val}" <c:if test="${d.val == obj.attribute}">selected</c:if>>${d.des}</option></c:forEach></select>
	<button type="submit">保存</button>
</form>
<ul>
	<c:forEach items="${list}" var="m"><li>${m.createTime} <c:if test="${m.answer}">客服：</c:if>${m.content}</li></c:forEach>
</ul>
<a href="/manage/workorder/pageList?id=${obj.id}&pageNo=2&pageSize=10">更早的消息</a>
<form action="/manage/workorder/addIphoneMessage" method="post">
	<input type="hidden" name="questionId" value="${obj.id}"><input type="hidden" name="uuid" value="${obj.userId}">
	<input type="hidden" name="appVersion" value="${appVersion}"><input type="hidden" name="type" value="${type}">
	<textarea name="content"></textarea> <button type="submit">回复</button>
</form>
<form action="/manage/workorder/closeOrder" method="post">
	<input type="hidden" name="id" value="${obj.id}"><input type="hidden" name="uuid" value="${obj.userId}">
	<input type="hidden" name="appVersion" value="${appVersion}"><input type="hidden" name="type" value="${type}">
	<button type="submit">关闭工单</button>
</form>
</c:if>
<p><a href="/manage/workorder/list">返回列表</a></p>
</body>
</html>
