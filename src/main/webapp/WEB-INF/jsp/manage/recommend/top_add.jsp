<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/top_add</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>siteTypes</h3>
<ul><c:forEach items="${siteTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<form method="post" action="/manage/recommend_top/batch_add"> liveIds <input name="liveIds"> site <input name="site"> status <input name="status"> <button>batchAdd</button></form>
</body></html>
