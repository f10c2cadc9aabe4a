<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Not found</title></head>
<body>
<h1>Not found</h1>
<p><a href="/wx">Home</a></p>
</body>
</html>
