<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/weixin/spreader_option/list_inspect</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>status: <t:show value="${status}"/></p>
<h3>result (${result.totalCount})</h3>
<table border="1"><c:forEach items="${result.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<p>createTimeBegin: <t:show value="${createTimeBegin}"/></p>
<p>createTimeEnd: <t:show value="${createTimeEnd}"/></p>
<form method="post" action="/manage/weixinspreadapply/applylog/list"> pageSize <input name="pageSize"> page <input name="page"> <button>list</button></form>
<form method="post" action="/manage/weixinspreadapply/applylist/inspect"> type <input name="type"> objectId <input name="objectId"> editorId <input name="editorId"> createTimeBegin <input name="createTimeBegin"> createTimeEnd <input name="createTimeEnd"> status <input name="status"> pageSize <input name="pageSize"> page <input name="page"> <button>inspect</button></form>
</body></html>
