<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>公共书架配置</title></head>
<body>
<h1>公共书架配置</h1>
<p><a href="/manage/shelf">书架</a> <a href="/manage/weixin/config/index">回复</a></p>
</body>
</html>
