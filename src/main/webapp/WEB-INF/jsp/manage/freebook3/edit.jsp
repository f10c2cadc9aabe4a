<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>限免作品</title></head>
<body>
<h1>限免作品</h1>
<form action="/manage/freebookv3/addFreeBook" method="post">
	<input type="hidden" name="batchId" value="${obj.batchId}"><input type="hidden" name="repetition" value="${repetition}">
	类型 <input name="type" value="${empty obj ? type : obj.type}">
	位置 <input name="position" value="${obj.shelfPosition}">
	状态 <input name="status" value="${empty obj ? 1 : obj.status}">
	作品 <input name="bookIds" value="${obj.books}">
	开始 <input name="beginTime" value="<fmt:formatDate value="${obj.beginTime}" pattern="yyyy-MM-dd HH:mm:ss"/>">
	结束 <input name="endTime" value="<fmt:formatDate value="${obj.endTime}" pattern="yyyy-MM-dd HH:mm:ss"/>">
	<button>保存</button>
</form>
<p><a href="/manage/freebookv3/list">限免作品</a></p>
</body>
</html>
