<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/weixin/weidu/spreadPlan</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>bookId: <t:show value="${bookId}"/></p>
<p>spreadId: <t:show value="${spreadId}"/></p>
<p>partnerId: <t:show value="${partnerId}"/></p>
<h3>result (${result.totalCount})</h3>
<table border="1"><c:forEach items="${result.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<p><a href="/manage/weiduSpread/weiduUser/add">/manage/weiduSpread/weiduUser/add</a></p>
<form method="post" action="/manage/weiduSpread/weiduUser/list"> partnerId <input name="partnerId"> partnerName <input name="partnerName"> name <input name="name"> beginDate <input name="beginDate"> endDate <input name="endDate"> status <input name="status"> pageSize <input name="pageSize"> page <input name="page"> <button>list</button></form>
<form method="post" action="/manage/weiduSpread/partner/add"> id <input name="id"> <button>add</button></form>
<form method="post" action="/manage/weiduSpread/weiduUser/edit"> autoId <input name="autoId"> id <input name="id"> name <input name="name"> openId <input name="openId"> imgUrl <input name="imgUrl"> createTime <input name="createTime"> updateTime <input name="updateTime"> status <input name="status"> comment <input name="comment"> <button>edit</button></form>
<form method="post" action="/manage/weiduSpread/weiduUser/editP"> id <input name="id"> <button>editP</button></form>
<form method="post" action="/manage/weiduSpread/analytics/lastDay/partList"> id <input name="id"> name <input name="name"> idNo <input name="idNo"> account <input name="account"> email <input name="email"> qq <input name="qq"> beginDate <input name="beginDate"> endDate <input name="endDate"> pageSize <input name="pageSize"> page <input name="page"> <button>partList</button></form>
<form method="post" action="/manage/weiduSpread/analytics/caiwu/blancePage"> id <input name="id"> partnerId <input name="partnerId"> payStatus <input name="payStatus"> payBeginTime <input name="payBeginTime"> payEndTime <input name="payEndTime"> dealBeginTime <input name="dealBeginTime"> dealEndTime <input name="dealEndTime"> pageSize <input name="pageSize"> pageNo <input name="pageNo"> <button>blancePage</button></form>
<form method="post" action="/manage/weiduSpread/analytics/caiwu/blance"> ids <input name="ids"> <button>blance</button></form>
<form method="post" action="/manage/weiduSpread/analytics/add/advanceBlancePage"> partnerId <input name="partnerId"> <button>advanceBlancePage</button></form>
<form method="post" action="/manage/weiduSpread/analytics/add/advanceBlance"> partnerId <input name="partnerId"> money <input name="money"> remark <input name="remark"> <button>advanceBlance</button></form>
<form method="post" action="/manage/weiduSpread/analytics/lastDay/partAcc"> partnerId <input name="partnerId"> <button>partAcc</button></form>
<form method="post" action="/manage/weiduSpread/analytics/history/partner"> partnerId <input name="partnerId"> accCount <input name="accCount"> uv <input name="uv"> pv <input name="pv"> analyticParTime <input name="analyticParTime"> beginDate <input name="beginDate"> endDate <input name="endDate"> <button>partner</button></form>
<form method="post" action="/manage/weiduSpread/analytics/history/spreadAcc"> spreadId <input name="spreadId"> partnerId <input name="partnerId"> name <input name="name"> uv <input name="uv"> pv <input name="pv"> chargeTimes <input name="chargeTimes"> chargeUsers <input name="chargeUsers"> registerUsers <input name="registerUsers"> chargePercent <input name="chargePercent"> analyticAccDate <input name="analyticAccDate"> beginDate <input name="beginDate"> endDate <input name="endDate"> <button>spreadAcc</button></form>
<form method="post" action="/manage/weiduSpread/analytics/history/incomeDetail"> partnerId <input name="partnerId"> incomeTotal <input name="incomeTotal"> blanceTotal <input name="blanceTotal"> notBlanceTotal <input name="notBlanceTotal"> beginDate <input name="beginDate"> endDate <input name="endDate"> <button>incomeDetail</button></form>
<form method="post" action="/manage/weiduSpread/analytics/history/blanceDetail"> partnerId <input name="partnerId"> incomeTotal <input name="incomeTotal"> blanceTotal <input name="blanceTotal"> notBlanceTotal <input name="notBlanceTotal"> beginDate <input name="beginDate"> endDate <input name="endDate"> <button>blanceDetail</button></form>
<form method="post" action="/manage/weiduSpread/spreadPlan/list"> planIds <input name="planIds"> pageSize <input name="pageSize"> page <input name="page"> <button>list</button></form>
<form method="post" action="/manage/weiduSpread/spreadUrl/partnerList"> id <input name="id"> name <input name="name"> idNo <input name="idNo"> account <input name="account"> email <input name="email"> qq <input name="qq"> beginDate <input name="beginDate"> endDate <input name="endDate"> pageSize <input name="pageSize"> page <input name="page"> <button>partnerList</button></form>
<form method="post" action="/manage/weiduSpread/spreadUrl/addWdPlanForPage"> partnerId <input name="partnerId"> <button>addWdPlanForPage</button></form>
<form method="post" action="/manage/weiduSpread/spreadPlan/addWdPlan"> partnerId <input name="partnerId"> wdBookId <input name="wdBookId"> accId <input name="accId"> <button>addWdPlan</button></form>
</body></html>
