<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/configuration/edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>ess</h3>
<ul><c:forEach items="${ess}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>config: <t:show value="${config}"/></p>
</body></html>
