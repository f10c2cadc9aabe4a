<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/look/book</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>vrf (${vrf.totalCount})</h3>
<table border="1"><c:forEach items="${vrf.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<p>bookPromote: <t:show value="${bookPromote}"/></p>
<p>shortRecommend: <t:show value="${shortRecommend}"/></p>
<p>longRecommend: <t:show value="${longRecommend}"/></p>
<p>vipPVcount: <t:show value="${vipPVcount}"/></p>
<p>vipChapterCount: <t:show value="${vipChapterCount}"/></p>
<p>perVipChapterPV: <t:show value="${perVipChapterPV}"/></p>
<p>perChapterVisitCount: <t:show value="${perChapterVisitCount}"/></p>
<p>chapterCount: <t:show value="${chapterCount}"/></p>
<p>freeCount: <t:show value="${freeCount}"/></p>
<h3>freeList</h3>
<ul><c:forEach items="${freeList}" var="o"><li><t:show value="${o}"/> <form method="post" action="/manage/chapter/${o.id}/open"> open <input name="open" value="${o.open}"> <button>openChapter</button></form></li></c:forEach></ul>
<p>book: <t:show value="${book}"/></p>
<p>userAuthor: <t:show value="${userAuthor}"/></p>
<h3>eotSelect</h3>
<ul><c:forEach items="${eotSelect}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>tags (${tags.totalCount})</h3>
<table border="1"><c:forEach items="${tags.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<h3>editorTags (${editorTags.totalCount})</h3>
<table border="1"><c:forEach items="${editorTags.items}" var="o"><tr><td><t:show value="${o}"/></td></tr></c:forEach></table>
<p>isEditor: <t:show value="${isEditor}"/></p>
<p>sortType: <t:show value="${sortType}"/></p>
<h3>groupType</h3>
<ul><c:forEach items="${groupType}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>userStaff: <t:show value="${userStaff}"/></p>
<p>apply: <t:show value="${apply}"/></p>
<p>showFinishBook: <t:show value="${showFinishBook}"/></p>
<p>monthWords: <t:show value="${monthWords}"/></p>
<p>visitCount: <t:show value="${visitCount}"/></p>
<p>BOOK_COMP: <t:show value="${BOOK_COMP}"/></p>
<p>cpId: <t:show value="${cpId}"/></p>
<p>editor: <t:show value="${editor}"/></p>
<p>isMotieBook: <t:show value="${isMotieBook}"/></p>
<p>brokenChapter: <t:show value="${brokenChapter}"/></p>
<h3>unOpenOperation</h3>
<ul><c:forEach items="${unOpenOperation}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<form method="post" action="/manage/book/${book.id}/tags"> tagStr <input name="tagStr" value="<c:out value="${book.tags}"/>"> <button>setBookTagString</button></form>
<form method="post" action="/manage/book/upload" enctype="multipart/form-data"> objectId <input name="objectId" value="${book.id}"> uploadfile <input type="file" name="uploadfile"> <button>uploadBook</button></form>
</body></html>
