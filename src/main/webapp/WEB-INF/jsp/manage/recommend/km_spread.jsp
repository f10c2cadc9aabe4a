<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/km_spread</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>days: <c:out value="${days}"/></p>
<p>day: <c:out value="${day}"/></p>
</body></html>
