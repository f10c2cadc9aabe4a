<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/audit/cpsetting/list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>list (${list.totalCount})</h3>
<table border="1"><c:forEach items="${list.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<form method="get" action="/manage/audit/cpsetting/add"> cpId <input name="cpId"> <button>add</button></form>
<form method="get" action="/manage/audit/cpsetting/list"> pageSize <input name="pageSize"> pageNo <input name="pageNo"> cpId <input name="cpId"> name <input name="name"> bookId <input name="bookId"> auditMode <input name="auditMode"> cpBookId <input name="cpBookId"> <button>list</button></form>
<form method="get" action="/manage/audit/cpsetting/save"> cpId <input name="cpId"> mode <input name="mode"> <button>save</button></form>
</body></html>
