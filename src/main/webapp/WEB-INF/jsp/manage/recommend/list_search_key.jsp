<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/list_search_key</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>key: <t:show value="${key}"/></p>
<p>pageNo: <t:show value="${pageNo}"/></p>
<p>pageSize: <t:show value="${pageSize}"/></p>
<h3>allKeyList (${allKeyList.totalCount})</h3>
<table border="1"><c:forEach items="${allKeyList.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
</body></html>
