<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Specials</title></head>
<body>
<h1>Specials</h1>
<ul><c:forEach items="${specials}" var="sp"><li><a href="/wx/special/detail?id=${sp.id}">${sp.name}</a></li></c:forEach></ul>
</body>
</html>
