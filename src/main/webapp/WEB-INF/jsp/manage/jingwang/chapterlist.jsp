<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/jingwang/chapterlist</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>sensitiveWordslogRF (${sensitiveWordslogRF.totalCount})</h3>
<table border="1"><c:forEach items="${sensitiveWordslogRF.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<p>statusSelected: <t:show value="${statusSelected}"/></p>
<p>id: <t:show value="${id}"/></p>
</body></html>
