<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>pay operators</title></head><body>
<table><c:forEach items="${orf.items}" var="o"><tr><td>${o.id}</td><td>${o.cooperator.name}</td><td>${o.bankName}</td><td>${o.bank}</td><td>${o.ratio}</td><td>${o.type}</td><td>${o.siteType}</td><td>${o.status}</td>
<td><a href="/manage/operator/${o.id}/edit">edit</a> <a href="/manage/operator/${o.id}/del">disable</a> <a href="/manage/operator/${o.id}/reuse">enable</a></td></tr></c:forEach></table>
<p><a href="/manage/operator/add">add</a></p>
</body></html>
