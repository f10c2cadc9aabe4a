<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>粉丝概况</title></head>
<body>
<h1>粉丝概况</h1>
<form action="/manage/weixin/user/inf/get/userSum" method="get">
	开始 <input name="startTime"> 结束 <input name="endTime"> 公众号 <input name="typeValue"> <button>查询</button>
</form>
<p><a href="/manage/weixin/user/inf/reset/userSum">重新统计</a> <a href="/manage/weixin/user/inf/index">微信用户</a></p>
</body>
</html>
