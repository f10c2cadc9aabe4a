<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>图文群发</title></head>
<body>
<h1>添加图文群发</h1>
<form action="/manage/weixin/material/addNews" method="post" enctype="multipart/form-data">
	<p>公众号 <c:forEach items="${publics}" var="p"><label><input type="checkbox" name="publics" value="${p.value}">${p.desc}</label> </c:forEach></p>
	<p>发送时间 <input name="time" placeholder="yyyy-MM-dd HH:mm:ss"></p>
	<c:forEach begin="0" end="2" var="i">
	<p>${i + 1}. 标题 <input name="vos[${i}].title"> 描述 <input name="vos[${i}].description"> 链接 <input name="vos[${i}].content_source_url"> 图片 <input type="file" name="vos[${i}].multipartFile"></p>
	</c:forEach>
	<button>保存</button>
</form>
<p><a href="/manage/weixin/material/news/list">图文群发列表</a></p>
</body>
</html>
