<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Details</title></head><body>
<p>coins ${balances}, tickets ${ticketBalance}</p>
<p><a href="/m/i">me</a> | <a href="/m/i/details">details</a> | <a href="/m/i/shelf">shelf</a> | <a href="/m/i/reading">reading</a> | <a href="/m/i/paylogs">top-ups</a> | <a href="/m/i/buylogs">purchases</a> | <a href="/m/i/ticket">tickets</a> | <a href="/m/i/feeds">auto-subscribe</a> | <a href="/m/i/bind">bind phone</a></p>
</body></html>
