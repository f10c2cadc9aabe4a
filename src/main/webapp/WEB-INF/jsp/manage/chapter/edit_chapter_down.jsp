<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/chapter/edit_chapter_down</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>value: <t:show value="${value}"/></p>
<p><a href="/manage/chapter/down/edit">/manage/chapter/down/edit</a> | <a href="/manage/chapter/down/list">/manage/chapter/down/list</a></p>
<form method="get" action="/manage/chapter/down/add"> title <input name="title"> detail <input name="detail"> spreadShow <input name="spreadShow"> show <input name="show"> titleLink <input name="titleLink"> content <input name="content"> <button>addKey</button></form>
<form method="get" action="/manage/chapter/down/delete"> id <input name="id"> <button>deleteKey</button></form>
<form method="get" action="/manage/chapter/down/update"> id <input name="id"> title <input name="title"> detail <input name="detail"> spreadShow <input name="spreadShow"> show <input name="show"> titleLink <input name="titleLink"> content <input name="content"> <button>updateKey</button></form>
</body></html>
