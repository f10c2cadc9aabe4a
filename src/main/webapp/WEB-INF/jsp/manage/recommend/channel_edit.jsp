<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/channel_edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>list</h3>
<ul><c:forEach items="${list}" var="o"><li>${o}</li></c:forEach></ul>
<h3>count</h3>
<ul><c:forEach items="${count}" var="o"><li>${o}</li></c:forEach></ul>
<p>ifadd: <c:out value="${ifadd}"/></p>
<h3>siteTypes</h3>
<ul><c:forEach items="${siteTypes}" var="o"><li>${o}</li></c:forEach></ul>
<p>pro: <c:out value="${pro}"/></p>
<h3>pros</h3>
<ul><c:forEach items="${pros}" var="o"><li>${o}</li></c:forEach></ul>
<p>obj: <c:out value="${obj}"/></p>
</body></html>
