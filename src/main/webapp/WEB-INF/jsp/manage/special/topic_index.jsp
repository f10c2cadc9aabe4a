<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/special/topic_index</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>specials (${specials.totalCount})</h3>
<table border="1"><c:forEach items="${specials.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<h3>groups</h3>
<ul><c:forEach items="${groups}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>authorId: <t:show value="${authorId}"/></p>
<p>authName: <t:show value="${authName}"/></p>
<p>specialName: <t:show value="${specialName}"/></p>
<p>bookId: <t:show value="${bookId}"/></p>
<p><a href="/manage/special/add">/manage/special/add</a></p>
<form method="get" action="/manage/special/addBinding"> id <input name="id"> <button>addBook</button></form>
<form method="get" action="/manage/special/binding/edit"> id <input name="id"> <button>editBook</button></form>
<form method="get" action="/manage/special/booklist"> id <input name="id"> pageNo <input name="pageNo"> <button>listSpecial</button></form>
<form method="get" action="/manage/special/check"> bookId <input name="bookId"> <button>checkBook</button></form>
<form method="get" action="/manage/special/delete"> id <input name="id"> pageNo <input name="pageNo"> <button>delete</button></form>
<form method="get" action="/manage/special/deleteBook"> id <input name="id"> pageNo <input name="pageNo"> <button>deleteBook</button></form>
<form method="get" action="/manage/special/edit"> id <input name="id"> <button>editSpecil</button></form>
<form method="get" action="/manage/special/findSpecial"> endTime <input name="endTime"> endTime1 <input name="endTime1"> group <input name="group"> open <input name="open"> authorId <input name="authorId"> authName <input name="authName"> specialName <input name="specialName"> bookId <input name="bookId"> <button>checkResult</button></form>
<form method="get" action="/manage/special/index"> pageNo <input name="pageNo"> <button>toTopic</button></form>
<form method="post" action="/manage/special/add"> name <input name="name"> open <input name="open"> pic <input name="pic"> introduce <input name="introduce"> pageNo <input name="pageNo"> templet <input name="templet"> group <input name="group"> <button>addSpeecial</button></form>
<form method="post" action="/manage/special/addBinding"> bookId <input name="bookId"> bookName <input name="bookName"> content <input name="content"> pic <input name="pic"> specialId <input name="specialId"> pageNo <input name="pageNo"> <button>addBook</button></form>
<form method="post" action="/manage/special/binding/editBook"> id <input name="id"> bookId <input name="bookId"> bookName <input name="bookName"> content <input name="content"> pic <input name="pic"> change <input name="change"> pageNo <input name="pageNo"> sequ <input name="sequ"> <button>editBook</button></form>
</body></html>
