<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Search</title></head>
<body>
<h1>Search</h1>
<form method="get" action="/m/search_book"><input type="hidden" name="pageNum" value="1"><input name="queryStr"><button type="submit">Search</button></form>
<h2>Recommended</h2>
<ul><c:forEach items="${recommendList}" var="r"><li><a href="/m/book/${r.id}">${r.name}</a></li></c:forEach></ul>
<h2>You may like</h2>
<ul><c:forEach items="${guessULike}" var="r"><li><a href="/m/book/${r.id}">${r.name}</a> ${r.authorName} ${r.sort}</li></c:forEach></ul>
</body>
</html>
