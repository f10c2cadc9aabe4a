<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Details</title></head><body>
<h1>${user.name}</h1>
<p>id ${user.id}</p>
<p>bindings: <t:show value="${user.thirdpartVO}"/></p>
<p><a href="/wx/i">me</a> | <a href="/wx/i/details">details</a> | <a href="/wx/i/shelf">shelf</a> | <a href="/wx/i/reading">reading</a> | <a href="/wx/i/paylogs">top-ups</a> | <a href="/wx/i/buylogs">purchases</a> | <a href="/wx/i/ticket">tickets</a> | <a href="/wx/i/feeds">auto-subscribe</a> | <a href="/wx/i/bind">bind phone</a> | <a href="/wx/i/mycard">cards</a> | <a href="/wx/i/question">feedback</a> | <a href="/wx/i/collect">collected</a></p>
</body></html>
