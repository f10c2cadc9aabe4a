<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>paid</title></head><body>
<p>order ${trade_no}: ${r3_Amt}</p>
<p><a href="/${backUrl}">continue</a></p>
</body></html>
