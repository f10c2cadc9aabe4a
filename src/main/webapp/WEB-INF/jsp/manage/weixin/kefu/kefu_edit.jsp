<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>修改客服</title></head>
<body>
<h1>修改客服 ${kefuAccount}</h1>
<form action="/manage/weixin/config/updateKefu" method="post">
	<input type="hidden" name="wType" value="${wType}"><input type="hidden" name="kefuAccount" value="${kefuAccount}"><input type="hidden" name="online" value="${empty param.online ? false : param.online}">
	<p>昵称 <input name="nickname" value="${nickname}"></p>
	<p>密码 <input type="password" name="passWord"></p>
	<button>保存</button>
</form>
<p><a href="/manage/weixin/config/kefuList?wType=${wType}">客服列表</a></p>
</body>
</html>
