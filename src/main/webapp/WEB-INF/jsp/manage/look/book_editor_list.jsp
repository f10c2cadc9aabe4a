<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/look/book_editor_list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>usRF (${usRF.totalCount})</h3>
<table border="1"><c:forEach items="${usRF.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<h3>bookRF (${bookRF.totalCount})</h3>
<table border="1"><c:forEach items="${bookRF.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<h3>eotSelect</h3>
<ul><c:forEach items="${eotSelect}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>editorTags (${editorTags.totalCount})</h3>
<table border="1"><c:forEach items="${editorTags.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<h3>sortType</h3>
<ul><c:forEach items="${sortType}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>groupsType</h3>
<ul><c:forEach items="${groupsType}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
</body></html>
