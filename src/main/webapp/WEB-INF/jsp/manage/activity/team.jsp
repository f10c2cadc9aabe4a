<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>作者团队</title></head>
<body>
<h1>作者团队</h1>
<table>
<tr><th>作者</th><th>成员</th><th>虚拟成员</th><th>排序</th><th></th></tr>
<c:forEach items="${teamResultFilter.items}" var="t">
<tr><td><a href="/manage/team/rank?authorId=${t.authorId}&pageSize=100">${t.user.name}</a></td><td>${t.number}</td><td>${t.robot}</td><td>${t.sequence}</td>
<td><form method="post" action="/manage/team/save"><input type="hidden" name="authorId" value="${t.authorId}">
排序 <input name="sq" value="${t.sequence}"> 虚拟成员 <input name="robot" value="${t.robot}"> <button type="submit">保存</button></form></td></tr>
</c:forEach>
</table>
<p><a href="/manage/team/withdraw">提现申请</a></p>
</body>
</html>
