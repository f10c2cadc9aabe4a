<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/dictionary/edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>isEdit: <c:out value="${isEdit}"/></p>
<p>dic: <c:out value="${dic}"/></p>
<h3>keys</h3>
<ul><c:forEach items="${keys}" var="o"><li>${o}</li></c:forEach></ul>
</body></html>
