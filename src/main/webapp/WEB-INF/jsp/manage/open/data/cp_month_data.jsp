<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/open/data/cp_month_data</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>cp: <t:show value="${cp}"/></p>
<p>data: <t:show value="${data}"/></p>
<form method="post" action="/manage/open/data/manage"> qdBookId <input name="qdBookId"> lkBookId <input name="lkBookId"> bookName <input name="bookName"> author <input name="author"> startDate <input name="startDate"> endDate <input name="endDate"> cpId <input name="cpId"> status <input name="status"> pageNo <input name="pageNo"> pageSize <input name="pageSize"> group <input name="group"> sort <input name="sort"> category <input name="category"> <button>manage</button></form>
<form method="post" action="/manage/open/data/detail"> lkBookId <input name="lkBookId"> startDate <input name="startDate"> endDate <input name="endDate"> <button>detail</button></form>
<form method="post" action="/manage/open/data/exportExcel"> qdBookId <input name="qdBookId"> lkBookId <input name="lkBookId"> bookName <input name="bookName"> author <input name="author"> startDate <input name="startDate"> endDate <input name="endDate"> cpId <input name="cpId"> status <input name="status"> group <input name="group"> sort <input name="sort"> category <input name="category"> <button>exportExcel</button></form>
<form method="post" action="/manage/open/data/cp"> cpId <input name="cpId"> startdate <input name="startdate"> enddate <input name="enddate"> pageNo <input name="pageNo"> pageSize <input name="pageSize"> <button>cp</button></form>
</body></html>
