<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Categories</title></head>
<body>
<h1>Categories</h1>
<ul>
<li><a href="/m/category/detail?group=1&rank=xinshu">Male</a></li>
<li><a href="/m/category/detail?group=2&rank=xinshu">Female</a></li>
<li><a href="/m/category/detail?group=3&rank=xinshu">Books</a></li>
</ul>
</body>
</html>
