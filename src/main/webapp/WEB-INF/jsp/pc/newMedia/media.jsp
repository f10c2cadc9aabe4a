<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Media</title></head>
<body>
<p><a href="/web/index">Home</a> | <a href="/web/index/newmedia">New media</a> | <a href="/web/index/cartoon">Cartoon</a> | <a href="/web/index/about_us">About us</a> | <a href="/news/list">News</a></p>
<p><a href="/news/media">Media</a></p>
</body>
</html>
