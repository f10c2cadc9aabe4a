<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/block_word/list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>cps: <c:out value="${cps}"/></p>
<h3>rf (${rf.totalCount})</h3>
<table border="1"><c:forEach items="${rf.items}" var="o"><tr><td>${o}</td></tr></c:forEach></table>
<p>cpOrBook: <c:out value="${cpOrBook}"/></p>
<p>cpId: <c:out value="${cpId}"/></p>
<p>bookId: <c:out value="${bookId}"/></p>
<p>word: <c:out value="${word}"/></p>
</body></html>
