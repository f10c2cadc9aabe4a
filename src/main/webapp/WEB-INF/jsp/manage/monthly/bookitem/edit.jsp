<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>pack book</title></head><body>
<form method="post" action="/manage/monthly/bookitem/${action}"><input type="hidden" name="bookItemID.sid" value="${bookItem.bookItemID.sid}">
<c:choose><c:when test="${action == 'add'}">book ids <input name="bookIds"></c:when><c:otherwise><input type="hidden" name="bookItemID.bookId" value="${bookItem.bookItemID.bookId}">${bookItem.bookName}</c:otherwise></c:choose>
status <input name="status" value="${bookItem.status}"> from <input name="startDate"> to <input name="endDate"> <button>save</button></form>
<p><a href="/manage/monthly/bookitem/list?sid=${bookItem.bookItemID.sid}">list</a></p>
</body></html>
