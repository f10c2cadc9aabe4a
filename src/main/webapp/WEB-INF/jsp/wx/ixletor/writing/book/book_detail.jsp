<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Book</title></head>
<body>
<h1>${book.name}</h1>
<p>${summary}</p>
<p>${book.viewWords} | <c:forEach items="${bookTags}" var="t">${t} </c:forEach></p>
<c:if test="${lastChapter != null}"><p>Latest: <a href="/wx/book/${book.id}/${lastChapter.id}">${lastChapter.name}</a></p></c:if>
<p><a href="/wx/book/${book.id}/catalogs">Catalog</a> | <a href="/wx/review/${book.id}/list">Reviews</a> | <a href="/wx/reward/${book.id}/ranks">Tips</a> | <a href="/wx/book/${book.id}/otherbooks">Other books of the author</a></p>
<form method="post" action="/wx/ajax/book/${book.id}/favorite"><button type="submit">Add to shelf</button></form>
<form method="post" action="/wx/ajax/reward/${book.id}"><input type="hidden" name="type" value="1"><input type="number" name="quota" value="100"><button type="submit">Tip</button></form>
<h2>Other books</h2>
<ul><c:forEach items="${otherBooks}" var="b"><li><a href="/wx/book/${b.id}">${b.name}</a></li></c:forEach></ul>
<h2>Recommended</h2>
<ul><c:forEach items="${recommendedBooks}" var="b"><li><a href="/wx/book/${b.id}">${b.name}</a></li></c:forEach></ul>
</body>
</html>
