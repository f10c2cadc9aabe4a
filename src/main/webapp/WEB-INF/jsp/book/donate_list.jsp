<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>donations</title></head><body>
<h2>${book.name}</h2><p>${beginDate} - ${endDate}: ${totalCount} donations, ${totalDonate} / ${totalMoney} / ${totalPrice}</p>
<table><c:forEach items="${drf.items}" var="d"><tr><td>${d.userId}</td><td>${d.money}</td><td>${d.createTime}</td></tr></c:forEach></table>
</body></html>
