<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>礼包详情</title></head>
<body>
<h1>礼包详情</h1>
<p>ID ${obj.id}，标题 ${obj.title}，状态 ${obj.publishStatus}，开始 ${obj.beginTime}，结束 ${obj.endTime}</p>
<ul><c:forEach items="${finalList}" var="p"><li>第${p.date}天（${p.gender}）：<c:forEach items="${p.list}" var="d">${d.awardType} × ${d.awardNumber} </c:forEach></li></c:forEach></ul>
<p><a href="/manage/award/package/detail?id=${obj.id}&type=1">编辑</a> <a href="/manage/award/package/list">礼包列表</a></p>
</body>
</html>
