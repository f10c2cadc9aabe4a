<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/book_list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>keyTypes</h3>
<ul><c:forEach items="${keyTypes}" var="o"><li>${o}</li></c:forEach></ul>
<p>status: <c:out value="${status}"/></p>
<p>type: <c:out value="${type}"/></p>
<p>bookId: <c:out value="${bookId}"/></p>
<p>name: <c:out value="${name}"/></p>
<h3>list</h3>
<ul><c:forEach items="${list}" var="o"><li>${o}</li></c:forEach></ul>
</body></html>
