<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/shelf/edit_area</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>shelf: <t:show value="${shelf}"/></p>
<p>list: <t:show value="${list}"/></p>
<form method="post" action="/manage/shelf/edit"> position <input name="position" value="${fn:escapeXml(shelf.id)}"> name <input name="name" value="${fn:escapeXml(shelf.name)}"> type <input name="type" value="${shelf.type}">
<c:forEach items="${list}" var="r"><br> ids <input name="ids" value="${fn:escapeXml(r.id)}"> names <input name="names" value="${fn:escapeXml(r.name)}"> contents <input name="contents" value="${fn:escapeXml(r.content)}"> urls <input name="urls" value="${fn:escapeXml(r.url)}"> imgUrls <input name="imgUrls" value="${fn:escapeXml(r.imgUrl)}"> beginTime <input name="beginTime" value="${fn:escapeXml(r.beginTime)}"> endTime <input name="endTime" value="${fn:escapeXml(r.endTime)}"> turnPage <input name="turnPage" value="${r.turnPage}"> weight <input name="weight" value="${r.weight}"> gender <input name="gender" value="${r.gender}"></c:forEach>
<c:forEach begin="1" end="2"><br> ids <input name="ids"> names <input name="names"> contents <input name="contents"> urls <input name="urls"> imgUrls <input name="imgUrls"> beginTime <input name="beginTime"> endTime <input name="endTime"> turnPage <input name="turnPage"> weight <input name="weight"> gender <input name="gender"></c:forEach>
<br><button>editPost</button></form>
<h3>weights</h3>
<ul><c:forEach items="${weights}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>genders</h3>
<ul><c:forEach items="${genders}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>skipTypesChild</h3>
<ul><c:forEach items="${skipTypesChild}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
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
