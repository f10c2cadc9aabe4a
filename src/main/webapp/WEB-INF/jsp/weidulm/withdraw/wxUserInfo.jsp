<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>withdraw</title></head><body>
<p>${user.name}: income ${user.money}, withdrawn ${user.withdrawMoney}, pending ${user.withdrawCentroMoney}</p>
<form method="post" action="/channelpatform/withdraw/money"><input type="hidden" name="openId" value="${openId}">amount <input name="money"> code <input name="code"> <button>withdraw to WeChat</button></form>
<p><a href="/channelpatform/withdraw/info">withdraw</a> | <a href="/channelpatform/withdraw/withdrawlist">records</a> | <a href="/channelpatform/withdraw/income">income</a></p>
</body></html>
