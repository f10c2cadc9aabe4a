<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑闪屏</title></head>
<body>
<h1>编辑闪屏</h1>
<form method="post" action="/manage/openscream/add" enctype="multipart/form-data">
	<c:if test="${not empty obj}"><input type="hidden" name="id" value="${obj.id}"></c:if>
	<p>标题 <input name="title" value="${obj.title}"></p>
	<p>图片 <input type="file" name="file"> <c:if test="${not empty obj.imgUrl}"><img src="${obj.imgUrl}" width="60"></c:if></p>
	<p>开始 <input name="beginTime" value="${obj.beginTime}"> 结束 <input name="endTime" value="${obj.endTime}"></p>
	<p>对象 <select name="popUser"><c:forEach items="${sendUser}" var="d"><option value="${d.val}">${d.des}</option></c:forEach></select> 指定用户 <input name="userId" value="${obj.sendUserId}"></p>
	<p>跳转 <select name="turnType"><c:forEach items="${turnType}" var="d"><option value="${d.val}">${d.des}</option></c:forEach></select>
	链接 <input name="url" value="${tdurl}"> 书籍/书评ID <input name="objId" value="${tdbookId}"> 专题ID <input name="sId" value="${tdsId}"></p>
	<p>渠道 <c:forEach items="${markets}" var="d"><label><input type="checkbox" name="channel" value="${d.val}">${d.des}</label> </c:forEach><label><input type="checkbox" name="clientType" value="all">全部</label></p>
	<p><label><input type="checkbox" name="publish" value="true">发布</label></p>
	<button type="submit">保存</button>
</form>
<p><a href="/manage/openscream/list">闪屏列表</a></p>
</body>
</html>
