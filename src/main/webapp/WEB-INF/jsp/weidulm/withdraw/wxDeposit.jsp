<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>records</title></head><body>
<h3>list (${list.totalCount})</h3>
<ul><c:forEach items="${list.items}" var="o"><li>${o.money} ${o.applyTime}</li></c:forEach></ul>
<p><a href="/channelpatform/withdraw/withdrawlistdata?pageNo=2">more</a></p>
<p><a href="/channelpatform/withdraw/info">withdraw</a> | <a href="/channelpatform/withdraw/withdrawlist">records</a> | <a href="/channelpatform/withdraw/income">income</a></p>
</body></html>
