<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>pay operator</title></head><body>
<c:choose><c:when test="${empty operator.id or operator.id == 0}"><c:set var="to" value="/manage/operator/add"/></c:when><c:otherwise><c:set var="to" value="/manage/operator/${operator.id}/edit"/></c:otherwise></c:choose>
<form method="post" action="${to}">
<c:if test="${not empty cooperators}">cooperator <select name="cooperatorId"><c:forEach items="${cooperators.items}" var="c"><option value="${c.id}">${c.name}</option></c:forEach></select></c:if>
name <input name="bankName" value="${operator.bankName}"> bank <input name="bank" value="${operator.bank}"> logo <input name="logoUrl" value="${operator.logoUrl}"> coins per yuan <input name="ratio" value="${operator.ratio}">
type <select name="type"><c:forEach items="${ess}" var="t"><option value="${t.value}">${t}</option></c:forEach></select>
site <select name="siteType"><c:forEach items="${eost}" var="s"><option value="${s.value}">${s}</option></c:forEach></select> <button>save</button></form>
<p><a href="/manage/operator/list">list</a></p>
</body></html>
