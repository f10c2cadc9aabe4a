<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Review</title></head>
<body>
<h1>${review.title}</h1>
<p>${review.content}</p>
<p>${userCount} replies</p>
<ul><c:forEach items="${replys.items}" var="r"><li>${r.content}</li></c:forEach></ul>
<form method="post" action="/wx/ajax/review/${review.id}/reply"><input type="hidden" name="bookId" value="${bookId}"><textarea name="content"></textarea><button type="submit">Reply</button></form>
<form method="post" action="/wx/ajax/review/${review.id}/like"><input type="hidden" name="bookId" value="${bookId}"><button type="submit">Like</button></form>
<p><a href="/wx/review/${bookId}/list">All reviews</a></p>
</body>
</html>
