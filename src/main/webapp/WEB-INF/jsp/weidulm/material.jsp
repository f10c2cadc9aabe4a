<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>material</title></head><body>
<h3>recommend (${recommend.totalCount})</h3>
<ul><c:forEach items="${recommend.items}" var="o"><li><a href="/weidulm/viewMaterial?id=${o.w.id}">${o.w.name}</a></li></c:forEach></ul>
<p>sort <t:show value="${sort}"/>, finished ${ff}</p>
<p><a href="/weidulm/index">dashboard</a> | <a href="/weidulm/material">material</a> | <a href="/weidulm/channel">channels</a> | <a href="/weidulm/paydetail">pay detail</a> | <a href="/weidulm/payout">withdraw</a> | <a href="/weidulm/payreceive">payees</a> | <a href="/weidulm/accounts/logOut">sign out</a></p>
</body></html>
