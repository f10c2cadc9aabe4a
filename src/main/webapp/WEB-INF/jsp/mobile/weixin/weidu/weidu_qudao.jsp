<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${bookName}</title></head><body>
<h1>${bookName}</h1>
<form method="post" action="/mobile/weidu/spread/plan/setPlan"><input type="hidden" name="bookId" value="${bookId}"><input type="hidden" name="chapterId" value="${chapterId}"><input type="hidden" name="partnerId" value="${partnerId}">
<c:forEach items="${listAccounts}" var="a"><label><input type="checkbox" name="ids" value="${a.id}">${a.name}</label> </c:forEach> <button>spread</button></form>
</body></html>
