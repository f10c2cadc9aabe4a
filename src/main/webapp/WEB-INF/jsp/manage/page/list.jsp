<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/page/list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>rf (${rf.totalCount})</h3>
<table border="1"><c:forEach items="${rf.items}" var="o"><tr><td><t:show value="${o}"/></td><td><a href="/manage/page/${fn:escapeXml(o.name)}/edit">edit</a></td></tr></c:forEach></table>
<p><a href="/manage/page/add">/manage/page/add</a></p>
</body></html>
