<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>接收消息</title></head>
<body>
<h1>接收消息</h1>
<form action="/manage/weixin/user/inf/log/list" method="get">
	<p>开始 <input name="startTime" value="${startTime}"> 结束 <input name="endTime" value="${endTime}"> openId <input name="openId" value="${openId}"> 昵称 <input name="nickName" value="${nickName}"> userInfId <input name="userInfId" value="${userInfId}"> 内容 <input name="content" value="${content}"></p>
	<p>消息
	<label><input type="checkbox" name="typeMessage" value="text"<c:if test="${text}"> checked</c:if>>text</label>
	<label><input type="checkbox" name="typeMessage" value="location"<c:if test="${location}"> checked</c:if>>location</label>
	<label><input type="checkbox" name="typeMessage" value="voice"<c:if test="${voice}"> checked</c:if>>voice</label>
	<label><input type="checkbox" name="typeMessage" value="video"<c:if test="${video}"> checked</c:if>>video</label>
	<label><input type="checkbox" name="typeMessage" value="shortvideo"<c:if test="${shortvideo}"> checked</c:if>>shortvideo</label>
	<label><input type="checkbox" name="typeMessage" value="image"<c:if test="${image}"> checked</c:if>>image</label>
	<label><input type="checkbox" name="typeMessage" value="link"<c:if test="${link}"> checked</c:if>>link</label></p>
	<p>事件
	<label><input type="checkbox" name="eventKey" value="subscribe"<c:if test="${subscribe}"> checked</c:if>>subscribe</label>
	<label><input type="checkbox" name="eventKey" value="unsubscribe"<c:if test="${unsubscribe}"> checked</c:if>>unsubscribe</label>
	<label><input type="checkbox" name="eventKey" value="LOCATION"<c:if test="${LOCATION}"> checked</c:if>>LOCATION</label>
	<label><input type="checkbox" name="eventKey" value="CLICK"<c:if test="${CLICK}"> checked</c:if>>CLICK</label>
	<label><input type="checkbox" name="eventKey" value="VIEW"<c:if test="${VIEW}"> checked</c:if>>VIEW</label>
	<label><input type="checkbox" name="eventKey" value="SCAN"<c:if test="${SCAN}"> checked</c:if>>SCAN</label>
	<label><input type="checkbox" name="eventKey" value="TEMPLATESENDJOBFINISH"<c:if test="${TEMPLATESENDJOBFINISH}"> checked</c:if>>TEMPLATESENDJOBFINISH</label></p>
	<button>查找</button>
</form>
<p>未选：${listType}</p>
<c:if test="${mrRf != null}">
<p>共 ${mrRf.totalCount}</p>
<table>
<c:forEach items="${mrRf.items}" var="m">
	<tr><td>${m.id}</td><td>${m.weixinUserInfId}</td><td>${m.messageType}</td><td>${m.eventKey}</td><td>${m.content}${m.title}${m.url}</td><td>${m.logCreateTime}</td></tr>
</c:forEach>
</table>
<p>第 ${pageNum} 页 <c:if test="${mrRf.haveNextPage}"><a href="?startTime=${startTime}&endTime=${endTime}&openId=${openId}&nickName=${nickName}&userInfId=${userInfId}&content=${content}&pageNum=${pageNum + 1}">下一页</a></c:if></p>
</c:if>
<p><a href="/manage/weixin/user/inf/index">微信用户</a></p>
</body>
</html>
