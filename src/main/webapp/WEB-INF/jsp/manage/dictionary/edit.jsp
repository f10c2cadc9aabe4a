<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/dictionary/edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>isEdit: <t:show value="${isEdit}"/></p>
<p>dic: <t:show value="${dic}"/></p>
<h3>keys</h3>
<ul><c:forEach items="${keys}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
</body></html>
