<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>团队成员</title></head>
<body>
<h1>团队成员</h1>
<p>作者：${author.name}</p>
<table>
<tr><th>成员</th><th>贡献</th><th>红包</th><th>奖金</th><th></th></tr>
<c:forEach items="${teamMemberResultFilter.items}" var="m">
<tr><td>${m.user.name}</td><td>${m.contribute}</td><td>${m.sum}</td><td>${m.award}</td>
<td><form method="post" action="/manage/team/ticket"><input type="hidden" name="userId" value="${m.user.id}">奖金（元） <input name="money"> <button type="submit">发放</button></form></td></tr>
</c:forEach>
</table>
<h2>虚拟成员</h2>
<ul>
<c:forEach items="${robots}" var="m">
	<li>${m.user.name}：<form method="post" action="/manage/team/updateContribute"><input type="hidden" name="userId" value="${m.user.id}"><input name="contribute" value="${m.contribute}"> <button type="submit">修改贡献</button></form></li>
</c:forEach>
</ul>
<form method="post" action="/manage/team/addNewUser">
	<input type="hidden" name="authorId" value="${author.id}">
	名字 <input name="name"> 邮箱 <input name="email"> 贡献 <input name="contribute" value="0"> <button type="submit">添加虚拟成员</button>
</form>
<p><a href="/manage/team/list">团队列表</a></p>
</body>
</html>
