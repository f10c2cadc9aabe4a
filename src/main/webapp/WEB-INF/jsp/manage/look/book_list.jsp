<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/look/book_list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>groups</h3>
<ul><c:forEach items="${groups}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>sorts</h3>
<ul><c:forEach items="${sorts}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>cpIds</h3>
<ul><c:forEach items="${cpIds}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>bookListVo: <t:show value="${bookListVo}"/></p>
<h3>bookRF (${bookRF.totalCount})</h3>
<table border="1"><c:forEach items="${bookRF.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<h3>editorTags (${editorTags.totalCount})</h3>
<table border="1"><c:forEach items="${editorTags.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<h3>groupType</h3>
<ul><c:forEach items="${groupType}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>gradeType: <t:show value="${gradeType}"/></p>
<p>maintanceType: <t:show value="${maintanceType}"/></p>
</body></html>
