<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/operate_edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>siteTypes</h3>
<ul><c:forEach items="${siteTypes}" var="o"><li>${o}</li></c:forEach></ul>
<p>isEdit: <c:out value="${isEdit}"/></p>
<p>obj: <c:out value="${obj}"/></p>
</body></html>
