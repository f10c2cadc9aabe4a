<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/audit/booksetting/add_scheduled_open</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>scheduledOpenConfig: <c:out value="${scheduledOpenConfig}"/></p>
<p>bookIds: <c:out value="${bookIds}"/></p>
<p>errorMsg: <c:out value="${errorMsg}"/></p>
</body></html>
