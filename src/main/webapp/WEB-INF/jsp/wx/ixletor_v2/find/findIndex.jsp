<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Discovery</title></head>
<body>
<h1>Discovery</h1>
<c:forEach items="${result}" var="group"><ul><c:forEach items="${group}" var="o"><li><a href="${o.url}">${o.name}</a></li></c:forEach></ul></c:forEach>
<p><a href="/wx/api/next/discovery?page=2">More</a></p>
</body>
</html>
