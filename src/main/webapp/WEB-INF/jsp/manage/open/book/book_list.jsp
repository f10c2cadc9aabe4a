<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/open/book/book_list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>cpId: <c:out value="${cpId}"/></p>
<p>batchId: <c:out value="${batchId}"/></p>
<p>isfinish: <c:out value="${isfinish}"/></p>
<p>status: <c:out value="${status}"/></p>
<p>qdBookId: <c:out value="${qdBookId}"/></p>
<p>lkBookId: <c:out value="${lkBookId}"/></p>
<p>bookName: <c:out value="${bookName}"/></p>
<p>minWords: <c:out value="${minWords}"/></p>
<p>maxWords: <c:out value="${maxWords}"/></p>
<p>group: <c:out value="${group}"/></p>
<p>sort1: <c:out value="${sort1}"/></p>
<p>sort2: <c:out value="${sort2}"/></p>
<p>bookStatus: <c:out value="${bookStatus}"/></p>
<p>author: <c:out value="${author}"/></p>
<p>pageNO: <c:out value="${pageNO}"/></p>
<p>cp_r: <c:out value="${cp_r}"/></p>
<p>cp: <c:out value="${cp}"/></p>
<h3>groups</h3>
<ul><c:forEach items="${groups}" var="o"><li>${o}</li></c:forEach></ul>
<p>bookVOs: <c:out value="${bookVOs}"/></p>
<form method="post" action="/manage/open/book/list"> cpId <input name="cpId"> batchId <input name="batchId"> isfinish <input name="isfinish"> status <input name="status"> qdBookId <input name="qdBookId"> lkBookId <input name="lkBookId"> bookName <input name="bookName"> minWords <input name="minWords"> maxWords <input name="maxWords"> group <input name="group"> sort1 <input name="sort1"> sort2 <input name="sort2"> bookStatus <input name="bookStatus"> author <input name="author"> pageNO <input name="pageNO"> pageSize <input name="pageSize"> <button>list</button></form>
<form method="post" action="/manage/open/book/exportExcel"> cpId <input name="cpId"> batchId <input name="batchId"> isfinish <input name="isfinish"> status <input name="status"> qdBookId <input name="qdBookId"> lkBookId <input name="lkBookId"> bookName <input name="bookName"> minWords <input name="minWords"> maxWords <input name="maxWords"> group <input name="group"> sort1 <input name="sort1"> sort2 <input name="sort2"> bookStatus <input name="bookStatus"> author <input name="author"> <button>exportExcel</button></form>
</body></html>
