<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Media</title></head>
<body>
<p><a href="/web/index">Home</a> | <a href="/web/index/newmedia">New media</a> | <a href="/web/index/cartoon">Cartoon</a> | <a href="/web/index/about_us">About us</a> | <a href="/news/list">News</a></p>
<h1>Media</h1>
<h2>Banner</h2><ul><c:forEach items="${banner.list}" var="n"><li><a href="${n.url}">${n.name}</a></li></c:forEach></ul>
<h2>Hot news</h2><ul><c:forEach items="${dynamic.list}" var="n"><li><a href="${n.url}">${n.name}</a></li></c:forEach></ul>
<h2>Sources</h2><ul><c:forEach items="${media.list}" var="n"><li><a href="${n.url}">${n.name}</a></li></c:forEach></ul>
<h2>Latest</h2><ul><c:forEach items="${shorte.list}" var="n"><li><a href="${n.url}">${n.name}</a></li></c:forEach></ul>
<h2>Authors</h2><ul><c:forEach items="${author.list}" var="n"><li><a href="${n.url}">${n.name}</a></li></c:forEach></ul>
<h2>Books</h2><ul><c:forEach items="${books.list}" var="n"><li><a href="${n.url}">${n.name}</a></li></c:forEach></ul>
</body>
</html>
