<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>about</title></head><body>
<p>About us.</p>
<p><a href="/wxsp/i?site=${site}">me</a> | <a href="/wxsp/i/paylogs?site=${site}">top-ups</a> | <a href="/wxsp/i/buylogs?site=${site}">purchases</a> | <a href="/wxsp/i/scanlogs?site=${site}">scans</a> | <a href="/wxsp/i/aboutus?site=${site}">about</a></p>
</body></html>
