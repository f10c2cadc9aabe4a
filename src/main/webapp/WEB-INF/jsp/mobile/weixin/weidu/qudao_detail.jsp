<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${name}</title></head><body>
<p>${name} ${accNumber} (${beginDate} - ${endDate})</p>
<ul><c:forEach items="${accHisList}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p><a href="/mobile/weidu/analytics/lastDay/partAcc?partnerId=${partnerId}">yesterday</a> | <a href="/mobile/weidu/analytics/history/partner?partnerId=${partnerId}">history</a> | <a href="/mobile/weidu/analytics/history/incomeDetail?partnerId=${partnerId}">income</a> | <a href="/mobile/weidu/analytics/history/blanceDetail?partnerId=${partnerId}">settlement</a></p>
</body></html>
