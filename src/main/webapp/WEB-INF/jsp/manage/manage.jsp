<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/manage</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p><a href="/manage">/manage</a> | <a href="/manage/new/follower">/manage/new/follower</a> | <a href="/manage/page/add">/manage/page/add</a></p>
<form method="get" action="/manage/check/enforce"> objectId <input name="objectId"> objectType <input name="objectType"> pass <input name="pass"> comment <input name="comment"> <button>checkEnforce</button></form>
<form method="post" action="/manage/new/follower"> userId <input name="userId"> <button>manageNewFollowerCount</button></form>
</body></html>
