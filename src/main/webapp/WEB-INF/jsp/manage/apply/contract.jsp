<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/apply/contract</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>userVO: <t:show value="${userVO}"/></p>
<p>userAuthor: <t:show value="${userAuthor}"/></p>
<p>apply: <t:show value="${apply}"/></p>
<h3>enumIdType</h3>
<ul><c:forEach items="${enumIdType}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
</body></html>
