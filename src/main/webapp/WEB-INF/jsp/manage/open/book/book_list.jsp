<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/open/book/book_list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>cpId: <t:show value="${cpId}"/></p>
<p>batchId: <t:show value="${batchId}"/></p>
<p>isfinish: <t:show value="${isfinish}"/></p>
<p>status: <t:show value="${status}"/></p>
<p>qdBookId: <t:show value="${qdBookId}"/></p>
<p>lkBookId: <t:show value="${lkBookId}"/></p>
<p>bookName: <t:show value="${bookName}"/></p>
<p>minWords: <t:show value="${minWords}"/></p>
<p>maxWords: <t:show value="${maxWords}"/></p>
<p>group: <t:show value="${group}"/></p>
<p>sort1: <t:show value="${sort1}"/></p>
<p>sort2: <t:show value="${sort2}"/></p>
<p>bookStatus: <t:show value="${bookStatus}"/></p>
<p>author: <t:show value="${author}"/></p>
<p>pageNO: <t:show value="${pageNO}"/></p>
<p>cp_r: <t:show value="${cp_r}"/></p>
<p>cp: <t:show value="${cp}"/></p>
<h3>groups</h3>
<ul><c:forEach items="${groups}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>bookVOs: <t:show value="${bookVOs}"/></p>
<form method="post" action="/manage/open/book/list"> cpId <input name="cpId"> batchId <input name="batchId"> isfinish <input name="isfinish"> status <input name="status"> qdBookId <input name="qdBookId"> lkBookId <input name="lkBookId"> bookName <input name="bookName"> minWords <input name="minWords"> maxWords <input name="maxWords"> group <input name="group"> sort1 <input name="sort1"> sort2 <input name="sort2"> bookStatus <input name="bookStatus"> author <input name="author"> pageNO <input name="pageNO"> pageSize <input name="pageSize"> <button>list</button></form>
<form method="post" action="/manage/open/book/exportExcel"> cpId <input name="cpId"> batchId <input name="batchId"> isfinish <input name="isfinish"> status <input name="status"> qdBookId <input name="qdBookId"> lkBookId <input name="lkBookId"> bookName <input name="bookName"> minWords <input name="minWords"> maxWords <input name="maxWords"> group <input name="group"> sort1 <input name="sort1"> sort2 <input name="sort2"> bookStatus <input name="bookStatus"> author <input name="author"> <button>exportExcel</button></form>
</body></html>
