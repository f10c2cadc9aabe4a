<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>paid</title></head><body>
<p>Top-up ${trade_no} of ${r3_Amt} done.</p>
<p><a href="/${backUrl}">back</a></p>
</body></html>
