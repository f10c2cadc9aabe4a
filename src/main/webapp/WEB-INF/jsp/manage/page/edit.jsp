<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/page/edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>pageContent: <t:show value="${pageContent}"/></p>
<h3>pageList</h3>
<ul><c:forEach items="${pageList}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>error: <t:show value="${error}"/></p>
<p><a href="/manage/page/add">/manage/page/add</a></p>
</body></html>
