<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>我的红包</title></head>
<body>
<h1>我的红包</h1>
<p>红包 ${count} 个，共 ${sum / 100} 元；奖金 ${jj / 100} 元</p>
<ul>
<c:forEach items="${list}" var="k">
	<li>${k.createTime}：${k.total / 100} 元（类型 ${k.packetType}，状态 ${k.status}）</li>
</c:forEach>
</ul>
<form method="post" action="/wx/ajax/activity/team/activate"><input type="hidden" name="type" value="1"><button type="submit">激活红包</button></form>
<c:choose>
<c:when test="${account}">
<form method="post" action="/wx/ajax/activity/team/withdraw"><input type="hidden" name="type" value="1"><button type="submit">提现红包</button></form>
<form method="post" action="/wx/ajax/activity/team/withdraw"><input type="hidden" name="type" value="2"><button type="submit">提现奖金</button></form>
<p><a href="${mode}myAccount">我的账户</a></p>
</c:when>
<c:otherwise><p><a href="${mode}getDeposit">绑定账户后提现</a></p></c:otherwise>
</c:choose>
<p><a href="${mode}index">活动首页</a> <a href="${mode}rank">团队排名</a> <a href="${mode}award">我的红包</a> <a href="${mode}regular">活动规则</a> <a href="${mode}search">搜索团队</a></p>
</body>
</html>
