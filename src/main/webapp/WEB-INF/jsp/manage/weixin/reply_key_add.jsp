<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>添加规则</title></head>
<body>
<h1>添加规则：${typeDesc}</h1>
<form action="/manage/weixin/config/addReplyKey" method="post">
	<input type="hidden" name="type" value="${rtype}">
	<p>规则名 <input name="ruleName"></p>
	<p>关键字 <c:forEach items="${keys}" var="k"><label><input type="checkbox" name="key" value="${k.id}">${k.key}</label> </c:forEach></p>
	<p>回复 <c:forEach items="${replys}" var="r"><label><input type="checkbox" name="reply" value="${r.id}">${r.replyType} ${r.content}${r.title}</label> </c:forEach></p>
	<button>保存</button>
</form>
<p><a href="/manage/weixin/config/rules?type=${rtype}">规则</a></p>
</body>
</html>
