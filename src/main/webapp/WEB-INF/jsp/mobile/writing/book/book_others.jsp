<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Other books</title></head>
<body>
<ul><c:forEach items="${otherBooks.items}" var="b"><li><a href="/m/book/${b.id}">${b.name}</a></li></c:forEach></ul>
</body>
</html>
