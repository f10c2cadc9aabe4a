<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/open/cp/list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>data (${data.totalCount})</h3>
<table border="1"><c:forEach items="${data.items}" var="o"><tr><td><t:show value="${o}"/></td><td><t:show value="${o.contactInfo}"/></td></tr></c:forEach></table>
<p><a href="/manage/open/cp/add">/manage/open/cp/add</a></p>
<form method="post" action="/manage/open/cp/list"> name <input name="name"> id <input name="id"> pageSize <input name="pageSize"> pageNo <input name="pageNo"> <button>list</button></form>
<form method="post" action="/manage/open/cp/add"> name <input name="name"> taxRate <input name="taxRate"> billGenerateCycle <input name="billGenerateCycle"> delFlag <input name="delFlag"> lastTimeGenBill <input name="lastTimeGenBill"> contactInfo.name <input name="contactInfo.name"> contactInfo.phone <input name="contactInfo.phone"> contactInfo.email <input name="contactInfo.email"> <button>add</button></form>
<form method="get" action="/manage/open/cp/update"> id <input name="id"> <button>update</button></form>
<form method="post" action="/manage/open/cp/update"> id <input name="id"> name <input name="name"> taxRate <input name="taxRate"> billGenerateCycle <input name="billGenerateCycle"> delFlag <input name="delFlag"> lastTimeGenBill <input name="lastTimeGenBill"> contactInfo.name <input name="contactInfo.name"> contactInfo.phone <input name="contactInfo.phone"> contactInfo.email <input name="contactInfo.email"> <button>update</button></form>
<form method="get" action="/manage/open/cp/delete"> id <input name="id"> <button>delete</button></form>
<form method="post" action="/manage/open/cp/genBill"> id <input name="id"> <button>genBill</button></form>
</body></html>
