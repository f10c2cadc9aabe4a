<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/chapter/editnew</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>chapter: <t:show value="${chapter}"/></p>
<h3>chapterTypes</h3>
<ul><c:forEach items="${chapterTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>audit: <t:show value="${audit}"/></p>
<p>setting: <t:show value="${setting}"/></p>
<form method="post" action="/manage/editchapter/chapternew/${chapter.id}"> name <input name="name" value="<c:out value="${chapter.iName}"/>"> content <textarea name="content"><c:out value="${chapter.content}"/></textarea> page <input name="page"> <button>chaptereditNamenew</button></form>
</body></html>
