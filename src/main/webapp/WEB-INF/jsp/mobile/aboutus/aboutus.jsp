<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>About us</title></head>
<body>
<h1>About us</h1>
<p><a href="/m">Home</a></p>
</body>
</html>
