<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/audit/setting/list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>setting: <t:show value="${setting}"/></p>
<p><a href="/manage/audit/setting/list">/manage/audit/setting/list</a></p>
<form method="get" action="/manage/audit/setting/save"> fNoPassRole1 <input name="fNoPassRole1"> fNoPassRole2 <input name="fNoPassRole2"> fNoPassRole3 <input name="fNoPassRole3"> mOpenCount <input name="mOpenCount"> wOpenCount <input name="wOpenCount"> pOpenCount <input name="pOpenCount"> politic <input name="politic"> porn <input name="porn"> reaction <input name="reaction"> <button>save</button></form>
</body></html>
