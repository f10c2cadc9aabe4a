<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${chapter.name}</title></head>
<body>
<h1>${book.name}</h1>
<h2>${chapterName}${chapter.name}</h2>
<div>${content}${chapter.content}</div>
<c:if test="${nextChapterId > 0}"><a href="/m/book/${book.id}/${nextChapterId}">Next</a></c:if>
</body>
</html>
