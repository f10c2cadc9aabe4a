<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/open/cp/edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>action: <t:show value="${action}"/></p>
<p>info: <t:show value="${info}"/></p>
<p>contactInfo: <t:show value="${info.contactInfo}"/></p>
<p>cps: <t:show value="${cps}"/></p>
<p><a href="/manage/open/cp/add">/manage/open/cp/add</a></p>
<form method="post" action="/manage/open/cp/list"> name <input name="name"> id <input name="id"> pageSize <input name="pageSize"> pageNo <input name="pageNo"> <button>list</button></form>
<form method="post" action="/manage/open/cp/add"> name <input name="name"> taxRate <input name="taxRate"> billGenerateCycle <input name="billGenerateCycle"> delFlag <input name="delFlag"> lastTimeGenBill <input name="lastTimeGenBill"> contactInfo.name <input name="contactInfo.name"> contactInfo.phone <input name="contactInfo.phone"> contactInfo.email <input name="contactInfo.email"> <button>add</button></form>
<form method="get" action="/manage/open/cp/update"> id <input name="id"> <button>update</button></form>
<form method="post" action="/manage/open/cp/update"> id <input name="id" value="${info.id}"> name <input name="name" value="${fn:escapeXml(info.name)}"> taxRate <input name="taxRate" value="${info.taxRate}"> billGenerateCycle <input name="billGenerateCycle" value="${info.billGenerateCycle}"> delFlag <input name="delFlag" value="${info.delFlag}"> lastTimeGenBill <input name="lastTimeGenBill" value="<fmt:formatDate value="${info.lastTimeGenBill}" pattern="yyyy-MM-dd HH:mm:ss"/>"> contactInfo.name <input name="contactInfo.name" value="${fn:escapeXml(info.contactInfo.name)}"> contactInfo.phone <input name="contactInfo.phone" value="${fn:escapeXml(info.contactInfo.phone)}"> contactInfo.email <input name="contactInfo.email" value="${fn:escapeXml(info.contactInfo.email)}"> <button>update</button></form>
<form method="get" action="/manage/open/cp/delete"> id <input name="id"> <button>delete</button></form>
<form method="post" action="/manage/open/cp/genBill"> id <input name="id"> <button>genBill</button></form>
</body></html>
