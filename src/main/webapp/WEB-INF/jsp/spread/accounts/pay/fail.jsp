<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>not paid</title></head><body>
<p>Top-up ${trade_no} not confirmed.</p>
<p><a href="/sp/accounts/pay?site=${site}">try again</a> | <a href="/${backUrl}">back</a></p>
</body></html>
