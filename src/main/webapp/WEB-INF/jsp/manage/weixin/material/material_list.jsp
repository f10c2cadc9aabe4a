<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>素材</title></head>
<body>
<h1>素材：${weixinPublic.desc}</h1>
<form action="/manage/weixin/material_page" method="get">
	<select name="weixinPublic"><c:forEach items="${publicTypes}" var="p"><option value="${p}"<c:if test="${p == weixinPublic}"> selected</c:if>>${p.desc}</option></c:forEach></select>
	<select name="materialType"><c:forEach items="${materialTypes}" var="t"><option value="${t}"<c:if test="${t == mt}"> selected</c:if>>${t.type}</option></c:forEach><option value="news"<c:if test="${mt == null}"> selected</c:if>>news</option></select>
	<button>查看</button>
</form>
<c:if test="${error != null}"><p>${error}</p></c:if>
<p>共 ${materials.totalCount}</p>
<table>
<c:forEach items="${materials.items}" var="m">
	<tr><td>${m.mediaId}</td>
	<c:choose><c:when test="${mt != null}"><td>${m.name}</td><td>${m.url}</td>
	<td><c:choose><c:when test="${mt.type == 'video'}"><a href="/manage/weixin/get_video_url?weixinPublic=${weixinPublic}&mediaId=${m.mediaId}">查看</a></c:when><c:otherwise><a href="/manage/weixin/get_voice_img_material?weixinPublic=${weixinPublic}&mediaId=${m.mediaId}">查看</a></c:otherwise></c:choose></td></c:when>
	<c:otherwise><td><c:forEach items="${m.articles}" var="a">${a.title} </c:forEach></td></c:otherwise></c:choose>
	<td><a href="/manage/weixin/sendnews/add?type=${type}&mediaId=${m.mediaId}">定时群发</a></td></tr>
</c:forEach>
</table>
<p>第 ${pageNum} 页 <a href="?weixinPublic=${weixinPublic}&materialType=${materialType}&pageNum=${pageNum + 1}">下一页</a></p>
<p><a href="/manage/weixin/material/add?weixinPublic=${weixinPublic}&materialType=${materialType}">添加素材</a> <a href="/manage/weixin/material/add?weixinPublic=${weixinPublic}&materialType=news">添加图文素材</a>
 <a href="/manage/weixin/upload_temp_page">临时素材</a> <a href="/manage/weixin/material/toAddNews">图文群发</a></p>
</body>
</html>
