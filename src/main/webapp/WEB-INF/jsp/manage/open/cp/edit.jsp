<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/open/cp/edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>action: <t:show value="${action}"/></p>
<p>info: <t:show value="${info}"/></p>
<p>cps: <t:show value="${cps}"/></p>
<p><a href="/manage/open/cp/add">/manage/open/cp/add</a></p>
<form method="post" action="/manage/open/cp/list"> name <input name="name"> id <input name="id"> pageSize <input name="pageSize"> pageNo <input name="pageNo"> <button>list</button></form>
<form method="post" action="/manage/open/cp/add"> name <input name="name"> taxRate <input name="taxRate"> billGenerateCycle <input name="billGenerateCycle"> delFlag <input name="delFlag"> lastTimeGenBill <input name="lastTimeGenBill"> <button>add</button></form>
<form method="get" action="/manage/open/cp/update"> id <input name="id"> <button>update</button></form>
<form method="post" action="/manage/open/cp/update"> name <input name="name"> taxRate <input name="taxRate"> billGenerateCycle <input name="billGenerateCycle"> delFlag <input name="delFlag"> lastTimeGenBill <input name="lastTimeGenBill"> <button>update</button></form>
<form method="get" action="/manage/open/cp/delete"> id <input name="id"> <button>delete</button></form>
<form method="post" action="/manage/open/cp/genBill"> id <input name="id"> <button>genBill</button></form>
</body></html>
