<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Feedback</title></head><body>
<h1>Feedback</h1>
<form method="post" action="/wx/ajax/i/question/add"><p><select name="type"><c:forEach items="${messageType}" var="t"><option value="${t.type}">${t.name}</option></c:forEach></select></p>
<p><textarea name="content"></textarea></p><button type="submit">Send</button></form>
<ul><c:forEach items="${messageList.items}" var="m"><li>${m.createTime}: ${m.content}<ul><c:forEach items="${m.answerList}" var="a"><li>${a.content}</li></c:forEach></ul></li></c:forEach></ul>
<p><a href="/wx/ajax/i/question/more?page=2">more</a></p>
<p><a href="/wx/i">me</a> | <a href="/wx/i/details">details</a> | <a href="/wx/i/shelf">shelf</a> | <a href="/wx/i/reading">reading</a> | <a href="/wx/i/paylogs">top-ups</a> | <a href="/wx/i/buylogs">purchases</a> | <a href="/wx/i/ticket">tickets</a> | <a href="/wx/i/feeds">auto-subscribe</a> | <a href="/wx/i/bind">bind phone</a> | <a href="/wx/i/mycard">cards</a> | <a href="/wx/i/question">feedback</a> | <a href="/wx/i/collect">collected</a></p>
</body></html>
