<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改模板</title></head>
<body>
<h1>修改模板 ${msgTemplate.templateName}</h1>
<form action="/manage/msgcenter/addtemplate" method="post">
	<input type="hidden" name="id" value="${msgTemplate.id}">
	类型 <input name="typeCode" value="${msgTemplate.typeCode}"> 三级类型 <input name="type3Code" value="${msgTemplate.type3Code}"><br>
	<textarea name="templateContent" rows="6" cols="60">${msgTemplate.templateContent}</textarea><br>
	<button type="submit">保存</button>
</form>
<p><a href="/manage/msgcenter/listmsgtemplate">返回</a></p>
</body>
</html>
