<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/weixin/operator/accounts_edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>list</h3>
<ul><c:forEach items="${list}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>schemeId: <t:show value="${schemeId}"/></p>
<p><a href="/manage/weixin/operator/add">/manage/weixin/operator/add</a></p>
<form method="get" action="/manage/weixin/operator/index"> schemeId <input name="schemeId"> spreadId <input name="spreadId"> pageNum <input name="pageNum"> <button>index</button></form>
<form method="get" action="/manage/weixin/operator/list"> schemeId <input name="schemeId"> pageNum <input name="pageNum"> operatorId <input name="operatorId"> <button>list</button></form>
<form method="post" action="/manage/weixin/operator/add"> schemeName <input name="schemeName"> <button>add</button></form>
<form method="get" action="/manage/weixin/operator/edit"> schemeId <input name="schemeId"> <button>edit</button></form>
<form method="post" action="/manage/weixin/operator/edit"> schemeId <input name="schemeId"> schemeName <input name="schemeName"> <button>edit</button></form>
<form method="get" action="/manage/weixin/operator/addOperator"> schemeId <input name="schemeId"> operatorId <input name="operatorId"> <button>addOperator</button></form>
<form method="post" action="/manage/weixin/operator/addOperator"> operatorId <input name="operatorId"> schemeId <input name="schemeId"> money <input name="money"> temp <input name="temp"> <button>addOperator</button></form>
<form method="get" action="/manage/weixin/operator/dele"> id <input name="id"> <button>dele</button></form>
<form method="get" action="/manage/weixin/operator/addAccounts"> schemeId <input name="schemeId"> <button>addAccounts</button></form>
<form method="post" action="/manage/weixin/operator/addAccounts"> schemeId <input name="schemeId"> spreadId <input name="spreadId"> <button>addAccounts</button></form>
<form method="get" action="/manage/weixin/operator/editAccounts"> schemeId <input name="schemeId"> <button>editAccounts</button></form>
<form method="post" action="/manage/weixin/operator/editAccounts"> schemeId <input name="schemeId"> spreadId <input name="spreadId"> <button>editAccounts</button></form>
<form method="get" action="/manage/weixin/operator/deleScheme"> id <input name="id"> schemeId <input name="schemeId"> <button>deleScheme</button></form>
<form method="get" action="/manage/weixin/operator/editOperator"> operatorId <input name="operatorId"> <button>editOperator</button></form>
<form method="post" action="/manage/weixin/operator/editOperator"> operatorId <input name="operatorId"> money <input name="money"> id <input name="id"> temp <input name="temp"> <button>editOperator</button></form>
<form method="get" action="/manage/weixin/operator/ajax/getAccounts"> categoryId <input name="categoryId"> <button>getAccounts</button></form>
</body></html>
