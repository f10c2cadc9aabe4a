<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/look/replylist</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>object: <t:show value="${object}"/></p>
<h3>rf (${rf.totalCount})</h3>
<table border="1"><c:forEach items="${rf.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<p>id: <t:show value="${id}"/></p>
<p><a href="/manage/look">/manage/look</a></p>
</body></html>
