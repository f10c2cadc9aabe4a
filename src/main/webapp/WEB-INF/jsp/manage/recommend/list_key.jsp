<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/list_key</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>topId: <t:show value="${topId}"/></p>
<p>key: <t:show value="${key}"/></p>
<p>pageNo: <t:show value="${pageNo}"/></p>
<p>pageSize: <t:show value="${pageSize}"/></p>
<h3>allKeyList (${allKeyList.totalCount})</h3>
<table border="1"><c:forEach items="${allKeyList.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<form method="get" action="/manage/recommend/semkey/add"> key <input name="key"> topId <input name="topId"> <button>addKey</button></form>
<form method="get" action="/manage/recommend/semkey/check"> key <input name="key"> topId <input name="topId"> <button>checkKey</button></form>
<form method="get" action="/manage/recommend/semkey/delete"> id <input name="id"> pageNo <input name="pageNo"> <button>deleteKey</button></form>
<form method="get" action="/manage/recommend/semkey/edit"> id <input name="id"> <button>updateKey</button></form>
<form method="get" action="/manage/recommend/semkey/list"> pageNo <input name="pageNo"> pageSize <input name="pageSize"> <button>keyList</button></form>
<form method="get" action="/manage/recommend/semkey/update"> id <input name="id"> key <input name="key"> topId <input name="topId"> <button>updateKey</button></form>
</body></html>
