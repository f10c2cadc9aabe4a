<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Me</title></head><body>
<h1>${user.name}</h1>
<p>coins ${balances}, tickets ${ticketBalance}, shelf ${shelfBookCount}, recent ${totalCount}, auto-subscribed ${autoSubCount}</p>
<c:if test="${isMember}"><p>level score ${MEMBER_SCORE} / ${MEMBER_TOPLIMIT}</p></c:if>
<p><a href="/m/i">me</a> | <a href="/m/i/details">details</a> | <a href="/m/i/shelf">shelf</a> | <a href="/m/i/reading">reading</a> | <a href="/m/i/paylogs">top-ups</a> | <a href="/m/i/buylogs">purchases</a> | <a href="/m/i/ticket">tickets</a> | <a href="/m/i/feeds">auto-subscribe</a> | <a href="/m/i/bind">bind phone</a></p>
<p><a href="/m/i/mylevels">levels</a> | <a href="/m/i/about">about</a></p>
<form method="post" action="/m/accounts/logout"><button type="submit">Sign out</button></form>
</body></html>
