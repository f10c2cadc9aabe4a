<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改规则</title></head>
<body>
<h1>修改规则：${typeDesc}</h1>
<form action="/manage/weixin/config/editReplyKey" method="post">
	<input type="hidden" name="type" value="${rtype}"><input type="hidden" name="ruleId" value="${rule.id}">
	<p>规则名 <input name="ruleName" value="${rule.ruleName}"></p>
	<p>关键字 <c:forEach items="${keys}" var="k"><label><input type="checkbox" name="key" value="${k.id}"<c:if test="${k.isChecked == '1'}"> checked</c:if>>${k.key}</label> </c:forEach></p>
	<p>回复 <c:forEach items="${replys}" var="r"><label><input type="checkbox" name="reply" value="${r.id}"<c:if test="${r.isChecked == '1'}"> checked</c:if>>${r.replyType} ${r.content}${r.title}<c:forEach items="${r.articles}" var="a"> ${a.title}</c:forEach></label> </c:forEach></p>
	<button>保存</button>
</form>
<p><a href="/manage/weixin/config/deleteReplyKey?type=${rtype}&ruleId=${rule.id}">删除</a> <a href="/manage/weixin/config/rules?type=${rtype}">规则</a></p>
</body>
</html>
