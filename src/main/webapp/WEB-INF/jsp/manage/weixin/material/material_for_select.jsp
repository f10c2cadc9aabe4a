<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>选择素材</title></head>
<body>
<h1>选择素材</h1>
<form action="/manage/weixin/config/material_page" method="get">
	<select name="weixinPublic"><c:forEach items="${publicTypes}" var="p"><option value="${p}"<c:if test="${p == weixinPublic}"> selected</c:if>>${p.desc}</option></c:forEach></select>
	<select name="materialType"><c:forEach items="${materialTypes}" var="t"><option value="${t}"<c:if test="${t == mt}"> selected</c:if>>${t.type}</option></c:forEach><option value="NEWS"<c:if test="${mt == null}"> selected</c:if>>news</option></select>
	<button>查看</button>
</form>
<c:if test="${error != null}"><p>${error}</p></c:if>
<form action="/manage/weixin/config/add_media" method="post">
	<input type="hidden" name="weixinPublic" value="${weixinPublic}"><input type="hidden" name="materialType" value="${materialType}">
	<p>共 ${materials.totalCount}</p>
	<c:forEach items="${materials.items}" var="m">
		<p><label><input type="checkbox" name="mediaId" value="${m.mediaId}">${m.mediaId} <c:choose><c:when test="${mt != null}">${m.name} ${m.url}</c:when><c:otherwise><c:forEach items="${m.articles}" var="a"> ${a.title}</c:forEach></c:otherwise></c:choose></label></p>
	</c:forEach>
	<button>添加回复</button>
</form>
<p>第 ${pageNum} 页 <a href="?weixinPublic=${weixinPublic}&materialType=${materialType}&pageNum=${pageNum + 1}">下一页</a></p>
</body>
</html>
