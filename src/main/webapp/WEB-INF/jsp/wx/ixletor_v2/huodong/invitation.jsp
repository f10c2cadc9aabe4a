<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>邀请好友</title></head>
<body>
<h1>邀请好友</h1>
<p><img src="${mode}code" alt="邀请二维码"></p>
<p><a href="${mode}index">活动首页</a> <a href="${mode}rank">团队排名</a> <a href="${mode}award">我的红包</a> <a href="${mode}regular">活动规则</a> <a href="${mode}search">搜索团队</a></p>
</body>
</html>
