<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${title}</title></head>
<body>
<h1>${title}</h1>
<form action="/manage/freebookv3/editFreeBookList" method="post">
	<input type="hidden" name="type" value="${type}"><input type="hidden" name="repetition" value="0">
	状态 <input name="status" value="1">
	开始 <input name="beginTime"> 结束 <input name="endTime">
	<ul>
	<c:forEach items="${positionTypes}" var="p" varStatus="i">
		<li>${p.name} <input type="hidden" name="vos[${i.index}].shelfPosition" value="${p.value}"><input name="vos[${i.index}].bookIds"></li>
	</c:forEach>
	</ul>
	<button>保存</button>
</form>
<p><a href="/manage/freebookv3/list">限免作品</a></p>
</body>
</html>
