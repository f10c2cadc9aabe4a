<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>弹框详情</title></head>
<body>
<h1>弹框详情</h1>
<p>ID ${obj.id}，标题 ${obj.title}，发布 ${obj.publishStatus}，展示 ${obj.showStatus}</p>
<p>开始 ${obj.beginTime}，结束 ${obj.endTime}</p>
<p>位置 ${locationPage}，跳转 ${turnType} ${turnPage}，展示次数 ${showCounts}</p>
<p>对象 ${sendUser} ${sendUsers}</p>
<p><a href="/manage/popup/detail?id=${obj.id}&type=1">编辑</a> <a href="/manage/popup/list">弹框列表</a></p>
</body>
</html>
