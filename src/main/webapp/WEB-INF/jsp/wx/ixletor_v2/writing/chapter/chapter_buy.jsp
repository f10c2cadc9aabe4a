<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>buy chapter</title></head><body>
<h2>${book.name}: ${chapter.name}</h2>
<p>price ${price}, balance ${balance}, tickets ${ticket}<c:if test="${not empty discoutBook}">, discount ${discoutBook.rate}%</c:if><c:if test="${not empty buyOneBookPrice}">, whole book ${buyOneBookPrice}</c:if></p>
<c:if test="${not empty toolTip}"><p>${toolTip}</p></c:if>
<form method="post" action="/wx/buy/chapter/${chapter.id}">chapters <input name="buyCount" value="1"> <label><input type="checkbox" name="autoSub" value="true"<c:if test="${autoSubscribe}"> checked</c:if>> auto-subscribe</label> <button>buy</button></form>
<p><a href="/wx/buy/chapter/trial/${chapter.id}">unbought chapters</a> | <a href="/wx/accounts/topay">top up</a><c:if test="${canBookPack}"> | <a href="/wx/bookpack/index">book pack</a></c:if></p>
<p><c:if test="${prevChapterId > 0}"><a href="/wx/book/${book.id}/${prevChapterId}">previous</a> </c:if><c:if test="${nextChapterId > 0}"><a href="/wx/book/${book.id}/${nextChapterId}">next</a> </c:if><a href="${backUrl}">back</a></p>
</body></html>
