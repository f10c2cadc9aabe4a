<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${recommend}</title></head><body>
<h1>${recommend}</h1>
<div>${content}</div>
<form method="post" action="/weidulm/channel/addOrder"><input type="hidden" name="bookId" value="${bookId}"><input type="hidden" name="chapterId" value="${chapterId}"><input type="hidden" name="recommendId" value="${recommendId}">
<c:forEach items="${channels.items}" var="ch"><label><input type="checkbox" name="channelids" value="${ch.id}">${ch.name}</label> </c:forEach> <button>make links</button></form>
<p><a href="/weidulm/index">dashboard</a> | <a href="/weidulm/material">material</a> | <a href="/weidulm/channel">channels</a> | <a href="/weidulm/paydetail">pay detail</a> | <a href="/weidulm/payout">withdraw</a> | <a href="/weidulm/payreceive">payees</a> | <a href="/weidulm/accounts/logOut">sign out</a></p>
</body></html>
