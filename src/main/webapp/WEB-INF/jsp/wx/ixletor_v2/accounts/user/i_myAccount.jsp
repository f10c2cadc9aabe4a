<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>My account</title></head><body>
<h1>My account</h1>
<p>coins ${balances}, tickets ${ticketBalance}</p>
<p><a href="/wx/i/paylogs">top-ups</a> | <a href="/wx/i/buylogs">purchases</a> | <a href="/wx/i/ticket">tickets</a></p>
</body></html>
