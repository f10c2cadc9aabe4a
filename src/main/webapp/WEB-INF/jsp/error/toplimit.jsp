<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>已达上限</title></head>
<body><h1>已达上限</h1><p>${msg}${message}</p><p><a href="/">首页</a></p></body></html>
