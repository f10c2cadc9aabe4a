<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/config/edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>ess</h3>
<ul><c:forEach items="${ess}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>config: <t:show value="${config}"/></p>
<c:if test="${not empty config.id}"><form method="post" action="/manage/config/edit/${config.id.type}/${fn:escapeXml(fn:replace(config.id.key, '.', '+'))}"> value <input name="value" value="${fn:escapeXml(config.value)}"> <button>editConfig</button></form></c:if>
<p><a href="/manage/config/add">/manage/config/add</a> | <a href="/manage/config/upload/apk">/manage/config/upload/apk</a></p>
<form method="get" action="/manage/config"> type <input name="type"> page <input name="page"> size <input name="size"> seeLike <input name="seeLike"> <button>manageConfig</button></form>
<form method="post" action="/manage/config/add"> type <input name="type"> key <input name="key"> value <input name="value"> <button>addConfig</button></form>
<form method="post" action="/manage/config/ajax/upload/apk"> <button>uploadApk</button></form>
<form method="post" action="/manage/config/edit/apk"> ver <input name="ver"> url <input name="url"> message <input name="message"> <button>editConfigMore</button></form>
<form method="post" action="/manage/config/refresh/map"> type <input name="type"> <button>refreshPage</button></form>
</body></html>
