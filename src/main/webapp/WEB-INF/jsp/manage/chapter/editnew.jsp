<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/chapter/editnew</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>chapter: <c:out value="${chapter}"/></p>
<h3>chapterTypes</h3>
<ul><c:forEach items="${chapterTypes}" var="o"><li>${o}</li></c:forEach></ul>
<p>audit: <c:out value="${audit}"/></p>
<p>setting: <c:out value="${setting}"/></p>
</body></html>
