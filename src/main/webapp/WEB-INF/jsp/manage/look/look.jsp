<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/look/look</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>eotSelect: <t:show value="${eotSelect}"/></p>
<p>objectTypeName: <t:show value="${objectTypeName}"/></p>
<p>error: <t:show value="${error}"/></p>
<p>book: <t:show value="${book}"/></p>
<p>volume: <t:show value="${volume}"/></p>
<p>chapter: <t:show value="${chapter}"/></p>
<p>article: <t:show value="${article}"/></p>
<p>review: <t:show value="${review}"/></p>
<p><a href="/manage/look">/manage/look</a></p>
<form method="post" action="/manage/lookbyname"> name <input name="name"> <button>lookByName</button></form>
</body></html>
