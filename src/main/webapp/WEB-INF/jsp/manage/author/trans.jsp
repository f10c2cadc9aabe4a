<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/author/trans</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>usRF (${usRF.totalCount})</h3>
<table border="1"><c:forEach items="${usRF.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<form method="post" action="/manage/author/trans"> fromUserId <input name="fromUserId"> toUserId <input name="toUserId"> <button>trans</button></form>
</body></html>
