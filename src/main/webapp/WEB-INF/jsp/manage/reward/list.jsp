<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>rewards</title></head><body>
<form method="post" action="/manage/reward">book <input name="bookId" value="${bookId}"> year <input name="year" value="${year}"> month <input name="month" value="${month}"> <button>show</button></form>
<form method="post" action="/manage/allconsume">book (0 = all) <input name="consumeBookId" value="0"> year <input name="year"> month <input name="month"> <button>divide consumes</button></form>
<form method="post" action="/manage/allRefund">book <input name="refundBookId" value="0"> year <input name="year"> month <input name="month"> <button>divide refunds</button></form>
<form method="post" action="/manage/maintance">book <input name="bookId"> year <input name="year"> month <input name="month"> page <input name="page"> <button>seeMaintancebyBook</button></form>
<form method="post" action="/manage/allreward">book <input name="rewardBookId"> <button>setAllReward</button></form>
<form method="post" action="/manage/allprints">book <input name="rewardBookId"> year <input name="year"> month <input name="month"> <button>setAllPrintsAward</button></form>
<form method="post" action="/manage/allconsume/book">book <input name="consumeBookId"> year <input name="year"> month <input name="month"> <button>setMoneyByBook</button></form>
<form method="post" action="/manage/alldonateking">book <input name="consumeBookId"> year <input name="year"> month <input name="month"> <button>setAllDonateKingMoney</button></form>
<form method="post" action="/manage/allMaintance">book <input name="maintanceBookId"> year <input name="year"> month <input name="month"> <button>setMaintance</button></form>
<form method="post" action="/manage/allwuxian">book <input name="bookId"> year <input name="year"> month <input name="month"> <button>setWuxianMoney</button></form>
<c:if test="${bookId > 0}"><p><a href="/manage/reward/${bookId}">rewards of book ${bookId}</a> | <a href="/manage/modify_reward/${bookId}/edit?year=${year}&month=${month}">edit</a></p></c:if>
<p><a href="/manage/paylog/list">pay logs</a> | <a href="/manage/pay/add/">add payout</a> | <a href="/manage/inspect/fir/">first check</a> | <a href="/manage/inspect/sec/">second check</a> | <a href="/manage/author_money">author money</a> | <a href="/manage/month_pay/add">month pay</a> | <a href="/manage/reward">rewards</a></p>
</body></html>
