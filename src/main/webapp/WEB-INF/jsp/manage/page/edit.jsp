<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/page/edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>pageContent: <t:show value="${pageContent}"/></p>
<h3>pageList</h3>
<ul><c:forEach items="${pageList}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>error: <t:show value="${error}"/></p>
<c:if test="${not empty pageContent}"><form method="post" action="/manage/page/${fn:escapeXml(pageContent.name)}/edit"><input type="hidden" name="name" value="${fn:escapeXml(pageContent.name)}"> title <input name="title" value="${fn:escapeXml(pageContent.title)}"> type <input name="type" value="${pageContent.type}"> position <input name="position" value="${fn:escapeXml(pageContent.position)}"> weight <input name="weight" value="${pageContent.weight}"> content <input name="content"> id<c:forEach items="${fn:split(pageContent.content, ';')}" var="i"> <label><input type="checkbox" name="id" value="${fn:escapeXml(i)}">${fn:escapeXml(i)}</label></c:forEach> <button>editPageAction</button></form></c:if>
<p><a href="/manage/page/add">/manage/page/add</a></p>
</body></html>
