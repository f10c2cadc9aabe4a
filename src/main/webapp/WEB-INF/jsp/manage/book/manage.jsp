<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/book/manage</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p>book: <t:show value="${book}"/></p>
<h3>vrf (${vrf.totalCount})</h3>
<table border="1"><c:forEach items="${vrf.items}" var="o"><tr><td><t:show value="${o}"/><ul><c:forEach items="${o.list}" var="chapter"><li><t:show value="${chapter}"/></li></c:forEach></ul></td></tr></c:forEach></table>
<p>chapterCount: <t:show value="${chapterCount}"/></p>
<p>user: <t:show value="${user}"/></p>
<p>rejectReason: <t:show value="${rejectReason}"/></p>
<h3>girlTypes</h3>
<ul><c:forEach items="${girlTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>bookGirl: <t:show value="${bookGirl}"/></p>
<p><a href="/manage/book/compareCpBook">/manage/book/compareCpBook</a></p>
<form method="get" action="/manage/book/filterChapterContentUrl"> bookId <input name="bookId"> <button>filterChapterContentUrl</button></form>
<form method="get" action="/manage/book/filterChapterContentUrlAll"> books <input name="books"> <button>filterChapterContentUrlAll</button></form>
<form method="get" action="/manage/book/filterChapterNameAd"> bookId <input name="bookId"> <button>filterChapterNameAd</button></form>
<form method="get" action="/manage/book/online/batch"> books <input name="books"> <button>batchOnline</button></form>
<form method="get" action="/manage/book/setBookCategory"> bookId <input name="bookId"> group <input name="group"> sort <input name="sort"> category <input name="category"> return_url <input name="return_url"> <button>setBookCategory</button></form>
<form method="get" action="/manage/book/setgroup/"> bookId <input name="bookId"> group <input name="group"> return_url <input name="return_url"> <button>setGroup</button></form>
<form method="get" action="/manage/book/setsort/"> bookId <input name="bookId"> sort <input name="sort"> return_url <input name="return_url"> <button>setSort</button></form>
<form method="get" action="/manage/book/settushuattr"> bookId <input name="bookId"> xiaoshoujia <input name="xiaoshoujia"> zhekoujia <input name="zhekoujia"> sort <input name="sort"> <button>setXiaoshouJia</button></form>
<form method="get" action="/manage/book/staffadd"> authorId <input name="authorId"> <button>addBookByStaff</button></form>
<form method="get" action="/manage/book/wuxianprice"> bookId <input name="bookId"> price <input name="price"> <button>setWuxianPrice</button></form>
<form method="post" action="/manage/book/staffadd"> authorId <input name="authorId"> name <input name="name"> sort <input name="sort"> publication <input name="publication"> first <input name="first"> group <input name="group"> coauthor <input name="coauthor"> recommend <input name="recommend"> iconTempFile <input name="iconTempFile"> introduce <input name="introduce"> tags <input name="tags"> <button>addBookByStaff</button></form>
</body></html>
