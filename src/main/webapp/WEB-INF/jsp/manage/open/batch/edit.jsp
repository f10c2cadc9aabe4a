<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/open/batch/edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>action: <t:show value="${action}"/></p>
<p>cp: <t:show value="${cp}"/></p>
<p>batch: <t:show value="${batch}"/></p>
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
