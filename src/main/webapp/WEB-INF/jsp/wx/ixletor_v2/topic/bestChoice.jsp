<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Best choice</title></head>
<body>
<h1>Best choice</h1>
<ul><c:forEach items="${books}" var="b"><li><a href="/wx/book/${b.id}">${b.name}</a></li></c:forEach></ul>
<p><a href="/wx/to/selection?sex=1">Male</a> | <a href="/wx/to/selection?sex=2">Female</a></p>
</body>
</html>
