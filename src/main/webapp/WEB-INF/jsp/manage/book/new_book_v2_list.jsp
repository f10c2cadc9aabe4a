<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/book/new_book_v2_list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>newBookRF (${newBookRF.totalCount})</h3>
<table border="1"><c:forEach items="${newBookRF.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<h3>groupsType</h3>
<ul><c:forEach items="${groupsType}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>status: <t:show value="${status}"/></p>
</body></html>
