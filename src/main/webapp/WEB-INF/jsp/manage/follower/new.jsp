<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/follower/new</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>userId: <t:show value="${userId}"/></p>
<p>count: <t:show value="${count}"/></p>
<p>lastTime: <t:show value="${lastTime}"/></p>
<h3>flist</h3>
<ul><c:forEach items="${flist}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p><a href="/manage/new/follower">/manage/new/follower</a></p>
<form method="post" action="/manage/new/follower"> userId <input name="userId"> <button>manageNewFollowerCount</button></form>
</body></html>
