<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/audit/booksetting/chapters_to_be_opened</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>chapterList</h3>
<ul><c:forEach items="${chapterList}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>book: <t:show value="${book}"/></p>
</body></html>
