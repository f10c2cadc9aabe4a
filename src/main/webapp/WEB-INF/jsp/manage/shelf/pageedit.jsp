<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/shelf/pageedit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>ps: <t:show value="${ps}"/></p>
<c:choose><c:when test="${empty ps}">
<form method="post" action="/manage/shelf/page/add"> page <input name="page"> name <input name="name"> ids <input name="ids"> attrs <input name="attrs"> <button>addPagePost</button></form>
</c:when><c:otherwise>
<form method="post" action="/manage/shelf/page/edit"> page <input name="page" value="${fn:escapeXml(ps.page)}"> name <input name="name" value="${fn:escapeXml(ps.name)}">
<c:forEach items="${ps.content.mapList}" var="m"><br> ids <input name="ids" value="${fn:escapeXml(m.key)}"> attrs <input name="attrs" value="${fn:escapeXml(m.value)}"></c:forEach>
<c:if test="${empty ps.content.mapList}"><br> ids <input name="ids"> attrs <input name="attrs"></c:if>
<br><button>editPagePost</button></form>
<form method="post" action="/manage/shelf/page/edit"><input type="hidden" name="page" value="${fn:escapeXml(ps.page)}"><input type="hidden" name="name" value="${fn:escapeXml(ps.name)}"><c:forEach items="${ps.content.mapList}" var="m"><input type="hidden" name="ids" value="${fn:escapeXml(m.key)}"><input type="hidden" name="attrs" value="${fn:escapeXml(m.value)}"></c:forEach> new entry: ids <input name="ids"> attrs <input name="attrs"> <button>editPagePost</button></form>
</c:otherwise></c:choose>
<form method="get" action="/manage/shelf"> id <input name="id"> page <input name="page"> <button>list</button></form>
<form method="get" action="/manage/shelf/addShortRecommend"> bookId <input name="bookId"> recommend <input name="recommend"> type <input name="type"> <button>addBookShortRecommend</button></form>
<form method="get" action="/manage/shelf/delete"> id <input name="id"> <button>editPost</button></form>
<form method="get" action="/manage/shelf/edit"> id <input name="id"> <button>editGet</button></form>
<form method="get" action="/manage/shelf/get/shelf"> idpre <input name="idpre"> pageSize <input name="pageSize"> <button>getShelfByIds</button></form>
<form method="get" action="/manage/shelf/getShortRecommend"> bookId <input name="bookId"> type <input name="type"> <button>getBookShortRecommend</button></form>
<form method="get" action="/manage/shelf/listHistory"> id <input name="id"> page <input name="page"> <button>listHistory</button></form>
<form method="get" action="/manage/shelf/page"> page <input name="page"> <button>listPage</button></form>
<form method="get" action="/manage/shelf/page/add"> page <input name="page"> <button>addPageGet</button></form>
<form method="get" action="/manage/shelf/page/edit"> page <input name="page"> <button>editPageGet</button></form>
<form method="get" action="/manage/shelf/reload"> id <input name="id"> <button>reload</button></form>
<form method="get" action="/manage/shelf/removeHistory"> id <input name="id"> page <input name="page"> <button>removeHistory</button></form>
</body></html>
