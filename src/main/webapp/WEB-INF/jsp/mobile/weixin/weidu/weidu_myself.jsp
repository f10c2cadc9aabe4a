<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${wdUserName}</title></head><body>
<p>${wdUserName} (${analyticParTime}): accounts ${accCount}, pv ${pv}, uv ${uv}, money ${money}</p>
<ul><c:forEach items="${accList}" var="o"><li><a href="/mobile/weidu/analytics/history/spreadAcc?partnerId=${partId}&spreadId=${o.accSpreadId}">${o.accName}</a> <t:show value="${o}"/></li></c:forEach></ul>
<p><a href="/mobile/weidu/analytics/lastDay/partAcc?partnerId=${partId}">yesterday</a> | <a href="/mobile/weidu/analytics/history/partner?partnerId=${partId}">history</a> | <a href="/mobile/weidu/analytics/history/incomeDetail?partnerId=${partId}">income</a> | <a href="/mobile/weidu/analytics/history/blanceDetail?partnerId=${partId}">settlement</a></p>
</body></html>
