<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/top_list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>weight: <t:show value="${weight}"/></p>
<p>type: <t:show value="${type}"/></p>
<p>itemId: <t:show value="${itemId}"/></p>
<p>resId: <t:show value="${resId}"/></p>
<h3>list (${list.totalCount})</h3>
<table border="1"><c:forEach items="${list.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<p>weights: <t:show value="${weights}"/></p>
<p>status: <t:show value="${status}"/></p>
<p>layoutType: <t:show value="${layoutType}"/></p>
<p>site: <t:show value="${site}"/></p>
<h3>layoutTypes</h3>
<ul><c:forEach items="${layoutTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>siteTypes</h3>
<ul><c:forEach items="${siteTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>types</h3>
<ul><c:forEach items="${types}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
</body></html>
