<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>top up</title></head><body>
<p>operator ${operatorType.bankName} (${type}), channel ${channel}</p>
<ul><c:forEach items="${operatorStyle}" var="o"><li>${o.name}</li></c:forEach><c:forEach items="${maps}" var="e"><li>${e.key.bankName}: <c:forEach items="${e.value}" var="w">${w.money} </c:forEach></li></c:forEach></ul>
<p><a href="/m/pay_channel_page?channel=${channel}">other ways</a> | <a href="/${backUrl}">back</a></p>
</body></html>
