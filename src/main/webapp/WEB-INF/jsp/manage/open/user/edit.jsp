<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/open/user/edit</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>user: <t:show value="${user}"/></p>
<p>action: <t:show value="${action}"/></p>
<form method="post" action="/manage/open/user/list"> name <input name="name"> id <input name="id"> pageSize <input name="pageSize"> pageNo <input name="pageNo"> <button>list</button></form>
<form method="get" action="/manage/open/user/add"> type <input name="type"> infoId <input name="infoId"> <button>add</button></form>
<form method="post" action="/manage/open/user/add"> account <input name="account"> password <input name="password"> name <input name="name"> type <input name="type"> infoId <input name="infoId"> status <input name="status"> <button>add</button></form>
<form method="get" action="/manage/open/user/update"> id <input name="id"> <button>update</button></form>
<form method="post" action="/manage/open/user/update"> account <input name="account"> password <input name="password"> name <input name="name"> type <input name="type"> infoId <input name="infoId"> status <input name="status"> <button>update</button></form>
<form method="get" action="/manage/open/user/changestatus"> status <input name="status"> id <input name="id"> <button>changestatus</button></form>
<form method="get" action="/manage/open/user/delete"> id <input name="id"> <button>delete</button></form>
<form method="get" action="/manage/open/user/isExist"> account <input name="account"> id <input name="id"> action <input name="action"> <button>isExist</button></form>
</body></html>
