<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>buy ${chapter.name}</title></head><body>
<h1>${book.name}</h1>
<h2>${chapter.name}</h2>
<p>${cStr}</p>
<p>price ${price}, balance ${balance}, ticket ${ticket}<c:if test="${not empty buyOneBookPrice}">, whole book ${buyOneBookPrice}</c:if></p>
<form method="post" action="/sp/api/buy/chapter/${chapter.id}"><input type="hidden" name="site" value="${site}"><input type="hidden" name="liveId" value="${liveId}">
 chapters <input name="buyCount" value="1"> auto <input type="checkbox" name="autoSub" value="true" <c:if test="${autoSubscribe}">checked</c:if>> <button>buy</button></form>
<p><a href="/sp/api/buy/chapter/trial/${chapter.id}?site=${site}&liveId=${liveId}">batch quote</a> | <a href="/sp/accounts/pay?site=${site}&liveId=${liveId}&backUrl=/sp/buy/chapter/${chapter.id}">top up</a></p>
<p><c:if test="${prevChapterId > 0}"><a href="/sp/book/${book.id}/${prevChapterId}?site=${site}&liveId=${liveId}">prev</a></c:if>
 <c:if test="${nextChapterId > 0}"><a href="/sp/book/${book.id}/${nextChapterId}?site=${site}&liveId=${liveId}">next</a></c:if></p>
</body></html>
