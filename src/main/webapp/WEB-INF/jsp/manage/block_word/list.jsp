<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/block_word/list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>cps: <t:show value="${cps}"/></p>
<h3>rf (${rf.totalCount})</h3>
<table border="1"><c:forEach items="${rf.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<p>cpOrBook: <t:show value="${cpOrBook}"/></p>
<p>cpId: <t:show value="${cpId}"/></p>
<p>bookId: <t:show value="${bookId}"/></p>
<p>word: <t:show value="${word}"/></p>
</body></html>
