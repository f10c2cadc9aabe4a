<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>redeem code</title></head><body>
<form method="post" action="/manage/redeemCode/add"><input type="hidden" name="id" value="${obj.id}">
name <input name="name" value="${obj.name}"> type <input name="objType" value="${obj.type}">
exchange site <select name="exchangeSite"><c:forEach items="${sites}" var="s"><option value="${s.value}">${s}</option></c:forEach></select>
using site <select name="usingSite"><c:forEach items="${sites}" var="s"><option value="${s.value}">${s}</option></c:forEach></select>
max <input name="maxCount" value="${obj.maxCount}"> per user <input name="singleCount" value="${obj.singleCount}">
begin <input name="beginTime" value="${obj.beginTime}"> end <input name="endTime" value="${obj.endTime}">
<c:forEach items="${awardTypes}" var="a"><p><label><input type="checkbox" name="awardType" value="${a.value}"> ${a}</label> number <input name="awardNumber"> days <input name="activityDay" value="0"></p></c:forEach>
<label><input type="checkbox" name="publish" value="true"> publish</label> <button>save</button></form>
<p><a href="/manage/redeemCode/list">list</a></p>
</body></html>
