<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/shelf/edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>shelf: <t:show value="${shelf}"/></p>
<p>list: <t:show value="${list}"/></p>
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
<form method="post" action="/manage/shelf/setBookRecommend"> bookId <input name="bookId"> recommend <input name="recommend"> type <input name="type"> <button>setBookRecommend</button></form>
</body></html>
