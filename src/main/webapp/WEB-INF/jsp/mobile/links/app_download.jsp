<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Get the app</title></head>
<body>
<h1>Get the app</h1>
<p><a href="http://a.app.qq.com/o/simple.jsp?pkgname=com.ixletor.reader">Download</a></p>
<c:if test="${bookId != null}"><p><a href="/m/book/${bookId}">Back to the book</a></p></c:if>
</body>
</html>
