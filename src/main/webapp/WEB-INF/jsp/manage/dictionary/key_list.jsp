<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/dictionary/key_list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>list</h3>
<ul><c:forEach items="${list}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>key: <t:show value="${key}"/></p>
<form method="post" action="/manage/dic/toAddKey"> key <input name="key"> name <input name="name"> <button>toAddKey</button></form>
</body></html>
