<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/audit/booksetting/scheduled_open_list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>resultList (${resultList.totalCount})</h3>
<table border="1"><c:forEach items="${resultList.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<p>scheduledOpenQuery: <t:show value="${scheduledOpenQuery}"/></p>
<h3>cpIds</h3>
<ul><c:forEach items="${cpIds}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
</body></html>
