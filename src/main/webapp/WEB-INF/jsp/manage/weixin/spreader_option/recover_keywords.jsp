<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/weixin/spreader_option/recover_keywords</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>beginDate: <t:show value="${beginDate}"/></p>
<p>endDate: <t:show value="${endDate}"/></p>
<p>msg: <t:show value="${msg}"/></p>
<h3>result (${result.totalCount})</h3>
<table border="1"><c:forEach items="${result.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<p><a href="/manage/weixinspread/partner/export">/manage/weixinspread/partner/export</a> | <a href="/manage/weixinspread/accounts/export">/manage/weixinspread/accounts/export</a> | <a href="/manage/weixinspread/plankeywordstext/list">/manage/weixinspread/plankeywordstext/list</a></p>
<form method="post" action="/manage/weixinspread/partner/list"> name <input name="name"> idNo <input name="idNo"> account <input name="account"> email <input name="email"> qq <input name="qq"> pageSize <input name="pageSize"> page <input name="page"> <button>list</button></form>
<form method="post" action="/manage/weixinspread/plan/edit"> id <input name="id"> bookId <input name="bookId"> partnerId <input name="partnerId"> weixinId <input name="weixinId"> spreadId <input name="spreadId"> planTime <input name="planTime"> payTime <input name="payTime"> price <input name="price"> status <input name="status"> <button>edit</button></form>
<form method="post" action="/manage/weixinspread/plan/add"> id <input name="id"> bookId <input name="bookId"> partnerId <input name="partnerId"> weixinId <input name="weixinId"> spreadId <input name="spreadId"> planTime <input name="planTime"> payTime <input name="payTime"> price <input name="price"> status <input name="status"> realPlanDate <input name="realPlanDate"> realPrice <input name="realPrice"> realBookId <input name="realBookId"> realWeixinId <input name="realWeixinId"> realSiteId <input name="realSiteId"> realPartnerId <input name="realPartnerId"> realSpreadId <input name="realSpreadId"> <button>add</button></form>
<form method="post" action="/manage/weixinspread/partner/edit"> name <input name="name"> id <input name="id"> idNo <input name="idNo"> account <input name="account"> email <input name="email"> qq <input name="qq"> <button>edit</button></form>
<form method="post" action="/manage/weixinspread/plan/del"> id <input name="id"> <button>del</button></form>
<form method="post" action="/manage/weixinspread/partner/del"> id <input name="id"> <button>del</button></form>
<form method="post" action="/manage/weixinspread/partner/add"> name <input name="name"> id <input name="id"> userId <input name="userId"> idNo <input name="idNo"> idtype <input name="idtype"> account <input name="account"> email <input name="email"> qq <input name="qq"> bank <input name="bank"> bankNo <input name="bankNo"> mobile <input name="mobile"> rato <input name="rato"> loopType <input name="loopType"> fcratio <input name="fcratio"> <button>add</button></form>
<form method="post" action="/manage/weixinspread/plan/list"> bookId <input name="bookId"> beginSpreadTime <input name="beginSpreadTime"> endSpreadTime <input name="endSpreadTime"> beginPayTime <input name="beginPayTime"> endPayTime <input name="endPayTime"> weixinId <input name="weixinId"> spreadId <input name="spreadId"> parterId <input name="parterId"> status <input name="status"> pageSize <input name="pageSize"> page <input name="page"> <button>list</button></form>
<form method="post" action="/manage/weixinspread/keywords/list"> bookId <input name="bookId"> beginSpreadTime <input name="beginSpreadTime"> endSpreadTime <input name="endSpreadTime"> beginPayTime <input name="beginPayTime"> endPayTime <input name="endPayTime"> weixinId <input name="weixinId"> spreadId <input name="spreadId"> parterId <input name="parterId"> status <input name="status"> statusT <input name="statusT"> pageSize <input name="pageSize"> page <input name="page"> <button>list</button></form>
<form method="post" action="/manage/weixinspread/shelfkeywords/list"> bookId <input name="bookId"> beginSpreadTime <input name="beginSpreadTime"> endSpreadTime <input name="endSpreadTime"> beginPayTime <input name="beginPayTime"> endPayTime <input name="endPayTime"> weixinId <input name="weixinId"> spreadId <input name="spreadId"> parterId <input name="parterId"> statusU <input name="statusU"> pageSize <input name="pageSize"> page <input name="page"> <button>list</button></form>
<form method="post" action="/manage/weixinspread/set/keywords"> ids <input name="ids"> <button>keywords</button></form>
<form method="get" action="/manage/weixinspread/createimg"> planId <input name="planId"> <button>createimg</button></form>
<form method="post" action="/manage/weixinspread/createimg/do"> planId <input name="planId"> content <input name="content"> content2 <input name="content2"> <button>do</button></form>
<form method="post" action="/manage/weixinspread/auto/sychshelf"> idst <input name="idst"> <button>sychshelf</button></form>
<form method="post" action="/manage/weixinspread/planout/export"> beginPayTime <input name="beginPayTime"> endPayTime <input name="endPayTime"> pageSize <input name="pageSize"> page <input name="page"> <button>export</button></form>
<form method="post" action="/manage/weixinspread/excelin/partner"> filename <input name="filename"> <button>partner</button></form>
<form method="post" action="/manage/weixinspread/excelin/accounts"> filename <input name="filename"> <button>accounts</button></form>
<form method="post" action="/manage/weixinspread/excelin/plan"> filename <input name="filename"> <button>plan</button></form>
<form method="post" action="/manage/weixinspread/modify/plan"> filename <input name="filename"> <button>plan</button></form>
<form method="post" action="/manage/weixinspread/plankeywordstext/add"> bookId <input name="bookId"> content <input name="content"> content2 <input name="content2"> <button>add</button></form>
<form method="get" action="/manage/weixinspread/createimg/doexplore"> planId <input name="planId"> <button>doexplore</button></form>
<form method="get" action="/manage/weixinspread/keywords/recovery"> ids <input name="ids"> pageSize <input name="pageSize"> beginDate <input name="beginDate"> endDate <input name="endDate"> msg <input name="msg"> <button>recovery</button></form>
<form method="post" action="/manage/weixinspread/export/plan"> bookId <input name="bookId"> beginSpreadTime <input name="beginSpreadTime"> endSpreadTime <input name="endSpreadTime"> beginPayTime <input name="beginPayTime"> endPayTime <input name="endPayTime"> weixinId <input name="weixinId"> spreadId <input name="spreadId"> parterId <input name="parterId"> status <input name="status"> page <input name="page"> <button>plan</button></form>
</body></html>
