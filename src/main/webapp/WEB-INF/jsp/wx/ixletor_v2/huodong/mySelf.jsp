<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>我的团队</title></head>
<body>
<h1>我的团队</h1>
<p>${team.user.name} 的团队：${team.number + team.robot} 人，第 ${ranking} 名</p>
<p>邀请 ${inviteQ} 人，领取 ${receiveQ}；昨日邀请 ${inviteY} 人，领取 ${receiveY}</p>
<ul>
<c:forEach items="${teamResultFilter.items}" var="t">
	<li>${t.user.name} 团队：${t.number + t.robot} 人 <a href="${mode}rank?type=2&authorId=${t.authorId}">成员排名</a></li>
</c:forEach>
</ul>
<ul>
<c:forEach items="${teamMemberServiceRank.items}" var="m">
	<li>${m.user.name}：贡献 ${m.contribute}</li>
</c:forEach>
</ul>
<p><a href="${mode}invitation">邀请好友</a></p>
<p><a href="${mode}index">活动首页</a> <a href="${mode}rank">团队排名</a> <a href="${mode}award">我的红包</a> <a href="${mode}regular">活动规则</a> <a href="${mode}search">搜索团队</a></p>
</body>
</html>
