<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新建礼包</title></head>
<body>
<h1>新建礼包</h1>
<p>男生书 ${maleBookIds}，女生书 ${femaleBookIds}，通用 ${bothBookIds}</p>
<form method="post" action="/manage/award/package/add">
	<input type="hidden" name="id" value="${obj.id}">
	<p>标题 <input name="title" value="${obj.title}"></p>
	<p>开始 <input name="beginTime" value="${obj.beginTime}"> 结束 <input name="endTime" value="${obj.endTime}"></p>
	<p>站点 <select name="site"><c:forEach items="${awardSite}" var="s"><option value="${s.value}">${s.desc}</option></c:forEach></select></p>
	<p>首日（男）<select name="awardManType"><c:forEach items="${awardType}" var="t"><option value="${t.value}">${t.desc}</option></c:forEach></select> 数量 <input name="awardManNumber"> 天 <input name="awardManDate" value="1"></p>
	<p>首日（女）<select name="awardGirlType"><c:forEach items="${awardType}" var="t"><option value="${t.value}">${t.desc}</option></c:forEach></select> 数量 <input name="awardGirlNumber"> 天 <input name="awardGirlDate" value="1"></p>
	<p>首日（通用）<select name="awardSecType"><c:forEach items="${awardType}" var="t"><option value="${t.value}">${t.desc}</option></c:forEach></select> 数量 <input name="awardSecNumber"> 天 <input name="awardSecDate" value="1"></p>
	<p>第2天 <select name="seriesType"><c:forEach items="${awardType}" var="t"><option value="${t.value}">${t.desc}</option></c:forEach></select> 数量 <input name="seriesNumber"> 天 <input name="seriesDate" value="1"></p>
	<p>第3天 <select name="seriesType"><c:forEach items="${awardType}" var="t"><option value="${t.value}">${t.desc}</option></c:forEach></select> 数量 <input name="seriesNumber"> 天 <input name="seriesDate" value="1"></p>
	<p>指定用户 <input name="userId" value="${obj.sendUsers}"></p>
	<p><label><input type="checkbox" name="publish" value="true">发布</label></p>
	<button type="submit">保存</button>
</form>
<p><a href="/manage/award/package/list">礼包列表</a></p>
</body>
</html>
