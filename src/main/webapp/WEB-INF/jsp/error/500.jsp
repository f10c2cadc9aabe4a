<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>服务器错误</title></head>
<body><h1>服务器错误</h1><p>${msg}${message}</p><p><a href="/">首页</a></p></body></html>
