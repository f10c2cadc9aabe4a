<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>消息任务</title></head>
<body>
<h1>消息任务 ${msgTaskQueue.code}</h1>
<p>类型：${msgTaskQueue.typeName}</p>
<p>内容：${msgTaskQueue.content}</p>
<p>跳转：${msgTaskQueue.jumpType} ${msgTaskQueue.url} ${msgTaskQueue.field1}</p>
<p>人群：${msgTaskQueue.sendUserGroupId}，端：${msgTaskQueue.sendToPlatformEnd}，版本：${msgTaskQueue.sendToPlatformVersion}</p>
<p>发送方式：${msgTaskQueue.sendType}，时间：${msgTaskQueue.sendTime}，状态：${msgTaskQueue.sendStatus}</p>
<p>创建人：${msgTaskQueue.creatorName} ${msgTaskQueue.createTime}</p>
<p><a href="/manage/msgcenter/listmsgtask">返回列表</a></p>
</body>
</html>
