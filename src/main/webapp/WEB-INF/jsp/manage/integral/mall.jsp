<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>积分商城</title></head>
<body>
<h1>积分商城</h1>
<p>当前分类 ${xtype}：<a href="/manage/integral/mall/list?type=1">实物</a> <a href="/manage/integral/mall/list?type=2">非实物</a> <a href="/manage/integral/mall/list?type=3">书券</a></p>
<h2>实物</h2>
<table>
<tr><th>ID</th><th>数量</th><th>单位</th><th>库存</th><th>所需积分</th><th>有效期</th><th>已兑换</th><th>状态</th></tr>
<c:forEach items="${list1}" var="m">
<tr><td>${m.id}</td><td>${m.count}</td><td>${m.unit}</td><td>${m.number}</td><td>${m.integralCount}</td><td>${m.validity}</td><td>${m.exchangeCount}</td><td>${m.status}</td></tr>
</c:forEach>
</table>
<h2>非实物</h2>
<table>
<tr><th>ID</th><th>数量</th><th>单位</th><th>库存</th><th>所需积分</th><th>有效期</th><th>已兑换</th><th>状态</th></tr>
<c:forEach items="${list2}" var="m">
<tr><td>${m.id}</td><td>${m.count}</td><td>${m.unit}</td><td>${m.number}</td><td>${m.integralCount}</td><td>${m.validity}</td><td>${m.exchangeCount}</td><td>${m.status}</td></tr>
</c:forEach>
</table>
<h2>书券（1）</h2>
<table>
<tr><th>ID</th><th>数量</th><th>单位</th><th>库存</th><th>所需积分</th><th>有效期</th><th>已兑换</th><th>状态</th></tr>
<c:forEach items="${list3}" var="m">
<tr><td>${m.id}</td><td>${m.count}</td><td>${m.unit}</td><td>${m.number}</td><td>${m.integralCount}</td><td>${m.validity}</td><td>${m.exchangeCount}</td><td>${m.status}</td></tr>
</c:forEach>
</table>
<h2>书券（2）</h2>
<table>
<tr><th>ID</th><th>数量</th><th>单位</th><th>库存</th><th>所需积分</th><th>有效期</th><th>已兑换</th><th>状态</th></tr>
<c:forEach items="${list4}" var="m">
<tr><td>${m.id}</td><td>${m.count}</td><td>${m.unit}</td><td>${m.number}</td><td>${m.integralCount}</td><td>${m.validity}</td><td>${m.exchangeCount}</td><td>${m.status}</td></tr>
</c:forEach>
</table>
<h2>书券（3）</h2>
<table>
<tr><th>ID</th><th>数量</th><th>单位</th><th>库存</th><th>所需积分</th><th>有效期</th><th>已兑换</th><th>状态</th></tr>
<c:forEach items="${list5}" var="m">
<tr><td>${m.id}</td><td>${m.count}</td><td>${m.unit}</td><td>${m.number}</td><td>${m.integralCount}</td><td>${m.validity}</td><td>${m.exchangeCount}</td><td>${m.status}</td></tr>
</c:forEach>
</table>
<p>商品通过 POST /manage/integral/mall/add（JSON：type 与 integralMallArr）保存。</p>
<form method="get" action="/manage/integral/mall/check/book">书籍ID <input name="bookId"> <button type="submit">校验书籍</button></form>
<p><a href="/manage/integral/list">积分任务</a></p>
</body>
</html>
