<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>提现申请</title></head>
<body>
<h1>提现申请</h1>
<table>
<tr><th>ID</th><th>用户</th><th>金额（分）</th><th>类型</th><th>状态</th><th>申请时间</th><th>手机</th></tr>
<c:forEach items="${withdrawResultFilter.items}" var="w">
<tr><td>${w.id}</td><td>${w.userId}</td><td>${w.money}</td><td>${w.type}</td><td>${w.status}</td><td>${w.applyTime}</td><td>${w.userAccountExtend.mobile}</td></tr>
</c:forEach>
</table>
<p><a href="/manage/team/list">团队列表</a></p>
</body>
</html>
