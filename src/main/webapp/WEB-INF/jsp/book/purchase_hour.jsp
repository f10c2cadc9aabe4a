<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>purchases</title></head><body>
<h2>${book.name} (${bookPrice})</h2><p>${date}</p>
<table><c:forEach items="${list}" var="r"><tr><c:forEach items="${r}" var="v"><td>${v}</td></c:forEach></tr></c:forEach></table>
</body></html>
