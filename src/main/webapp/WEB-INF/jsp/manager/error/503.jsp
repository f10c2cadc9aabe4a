<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>暂不可用</title></head>
<body>
<h1>暂不可用</h1>
<p>${msg}${message}</p>
<p><a href="/">首页</a></p>
</body>
</html>
