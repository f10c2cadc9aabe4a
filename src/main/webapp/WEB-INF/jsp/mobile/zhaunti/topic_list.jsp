<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Specials</title></head>
<body>
<h1>Specials</h1>
<ul><c:forEach items="${rf.items}" var="sp"><li><a href="/m/special?specialId=${sp.id}">${sp.name}</a></li></c:forEach></ul>
<p><a href="/m/to/special?pageNum=${pageNum + 1}">More</a></p>
</body>
</html>
