<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>作者团队红包</title></head>
<body>
<h1>作者团队红包</h1>
<c:if test="${not empty yaoqingren}"><p>${yaoqingren.user.name} 邀请你加入 ${yaoqingren.authorUser.name} 的团队</p>
<form method="post" action="/wx/ajax/activity/team/join">
	<input type="hidden" name="userId" value="${yaoqingren.id.authorId}"><input type="hidden" name="inviterId" value="${inviterId}">
	<button type="submit">加入团队</button>
</form></c:if>
<c:if test="${not empty myTeam}">
<p>我的团队：${myTeam.user.name}（${myTeam.number + myTeam.robot} 人，第 ${teamRank} 名），我的贡献 ${teamMember.contribute}（第 ${teamRankP} 名），红包 ${packetCount / 100} 元</p>
</c:if>
<h2>团队排名</h2>
<ul>
<c:forEach items="${teamResultFilter.items}" var="t">
	<li>${t.user.name} 团队：${t.number + t.robot} 人 <a href="${mode}rank?type=2&authorId=${t.authorId}">成员排名</a></li>
</c:forEach>
</ul>
<p><a href="${mode}invitation">邀请好友</a></p>
<p><a href="${mode}index">活动首页</a> <a href="${mode}rank">团队排名</a> <a href="${mode}award">我的红包</a> <a href="${mode}regular">活动规则</a> <a href="${mode}search">搜索团队</a></p>
</body>
</html>
