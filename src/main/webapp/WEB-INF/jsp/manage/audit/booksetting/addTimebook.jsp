<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/audit/booksetting/addTimebook</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>count: <t:show value="${count}"/></p>
<p><a href="/manage/audit/booksetting/addsens">/manage/audit/booksetting/addsens</a> | <a href="/manage/audit/booksetting/wordList">/manage/audit/booksetting/wordList</a></p>
<form method="get" action="/manage/audit/booksetting/add"> cpBookId <input name="cpBookId"> cpId <input name="cpId"> <button>add</button></form>
<form method="get" action="/manage/audit/booksetting/addsens"> sens <input name="sens"> <button>addSensitvework</button></form>
<form method="get" action="/manage/audit/booksetting/chapterList"> bookId <input name="bookId"> <button>chapterList</button></form>
<form method="get" action="/manage/audit/booksetting/list"> pageSize <input name="pageSize"> pageNo <input name="pageNo"> cpId <input name="cpId"> name <input name="name"> bookId <input name="bookId"> auditMode <input name="auditMode"> cpBookId <input name="cpBookId"> <button>list</button></form>
<form method="get" action="/manage/audit/booksetting/openChapter"> chapterId <input name="chapterId"> bookId <input name="bookId"> <button>openChapter</button></form>
<form method="get" action="/manage/audit/booksetting/pass/chapterList"> bookId <input name="bookId"> <button>passChapterList</button></form>
<form method="get" action="/manage/audit/booksetting/rem"> bookId <input name="bookId"> type <input name="type"> bk <input name="bk"> count <input name="count"> <button>rem</button></form>
<form method="get" action="/manage/audit/booksetting/remove"> bookId <input name="bookId"> <button>remove</button></form>
<form method="get" action="/manage/audit/booksetting/remword"> name <input name="name"> <button>remword</button></form>
<form method="get" action="/manage/audit/booksetting/reset/chapterList"> bookId <input name="bookId"> <button>resetChapterList</button></form>
<form method="get" action="/manage/audit/booksetting/save"> cpBookId <input name="cpBookId"> cpId <input name="cpId"> mode <input name="mode"> <button>save</button></form>
<form method="get" action="/manage/audit/booksetting/saveTime"> bookId <input name="bookId"> <button>saveTime</button></form>
<form method="post" action="/manage/audit/booksetting/saveTime"> bookIds <textarea name="bookIds"><c:out value="${param.bookId}"/></textarea> count <input name="count" value="<c:out value="${count}"/>"> <button>saveTime</button></form>
</body></html>
