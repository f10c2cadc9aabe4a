<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>添加限免作品</title></head>
<body>
<h1>添加限免作品</h1>
<form action="/manage/freebook/addFreeBook" method="post">
	<p>作品ID（逗号分隔） <input name="bookIds"></p>
	<p>类型 <select name="type"><c:forEach items="${types}" var="t"><option value="${t.value}">${t.desc}</option></c:forEach></select></p>
	<p>开始 <input name="beginTime" placeholder="yyyy-MM-dd"> 时 <input name="beginhour" value="0"></p>
	<p>结束 <input name="endTime" placeholder="yyyy-MM-dd"> 时 <input name="endhour" value="0"></p>
	<button>保存</button>
</form>
<p><a href="/manage/freebook/list">限免作品</a></p>
</body>
</html>
