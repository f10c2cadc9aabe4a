<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>channel</title></head><body>
<form method="post" action="/weidulm/channel/addchannel">channel name <input name="name"> <button>add</button></form>
<p><a href="/weidulm/index">dashboard</a> | <a href="/weidulm/material">material</a> | <a href="/weidulm/channel">channels</a> | <a href="/weidulm/paydetail">pay detail</a> | <a href="/weidulm/payout">withdraw</a> | <a href="/weidulm/payreceive">payees</a> | <a href="/weidulm/accounts/logOut">sign out</a></p>
</body></html>
