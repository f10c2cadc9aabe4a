<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/edit_key</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>value: <c:out value="${value}"/></p>
<p>error: <c:out value="${error}"/></p>
<p>errorMsg: <c:out value="${errorMsg}"/></p>
<p>data: <c:out value="${data}"/></p>
</body></html>
