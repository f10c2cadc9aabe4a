<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/audit/booksetting/add_scheduled_open</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>scheduledOpenConfig: <t:show value="${scheduledOpenConfig}"/></p>
<p>bookIds: <t:show value="${bookIds}"/></p>
<p>errorMsg: <t:show value="${errorMsg}"/></p>
</body></html>
