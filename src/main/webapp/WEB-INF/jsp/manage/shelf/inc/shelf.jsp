<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/shelf/inc/shelf</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>srf (${srf.totalCount})</h3>
<table border="1"><c:forEach items="${srf.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
</body></html>
