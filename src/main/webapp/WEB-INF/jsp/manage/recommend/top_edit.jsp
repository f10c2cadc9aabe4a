<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/top_edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>obj: <t:show value="${obj}"/></p>
<p>book: <t:show value="${book}"/></p>
<h3>siteTypes</h3>
<ul><c:forEach items="${siteTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>dicList</h3>
<ul><c:forEach items="${dicList}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>flag: <t:show value="${flag}"/></p>
<h3>layoutTypes</h3>
<ul><c:forEach items="${layoutTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
</body></html>
