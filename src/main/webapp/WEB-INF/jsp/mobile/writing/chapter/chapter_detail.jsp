<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${chapter.name}</title></head>
<body>
<h1>${bookName}</h1>
<h2>${volume.name} ${chapter.name}</h2>
<div>${chapter.content}</div>
<p>
<c:if test="${prevChapterId > 0}"><a href="/m/book/${book.id}/${prevChapterId}">Previous</a></c:if>
<a href="/m/book/${book.id}/catalogs">Catalog</a>
<c:if test="${nextChapterId > 0}"><a href="/m/book/${book.id}/${nextChapterId}">Next</a></c:if>
</p>
<form method="post" action="/m/ajax/i/autofeed"><input type="hidden" name="bookId" value="${book.id}"><button type="submit">Auto-subscribe: ${autofeed}</button></form>
<form method="post" action="/m/ajax/book/${book.id}/favorite"><button type="submit">Add to shelf</button></form>
</body>
</html>
