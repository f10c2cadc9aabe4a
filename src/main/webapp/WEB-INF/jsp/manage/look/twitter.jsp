<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/look/twitter</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>eotSelect: <c:out value="${eotSelect}"/></p>
<p>objectTypeName: <c:out value="${objectTypeName}"/></p>
<p>error: <c:out value="${error}"/></p>
<p>book: <c:out value="${book}"/></p>
<p>volume: <c:out value="${volume}"/></p>
<p>chapter: <c:out value="${chapter}"/></p>
<p>article: <c:out value="${article}"/></p>
<p>review: <c:out value="${review}"/></p>
<p><a href="/manage/look">/manage/look</a></p>
</body></html>
