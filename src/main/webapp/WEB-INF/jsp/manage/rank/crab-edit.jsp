<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/rank/crab-edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>rc: <t:show value="${rc}"/></p>
<form method="post" action="/manage/rank/crab/add"> bookId <input name="bookId" value="${rc.bookId}"> endDate <input name="endDate"> <button>addCrabRank</button></form>
<c:if test="${rc.bookId > 0}"><form method="post" action="/manage/rank/crab/${rc.bookId}/edit"> endDate <input name="endDate" value="<fmt:formatDate value="${rc.endDate}" pattern="yyyy-MM-dd"/>"> <button>editCrabRank</button></form></c:if>
</body></html>
