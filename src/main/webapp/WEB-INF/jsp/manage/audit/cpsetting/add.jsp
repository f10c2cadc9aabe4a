<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/audit/cpsetting/add</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>cpAudit: <t:show value="${cpAudit}"/></p>
<h3>cps</h3>
<ul><c:forEach items="${cps}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>auditMode</h3>
<ul><c:forEach items="${auditMode}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<form method="get" action="/manage/audit/cpsetting/add"> cpId <input name="cpId"> <button>add</button></form>
<form method="get" action="/manage/audit/cpsetting/list"> pageSize <input name="pageSize"> pageNo <input name="pageNo"> cpId <input name="cpId"> name <input name="name"> bookId <input name="bookId"> auditMode <input name="auditMode"> cpBookId <input name="cpBookId"> <button>list</button></form>
<form method="get" action="/manage/audit/cpsetting/save"> cpId <input name="cpId"> mode <input name="mode"> <button>save</button></form>
</body></html>
