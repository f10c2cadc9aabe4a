<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>绑定提现账户</title></head>
<body>
<h1>绑定提现账户</h1>
<form method="post" action="/wx/ajax/activity/team/bandBank">
	<p>手机 <input name="mobile"> 验证码 <input name="securityCode"></p>
	<button type="submit">绑定</button>
</form>
<p><a href="${mode}index">活动首页</a> <a href="${mode}rank">团队排名</a> <a href="${mode}award">我的红包</a> <a href="${mode}regular">活动规则</a> <a href="${mode}search">搜索团队</a></p>
</body>
</html>
