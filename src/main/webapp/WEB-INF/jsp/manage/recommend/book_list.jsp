<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/book_list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>keyTypes</h3>
<ul><c:forEach items="${keyTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>status: <t:show value="${status}"/></p>
<p>type: <t:show value="${type}"/></p>
<p>bookId: <t:show value="${bookId}"/></p>
<p>name: <t:show value="${name}"/></p>
<h3>list</h3>
<ul><c:forEach items="${list}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
</body></html>
