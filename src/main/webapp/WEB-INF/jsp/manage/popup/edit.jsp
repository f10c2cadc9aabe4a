<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新建弹框</title></head>
<body>
<h1>新建弹框</h1>
<form method="post" action="/manage/popup/add" enctype="multipart/form-data">
	<c:if test="${not empty obj}"><input type="hidden" name="id" value="${obj.id}"></c:if>
	<p>标题 <input name="title" value="${obj.title}"></p>
	<p>开始 <input name="beginTime" value="${obj.beginTime}"> 结束 <input name="endTime" value="${obj.endTime}"></p>
	<p>站点 <input name="site" value="${empty obj ? 3 : obj.site}"> 位置 <select name="location"><c:forEach items="${apparePage}" var="d"><option value="${d.val}">${d.des}</option></c:forEach></select></p>
	<p>对象 <select name="popUser"><c:forEach items="${popUser}" var="d"><option value="${d.val}">${d.des}</option></c:forEach></select> 指定用户 <input name="userId" value="${obj.pupUsers}"></p>
	<p>跳转类型 <select name="turnType"><c:forEach items="${skipTypes}" var="d"><option value="${d.val}">${d.des}</option></c:forEach></select>
	跳转页面 <select name="turnPage"><option value="0">无</option><c:forEach items="${skipTypesChild}" var="d"><option value="${d.val}">${d.des}</option></c:forEach></select>
	链接 <input name="url" value="${obj.turUrl}"></p>
	<p>展示 <select name="showType"><c:forEach items="${showType}" var="s"><option value="${s.value}">${s.desc}</option></c:forEach></select>
	权重 <select name="weight"><c:forEach items="${weights}" var="w"><option value="${w.value}">${w.desc}</option></c:forEach></select>
	<label><input type="checkbox" name="needlogin" value="true">需登录</label></p>
	<p>渠道 <c:forEach items="${markets}" var="d"><label><input type="checkbox" name="channel" value="${d.val}">${d.des}</label> </c:forEach><label><input type="checkbox" name="clientType" value="all">全部</label></p>
	<p>图片 <input type="file" name="file"></p>
	<p><label><input type="checkbox" name="publish" value="true">发布</label></p>
	<button type="submit">保存</button>
</form>
<p><a href="/manage/popup/list">弹框列表</a></p>
</body>
</html>
