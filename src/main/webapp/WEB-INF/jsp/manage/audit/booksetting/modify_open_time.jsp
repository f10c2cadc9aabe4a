<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/audit/booksetting/modify_open_time</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>configIds: <t:show value="${configIds}"/></p>
<p>page: <t:show value="${page}"/></p>
<p>errorMsg: <c:out value="${param.errorMsg}"/></p>
<form method="post" action="/manage/scheduledOpen/batchUpdateStartHour"><input type="hidden" name="configIds" value="${configIds}"><input type="hidden" name="page" value="${page}"> startHour <input name="startHour"> <button>batchUpdateStartHour</button></form>
</body></html>
