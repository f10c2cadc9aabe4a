<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>请登录</title></head>
<body>
<h1>请登录</h1>
<p>请在APP中登录后再参加活动。</p>
</body>
</html>
