<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${wdUserName}</title></head><body>
<p>${wdUserName} (${analyticAccDate}): accounts ${accCount}, pv ${pv}, uv ${uv}, money ${money}</p>
<ul><c:forEach items="${accList}" var="o"><li><a href="/mobile/weidu/analytics/history/spreadAcc?partnerId=${partnerId}&spreadId=${o.spreadId}">${o.name}</a> ${o}</li></c:forEach></ul>
<p><a href="/mobile/weidu/analytics/lastDay/partAcc?partnerId=${partnerId}">yesterday</a> | <a href="/mobile/weidu/analytics/history/partner?partnerId=${partnerId}">history</a> | <a href="/mobile/weidu/analytics/history/incomeDetail?partnerId=${partnerId}">income</a> | <a href="/mobile/weidu/analytics/history/blanceDetail?partnerId=${partnerId}">settlement</a></p>
</body></html>
