<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>updateBonusThemeInfo</title></head>
<body>
<h1>updateBonusThemeInfo</h1>
<p>结果：${appletResult.success ? '成功' : '失败'} ${appletResult.message}</p>
<ul>
<c:forEach items="${appletResult.data}" var="e">
	<li>${e.key}：<t:show value="${e.value}"/></li>
</c:forEach>
</ul>
</body>
</html>
