<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/operate_edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>siteTypes</h3>
<ul><c:forEach items="${siteTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>isEdit: <t:show value="${isEdit}"/></p>
<p>obj: <t:show value="${obj}"/></p>
<form method="post" action="/manage/recommend_ops/add"> id <input name="id"> site <input name="site"> activeTime <input name="activeTime"> maleLives <input name="maleLives"> femaleLives <input name="femaleLives"> <button>add</button></form>
</body></html>
