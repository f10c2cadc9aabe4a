<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/open/batch/book_list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>usRF (${usRF.totalCount})</h3>
<table border="1"><c:forEach items="${usRF.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<h3>bookRF (${bookRF.totalCount})</h3>
<table border="1"><c:forEach items="${bookRF.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<h3>eotSelect</h3>
<ul><c:forEach items="${eotSelect}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>sorts</h3>
<ul><c:forEach items="${sorts}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>groups</h3>
<ul><c:forEach items="${groups}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>staffId: <t:show value="${staffId}"/></p>
<p>words: <t:show value="${words}"/></p>
<p>bookId: <t:show value="${bookId}"/></p>
<p>finishTime: <t:show value="${finishTime}"/></p>
<p>publishTime: <t:show value="${publishTime}"/></p>
<p>authorId: <t:show value="${authorId}"/></p>
<p>contractId: <t:show value="${contractId}"/></p>
<p>isAsc: <t:show value="${isAsc}"/></p>
<p>sort: <t:show value="${sort}"/></p>
<p>price: <t:show value="${price}"/></p>
<p>status: <t:show value="${status}"/></p>
<p>open: <t:show value="${open}"/></p>
<h3>editorTags (${editorTags.totalCount})</h3>
<table border="1"><c:forEach items="${editorTags.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<h3>groupType</h3>
<ul><c:forEach items="${groupType}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>gradeType: <t:show value="${gradeType}"/></p>
<p>maintanceType: <t:show value="${maintanceType}"/></p>
<p>groupId: <t:show value="${groupId}"/></p>
<p>category: <t:show value="${category}"/></p>
<p>cp: <t:show value="${cp}"/></p>
<p><a href="/manage/open/batch/add">/manage/open/batch/add</a></p>
<form method="post" action="/manage/open/batch/list"> cpId <input name="cpId"> cpPattern <input name="cpPattern"> status <input name="status"> cpStartDate <input name="cpStartDate"> cpEndDate <input name="cpEndDate"> pageSize <input name="pageSize"> pageNo <input name="pageNo"> <button>list</button></form>
<form method="post" action="/manage/open/batch/add"> name <input name="name"> cpId <input name="cpId"> cpName <input name="cpName"> cpPattern <input name="cpPattern"> shareRadio <input name="shareRadio"> amount <input name="amount"> cpStartDate <input name="cpStartDate"> cpEndDate <input name="cpEndDate"> <button>add</button></form>
<form method="get" action="/manage/open/batch/update"> id <input name="id"> <button>update</button></form>
<form method="post" action="/manage/open/batch/update"> name <input name="name"> cpId <input name="cpId"> cpName <input name="cpName"> cpPattern <input name="cpPattern"> shareRadio <input name="shareRadio"> amount <input name="amount"> cpStartDate <input name="cpStartDate"> cpEndDate <input name="cpEndDate"> <button>update</button></form>
<form method="get" action="/manage/open/batch/delete"> id <input name="id"> <button>delete</button></form>
<form method="post" action="/manage/open/batch/findBatchByCPID"> cpid <input name="cpid"> <button>findBatchByCPID</button></form>
<form method="post" action="/manage/open/batch/bookBatch"> bookId <input name="bookId"> cpId <input name="cpId"> batchId <input name="batchId"> <button>bookBatch</button></form>
<form method="get" action="/manage/open/batch/book/list"> tagId <input name="tagId"> staffId <input name="staffId"> contractId <input name="contractId"> pageSize <input name="pageSize"> page <input name="page"> isAsc <input name="isAsc"> finishTime <input name="finishTime"> publishTime <input name="publishTime"> allowPrice <input name="allowPrice"> idDesc <input name="idDesc"> sort <input name="sort"> group <input name="group"> category <input name="category"> price <input name="price"> open <input name="open"> status <input name="status"> cpId <input name="cpId"> <button>list</button></form>
</body></html>
