<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Recommended</title></head>
<body>
<h1>Recommended for you</h1>
<p>${sex}</p>
<p><a href="/wx/recommend/ajax/list?sex=${sex}&currentPage=1">Books</a></p>
</body>
</html>
