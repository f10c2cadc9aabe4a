<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>奖励详情</title></head>
<body>
<h1>奖励详情</h1>
<p>ID ${award.id}，标题 ${award.title}，状态 ${award.publishStatus}</p>
<p>开始 ${award.beginTime}，结束 ${award.endTime}</p>
<p>对象 ${sendUser} ${sendUsers}</p>
<ul><c:forEach items="${awardDetail}" var="d"><li>${d.awardType} × ${d.awardNumber}（第${d.activityDay}天）</li></c:forEach></ul>
<p>弹窗 ${obj.title}：位置 ${locationPage}，跳转 ${turnType} ${turnPage}，展示 ${showCounts}</p>
<p><a href="/manage/award/detail?id=${award.id}&type=1">编辑</a> <a href="/manage/award/list">奖励列表</a></p>
</body>
</html>
