<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>spread links</title></head><body>
<ul><c:forEach items="${retList}" var="o"><li>${o.accountName}: <a href="${o.spreadUrl}">${o.spreadUrl}</a></li></c:forEach></ul>
</body></html>
