<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/review/book_reply_list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>id: <t:show value="${id}"/></p>
<p>name: <t:show value="${name}"/></p>
<p>content: <t:show value="${content}"/></p>
<p>type: <t:show value="${type}"/></p>
<p>host: <t:show value="${host}"/></p>
<h3>list (${list.totalCount})</h3>
<table border="1"><c:forEach items="${list.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<p>orderByTime: <t:show value="${orderByTime}"/></p>
<form method="get" action="/manage/comment/chapter/review/list"> bookId <input name="bookId"> chapterId1 <input name="chapterId1"> chapterId2 <input name="chapterId2"> orderByTime <input name="orderByTime"> pageNo <input name="pageNo"> pageSize <input name="pageSize"> <button>chapterReviews</button></form>
<form method="get" action="/manage/comment/look/review"> pageNo <input name="pageNo"> pageSize <input name="pageSize"> bookId <input name="bookId"> <button>lookReview</button></form>
</body></html>
