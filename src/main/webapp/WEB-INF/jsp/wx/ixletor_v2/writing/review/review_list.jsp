<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Reviews</title></head>
<body>
<h1>Reviews of <a href="/wx/book/${book.id}">${book.name}</a></h1>
<ul><c:forEach items="${bestReviews.items}" var="r"><li><a href="/wx/review/${r.id}/detail?bookId=${book.id}">${r.title}</a> ${r.content}</li></c:forEach></ul>
<ul><c:forEach items="${reviews.items}" var="r"><li><a href="/wx/review/${r.id}/detail?bookId=${book.id}">${r.title}</a> ${r.content} (${r.userVO.name})</li></c:forEach></ul>
<form method="post" action="/wx/ajax/review/${book.id}/write"><input name="title"><textarea name="content"></textarea><button type="submit">Write a review</button></form>
</body>
</html>
