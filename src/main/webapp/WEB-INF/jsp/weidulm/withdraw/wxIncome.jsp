<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>income</title></head><body>
<ul><c:forEach items="${list}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p><a href="/channelpatform/withdraw/incomedata?pageNo=2">more</a></p>
<p><a href="/channelpatform/withdraw/info">withdraw</a> | <a href="/channelpatform/withdraw/withdrawlist">records</a> | <a href="/channelpatform/withdraw/income">income</a></p>
</body></html>
