<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${title}</title></head><body>
<h1>${book.name}</h1>
<h2>${chapter.name}</h2>
<div>${pageVO.content}</div>
<p><c:if test="${prevChapterId > 0}"><a href="/sp/book/${book.id}/${prevChapterId}?site=${site}&liveId=${liveId}">prev</a></c:if>
 <a href="/sp/book/${book.id}/catalogs?site=${site}&liveId=${liveId}">catalog</a>
 <c:if test="${nextChapterId > 0}"><a href="/sp/book/${book.id}/${nextChapterId}?site=${site}&liveId=${liveId}">next</a></c:if></p>
<p>autofeed: ${autofeed}</p>
</body></html>
