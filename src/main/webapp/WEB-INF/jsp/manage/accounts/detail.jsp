<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Account</title></head><body>
<c:choose><c:when test="${person == null}"><p>No such user.</p></c:when><c:otherwise>
<h1>${person.name} (${person.id})</h1>
<p>e-mail ${email}, city ${city}, money ${userMoney}, author money ${authorMoney}, tickets ${wxMtTicket}</p>
<c:if test="${author != null}"><p>author, editor ${respEditor}</p></c:if>
<c:if test="${staff != null}"><p>staff position ${staff.position}</p>
<form method="post" action="/manage/staff/${person.id}/modify"><p>Position <input name="position" value="${staff.position}"> <button type="submit">Change</button></p></form>
<p><a href="/manage/staff/${person.id}/edit">edit staff</a></p></c:if>
<ul><c:forEach items="${thirdMap}" var="t"><li><t:show value="${t.key}"/>: <t:show value="${t.value}"/></li></c:forEach></ul>
<p><a href="/manage/people/${person.id}/email/edit">change e-mail</a> | <a href="/manage/user/shutup/${person.id}/edit">mute</a> | <a href="/manage/userrole/list/${person.id}">roles</a>
 | <a href="/manage/people/${person.id}?show=true">buy logs</a> | <a href="/manage/people/${person.id}/autocash?auto=true">auto cash on</a> | <a href="/manage/people/${person.id}/autocash?auto=false">off</a></p>
<ul><c:forEach items="${plrf.items}" var="p"><li><t:show value="${p}"/></li></c:forEach></ul>
</c:otherwise></c:choose>
<p><a href="/manage/people/search/name">find users</a> | <a href="/manage/people/register">new account</a> | <a href="/manage/staff/add">add staff</a> | <a href="/manage/userrole/list">user roles</a> | <a href="/manage/user/shutup/list">muted</a> | <a href="/manage/options/userOperationalConstraint">limits</a> | <a href="/manage/accounts/logout">sign out</a></p>
</body></html>
