<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/audit/auditchapter/newbookchapterlist</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>list (${list.totalCount})</h3>
<table border="1"><c:forEach items="${list.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<h3>cps</h3>
<ul><c:forEach items="${cps}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>pd</h3>
<ul><c:forEach items="${pd}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>setting: <t:show value="${setting}"/></p>
<p><a href="/manage/audit/auditchapter/newbookchapterlist">/manage/audit/auditchapter/newbookchapterlist</a> | <a href="/manage/audit/auditchapter/newchapterlist">/manage/audit/auditchapter/newchapterlist</a> | <a href="/manage/audit/auditchapter/passlist">/manage/audit/auditchapter/passlist</a> | <a href="/manage/audit/auditchapter/vitalbook">/manage/audit/auditchapter/vitalbook</a></p>
</body></html>
