<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/config/list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>crf (${crf.totalCount})</h3>
<table border="1"><c:forEach items="${crf.items}" var="o"><tr><td><t:show value="${o}"/></td><td><a href="/manage/config/edit/${o.id.type}/${fn:escapeXml(fn:replace(o.id.key, '.', '+'))}">edit</a></td></tr></c:forEach></table>
<h3>ess</h3>
<ul><c:forEach items="${ess}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>sess: <t:show value="${sess}"/></p>
<p>type: <t:show value="${type}"/></p>
<p><a href="/manage/config/add">/manage/config/add</a> | <a href="/manage/config/upload/apk">/manage/config/upload/apk</a></p>
<form method="get" action="/manage/config"> type <input name="type"> page <input name="page"> size <input name="size"> seeLike <input name="seeLike"> <button>manageConfig</button></form>
<form method="post" action="/manage/config/add"> type <input name="type"> key <input name="key"> value <input name="value"> <button>addConfig</button></form>
<form method="post" action="/manage/config/ajax/upload/apk"> <button>uploadApk</button></form>
<form method="post" action="/manage/config/edit/apk"> ver <input name="ver"> url <input name="url"> message <input name="message"> <button>editConfigMore</button></form>
<form method="post" action="/manage/config/refresh/map"> type <input name="type"> <button>refreshPage</button></form>
</body></html>
