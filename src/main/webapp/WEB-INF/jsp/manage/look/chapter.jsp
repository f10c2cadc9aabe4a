<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/look/chapter</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>person: <t:show value="${person}"/></p>
<p>book: <t:show value="${book}"/></p>
<p>chapter: <t:show value="${chapter}"/></p>
<h3>eotSelect</h3>
<ul><c:forEach items="${eotSelect}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>nextChapter: <t:show value="${nextChapter}"/></p>
<p>preChapter: <t:show value="${preChapter}"/></p>
<p>USER_STAFF: <t:show value="${USER_STAFF}"/></p>
<p>objectTypeName: <t:show value="${objectTypeName}"/></p>
<p>error: <t:show value="${error}"/></p>
<p>volume: <t:show value="${volume}"/></p>
<p>article: <t:show value="${article}"/></p>
<p>review: <t:show value="${review}"/></p>
</body></html>
