<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/apply/contract</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>userVO: <c:out value="${userVO}"/></p>
<p>userAuthor: <c:out value="${userAuthor}"/></p>
<p>apply: <c:out value="${apply}"/></p>
<h3>enumIdType</h3>
<ul><c:forEach items="${enumIdType}" var="o"><li>${o}</li></c:forEach></ul>
</body></html>
