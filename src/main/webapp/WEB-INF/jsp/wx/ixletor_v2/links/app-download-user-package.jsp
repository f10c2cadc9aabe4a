<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Your reading package</title></head>
<body>
<h1>Your reading package</h1>
<p>${user.name}</p>
<p><a href="http://a.app.qq.com/o/simple.jsp?pkgname=com.ixletor.reader">Download</a></p>
</body>
</html>
