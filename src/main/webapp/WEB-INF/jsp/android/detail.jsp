<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>App shelves</title></head>
<body>
<h1>${group}</h1>
<p>${shelfId}</p>
<ul><c:forEach items="${android_index}" var="o"><li>${o.name}<ul><c:forEach items="${map[o.name]}" var="c"><li>${c.name}</li></c:forEach></ul></li></c:forEach></ul>
</body>
</html>
