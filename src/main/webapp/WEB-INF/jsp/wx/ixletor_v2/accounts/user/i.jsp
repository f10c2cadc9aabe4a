<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Me</title></head><body>
<h1>${user.name}</h1>
<p>coins ${balances}, tickets ${ticketBalance}, shelf ${shelfBookCount}, recent ${totalCount}, auto-subscribed ${autoSubCount}</p>
<c:if test="${isMember}"><p>level score ${MEMBER_SCORE} / ${MEMBER_TOPLIMIT}</p></c:if>
<p><a href="/wx/i">me</a> | <a href="/wx/i/details">details</a> | <a href="/wx/i/shelf">shelf</a> | <a href="/wx/i/reading">reading</a> | <a href="/wx/i/paylogs">top-ups</a> | <a href="/wx/i/buylogs">purchases</a> | <a href="/wx/i/ticket">tickets</a> | <a href="/wx/i/feeds">auto-subscribe</a> | <a href="/wx/i/bind">bind phone</a> | <a href="/wx/i/mycard">cards</a> | <a href="/wx/i/question">feedback</a> | <a href="/wx/i/collect">collected</a></p>
<p><a href="/wx/i/mylevels">levels</a> | <a href="/wx/i/about">about</a></p>
<form method="post" action="/m/accounts/logout"><button type="submit">Sign out</button></form>
</body></html>
