<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>限时活动</title></head>
<body>
<h1>限时活动</h1>
<c:forEach items="${requestScope}" var="e">
	<c:if test="${e.value.getClass().simpleName == 'Shelf'}">
	<h2>${e.value.name}</h2>
	<ul>
	<c:forEach items="${e.value.shelfObjectList}" var="o">
		<li><a href="/m/book/${o.id}">${o.name}</a></li>
	</c:forEach>
	</ul>
	</c:if>
</c:forEach>
<c:if test="${not empty limitTime}"><p>${limitTime}</p></c:if>
<c:forEach items="${maleBookList}" var="b"><p><a href="/m/book/${b.bookId}">${b.name}</a> ${b.authorName}</p></c:forEach>
<c:forEach items="${femaleBookList}" var="b"><p><a href="/m/book/${b.bookId}">${b.name}</a> ${b.authorName}</p></c:forEach>
<c:forEach items="${chubanBookList}" var="b"><p><a href="/m/book/${b.bookId}">${b.name}</a> ${b.authorName}</p></c:forEach>
</body>
</html>
