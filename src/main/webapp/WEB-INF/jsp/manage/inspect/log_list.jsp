<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/inspect/log_list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>usRF (${usRF.totalCount})</h3>
<table border="1"><c:forEach items="${usRF.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<h3>rf (${rf.totalCount})</h3>
<table border="1"><c:forEach items="${rf.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<p>beginDate: <t:show value="${beginDate}"/></p>
<p>endDate: <t:show value="${endDate}"/></p>
<p>objectId: <t:show value="${objectId}"/></p>
<p>editorId: <t:show value="${editorId}"/></p>
<p>objectType: <t:show value="${objectType}"/></p>
<p>status: <t:show value="${status}"/></p>
<p>userId: <t:show value="${userId}"/></p>
<p>eotSelect: <t:show value="${eotSelect}"/></p>
<p>eisSelect: <t:show value="${eisSelect}"/></p>
<form method="get" action="/manage/inspect/auto/check"> userId <input name="userId"> objectId <input name="objectId"> editorId <input name="editorId"> objectType <input name="objectType"> beginDate <input name="beginDate"> endDate <input name="endDate"> page <input name="page"> pageSize <input name="pageSize"> <button>checkAutoInspect</button></form>
<form method="get" action="/manage/inspect/clear/chapters"> bookId <input name="bookId"> <button>clearChapterByBookId</button></form>
<form method="get" action="/manage/inspect/enforce/down"> objectId <input name="objectId"> objectType <input name="objectType"> comment <input name="comment"> <button>checkEnforceDown</button></form>
<form method="get" action="/manage/inspect/enforce/up"> objectId <input name="objectId"> objectType <input name="objectType"> comment <input name="comment"> <button>checkEnforceUp</button></form>
<form method="get" action="/manage/inspect/list"> objectId <input name="objectId"> objectType <input name="objectType"> userId <input name="userId"> page <input name="page"> pageSize <input name="pageSize"> sort <input name="sort"> <button>inspectPage</button></form>
<form method="get" action="/manage/inspect/log"> objectId <input name="objectId"> objectType <input name="objectType"> userId <input name="userId"> editorId <input name="editorId"> status <input name="status"> beginDate <input name="beginDate"> endDate <input name="endDate"> page <input name="page"> <button>inspectLogPage</button></form>
<form method="post" action="/manage/inspect/cencle"> objectId <input name="objectId"> objectType <input name="objectType"> <button>cencleInspect</button></form>
<form method="post" action="/manage/inspect/cencle/ad"> objectId <input name="objectId"> objectType <input name="objectType"> <button>cencleADInspect</button></form>
</body></html>
