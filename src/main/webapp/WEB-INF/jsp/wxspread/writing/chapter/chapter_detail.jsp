<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${title}</title></head><body>
<h1>${book.name}</h1>
<h2>${chapter.name}</h2>
<div>${pageVO.content}</div>
<p><c:if test="${prevChapterId > 0}"><a href="/wxsp/book/${book.id}/${prevChapterId}/0_0">prev</a></c:if>
 <a href="/wxsp/book/${book.id}/catalogs">catalog</a>
 <c:if test="${nextChapterId > 0}"><a href="/wxsp/book/${book.id}/${nextChapterId}/0_0">next</a></c:if></p>
<p>autofeed: ${autofeed}</p>
</body></html>
