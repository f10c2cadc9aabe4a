<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>闪屏详情</title></head>
<body>
<h1>闪屏详情</h1>
<p>ID ${obj.id}，标题 ${obj.title}，状态 ${obj.publishStatus}</p>
<p><img src="${obj.imgUrl}" width="120"></p>
<p>开始 ${obj.beginTime}，结束 ${obj.endTime}</p>
<p>对象 ${sendUser[obj.sendUser]} ${obj.sendUserId}，跳转 ${turnType[obj.turnType]} ${obj.turnData}</p>
<p><a href="/manage/openscream/detail?id=${obj.id}&type=1">编辑</a> <a href="/manage/openscream/list">闪屏列表</a></p>
</body>
</html>
