<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/look/monitor_compareCpBook</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>books: <t:show value="${books}"/></p>
<h3>bookMonitors</h3>
<ul><c:forEach items="${bookMonitors}" var="o"><li>${o.bookId} ${o.bookName}: <c:forEach items="${o.msgList}" var="m">${m} </c:forEach></li></c:forEach></ul>
<p>errorMsg: <t:show value="${errorMsg}"/></p>
</body></html>
