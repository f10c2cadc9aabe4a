<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/look/chapter</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>person: <c:out value="${person}"/></p>
<p>book: <c:out value="${book}"/></p>
<p>chapter: <c:out value="${chapter}"/></p>
<h3>eotSelect</h3>
<ul><c:forEach items="${eotSelect}" var="o"><li>${o}</li></c:forEach></ul>
<p>nextChapter: <c:out value="${nextChapter}"/></p>
<p>preChapter: <c:out value="${preChapter}"/></p>
<p>USER_STAFF: <c:out value="${USER_STAFF}"/></p>
<p>objectTypeName: <c:out value="${objectTypeName}"/></p>
<p>error: <c:out value="${error}"/></p>
<p>volume: <c:out value="${volume}"/></p>
<p>article: <c:out value="${article}"/></p>
<p>review: <c:out value="${review}"/></p>
</body></html>
