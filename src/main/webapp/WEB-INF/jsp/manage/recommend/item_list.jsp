<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/recommend/item_list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>wxro: <t:show value="${wxro}"/></p>
</body></html>
