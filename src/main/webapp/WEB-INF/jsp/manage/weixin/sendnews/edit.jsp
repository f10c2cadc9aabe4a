<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>定时群发</title></head>
<body>
<h1>定时群发 ${param.id}</h1>
<p>${param.title} ${param.mediaId} ${param.sendTime}</p>
<p><a href="/manage/weixin/sendnews/edit?id=${param.id}">修改</a> <a href="/manage/weixin/sendnews/index?type=${param.type}">定时群发</a></p>
</body>
</html>
