<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Categories</title></head>
<body>
<h1>Categories</h1>
<h2>Male</h2><ul><c:forEach items="${maleSorts}" var="s"><li><a href="/wx/category/detail_beta?group=1&sort=${s.value}">${s.desc}</a></li></c:forEach></ul>
<h2>Female</h2><ul><c:forEach items="${mmSorts}" var="s"><li><a href="/wx/category/detail_beta?group=2&sort=${s.value}">${s.desc}</a></li></c:forEach></ul>
<c:if test="${qrcode != null}"><p><img src="${qrcode}" alt="QR code"></p></c:if>
</body>
</html>
