<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/special/topic_two</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>templates</h3>
<ul><c:forEach items="${templates}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>groups</h3>
<ul><c:forEach items="${groups}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>special: <t:show value="${special}"/></p>
<c:if test="${not empty special}"><form method="post" action="/manage/special/edit"><input type="hidden" name="id" value="${special.id}"> name <input name="name" value="${fn:escapeXml(special.name)}"> open <input name="open" value="${special.open}"> pic <input name="pic" value="${fn:escapeXml(special.pic)}"> introduce <input name="introduce" value="${fn:escapeXml(special.introduce)}"> group <input name="group" value="${special.group}"> templet <input name="templet" value="${special.templet}"><input type="hidden" name="specialId" value="${special.sequence}"> seq <input name="seq" value="${special.sequence}"> change <input name="change" value="false"> pageNo <input name="pageNo"> <button>editSpecil</button></form></c:if>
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
