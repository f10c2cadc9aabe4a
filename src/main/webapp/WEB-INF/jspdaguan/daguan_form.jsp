<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>内容审核</title></head>
<body>
<h1>内容审核</h1>
<form action="/audit" method="post">
	id <input name="id"> type <input name="type"><br>
	<textarea name="text" rows="8" cols="60"></textarea><br>
	<button type="submit">送审</button>
</form>
<form action="/get" method="get">
	id <input name="id"> type <input name="type">
	<button type="submit">查看</button>
</form>
<form action="/findRang" method="get">
	type <input name="type">
	auditType <select name="auditType"><option>politic</option><option>porn</option><option>reaction</option><option>socre</option></select>
	<input name="minValue" value="0"> - <input name="maxValue" value="10000">
	page <input name="pageNo" value="1"> size <input name="pageSize" value="10">
	<button type="submit">查询</button>
</form>
</body>
</html>
