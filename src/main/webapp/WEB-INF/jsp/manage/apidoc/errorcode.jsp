<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/apidoc/errorcode</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>errorcodeArr: <t:show value="${errorcodeArr}"/></p>
<p><a href="/manage/apidoc">/manage/apidoc</a></p>
</body></html>
