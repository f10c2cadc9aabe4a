<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${dataSourceType.desc}</title></head><body>
<h1>${dataSourceType.desc}</h1>
<p>${ui.desc} | ${uiMap.uiTitle} | ${dataSourceType.notice}</p>
<ul><c:forEach items="${dataSourceList}" var="d"><li>${d.id}</li></c:forEach></ul>
<p><a href="/manage/template/index">templates</a></p>
</body></html>
