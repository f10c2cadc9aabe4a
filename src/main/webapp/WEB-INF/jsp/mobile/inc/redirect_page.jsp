<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>提示</title></head>
<body>
<h1>提示</h1>
<p>${alert}</p>
<p><a href="${redirectUrl}">确定</a> <a href="${backUrl}">返回</a></p>
</body>
</html>
