<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>redeem code</title></head><body>
<p>${obj.id} ${obj.name} ${obj.code} ${obj.beginTime} - ${obj.endTime} status ${obj.publishStatus} max ${obj.maxCount} per user ${obj.singleCount}</p>
<ul><c:forEach items="${awardDetail}" var="a"><li>${a.awardType}: ${a.awardNumber}, ${a.activityDay} days</li></c:forEach></ul>
<p><a href="/manage/redeemCode/detail?id=${obj.id}&type=1">edit</a> | <a href="/manage/redeemCode/list">list</a></p>
</body></html>
