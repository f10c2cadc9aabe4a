<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/app/portal/app_conf_index</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>RHOST: <t:show value="${RHOST}"/></p>
</body></html>
