<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/weixin/spread/detail_add</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>psId: <t:show value="${psId}"/></p>
<h3>categoryList</h3>
<ul><c:forEach items="${categoryList}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>weiXinAccounts</h3>
<ul><c:forEach items="${weiXinAccounts}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p><a href="/manage/weixin/spread/index">/manage/weixin/spread/index</a> | <a href="/manage/weixin/spread/add">/manage/weixin/spread/add</a> | <a href="/manage/weixin/spread/addAccounts">/manage/weixin/spread/addAccounts</a> | <a href="/manage/weixin/spread/addAccountsT">/manage/weixin/spread/addAccountsT</a> | <a href="/manage/weixin/spread/editAccountsT">/manage/weixin/spread/editAccountsT</a> | <a href="/manage/weixin/spread/categoryList">/manage/weixin/spread/categoryList</a> | <a href="/manage/weixin/spread/addCategory">/manage/weixin/spread/addCategory</a></p>
<form method="post" action="/manage/weixin/spread/add"> objType <input name="objType"> doType <input name="doType"> chapterId <input name="chapterId"> recommadMessage <input name="recommadMessage"> <button>add</button></form>
<form method="get" action="/manage/weixin/spread/addDetail"> psId <input name="psId"> <button>addDetail</button></form>
<form method="post" action="/manage/weixin/spread/addDetail"> weiXinType <input name="weiXinType"> psId <input name="psId"> type <input name="type"> <button>addDetail</button></form>
<form method="get" action="/manage/weixin/spread/listDetail"> psId <input name="psId"> <button>listDetail</button></form>
<form method="get" action="/manage/weixin/spread/deleSpread"> idSeq <input name="idSeq"> <button>deleSpread</button></form>
<form method="get" action="/manage/weixin/spread/deleDetail"> detailId <input name="detailId"> <button>deleDetail</button></form>
<form method="get" action="/manage/weixin/spread/editSpread"> idSeq <input name="idSeq"> <button>editSpread</button></form>
<form method="post" action="/manage/weixin/spread/editSpread"> objType <input name="objType"> doType <input name="doType"> chapterId <input name="chapterId"> idSeq <input name="idSeq"> recommadMessage <input name="recommadMessage"> chapterId1 <input name="chapterId1"> <button>editSpread</button></form>
<form method="get" action="/manage/weixin/spread/editDetail"> detailId <input name="detailId"> <button>editDetail</button></form>
<form method="post" action="/manage/weixin/spread/editDetail"> weiXinType <input name="weiXinType"> jspType <input name="jspType"> detailId <input name="detailId"> <button>editDetail</button></form>
<form method="post" action="/manage/weixin/spread/addAccounts">  <button>addAccounts</button></form>
<form method="get" action="/manage/weixin/spread/accountsList"> categoryId <input name="categoryId"> partenerId <input name="partenerId"> ratio <input name="ratio"> pageSize <input name="pageSize"> page <input name="page"> <button>accountsList</button></form>
<form method="get" action="/manage/weixin/spread/deleAccounts"> id <input name="id"> <button>deleAccounts</button></form>
<form method="post" action="/manage/weixin/spread/setAccImg"> accountsId <input name="accountsId"> <button>setAccImg</button></form>
<form method="post" action="/manage/weixin/spread/ajaxAddAcc"> number <input name="number"> accountsName <input name="accountsName"> categoryId <input name="categoryId"> partnerId <input name="partnerId"> ratio <input name="ratio"> <button>ajaxAddAcc</button></form>
<form method="post" action="/manage/weixin/spread/addCategory">  <button>addCategory</button></form>
<form method="get" action="/manage/weixin/spread/deleCategory"> id <input name="id"> <button>deleCategory</button></form>
<form method="get" action="/manage/weixin/spread/editCategory"> id <input name="id"> <button>editCategory</button></form>
<form method="post" action="/manage/weixin/spread/editCategory"> id <input name="id"> categoryName <input name="categoryName"> <button>editCategory</button></form>
<form method="get" action="/manage/weixin/spread/ajax/getAccounts"> categoryId <input name="categoryId"> <button>getAccounts</button></form>
<form method="get" action="/manage/weixin/spread/ajax/cancle/show"> detailId <input name="detailId"> outsideWeixin <input name="outsideWeixin"> <button>show</button></form>
<form method="post" action="/manage/weixin/spread/seticon"> detailId <input name="detailId"> <button>seticon</button></form>
</body></html>
