<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${titleRecommend.name}</title></head>
<body>
<h1>${titleRecommend.name}</h1>
<p><a href="/wx/channel/male">${channelMale.name}</a> | <a href="/wx/channel/female">${channelFemale.name}</a> | <a href="/wx/channel/classic">${channelClassic.name}</a> | <a href="/wx/channel/free">${channelFree.name}</a> | <a href="/wx/v2/rank">${channelRank.name}</a> | <a href="/wx/category/list">${channelCategory.name}</a></p>
<p><a href="${titleDiscovery.url}">${titleDiscovery.name}</a> | <a href="${titleFree.url}">${titleFree.name}</a> | <a href="${titleLive.url}">${titleLive.name}</a></p>
<ul><c:forEach items="${bookList}" var="b"><li><a href="${b.url}">${b.name}</a> ${b.intro}</li></c:forEach></ul>
<c:if test="${qrcode != null}"><p><img src="${qrcode}" alt="QR code"></p></c:if>
<c:if test="${appDownloadShow}"><p><a href="/wx/links/app/download">Get the app</a></p></c:if>
<p><a href="/wx/search_page">Search</a> | <a href="/wx/discovery">Discovery</a></p>
</body>
</html>
