<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>top-ups</title></head><body>
<h3>moneys (${moneys.totalCount})</h3>
<ul><c:forEach items="${moneys.items}" var="o"><li>${o.price} ${o.createTime} ${o.content}</li></c:forEach></ul>
<p><a href="/sp/i?site=${site}">me</a> | <a href="/sp/i/paylogs?site=${site}">top-ups</a> | <a href="/sp/i/buylogs?site=${site}">purchases</a> | <a href="/sp/accounts/pay?site=${site}">top up</a> | <a href="/sp/i/aboutus?site=${site}">about</a></p>
</body></html>
