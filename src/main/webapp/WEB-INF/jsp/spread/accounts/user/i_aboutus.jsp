<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>about</title></head><body>
<p>About us.</p>
<p><a href="/sp/i?site=${site}">me</a> | <a href="/sp/i/paylogs?site=${site}">top-ups</a> | <a href="/sp/i/buylogs?site=${site}">purchases</a> | <a href="/sp/accounts/pay?site=${site}">top up</a> | <a href="/sp/i/aboutus?site=${site}">about</a></p>
</body></html>
