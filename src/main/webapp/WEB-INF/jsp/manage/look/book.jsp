<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/look/book</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>vrf (${vrf.totalCount})</h3>
<table border="1"><c:forEach items="${vrf.items}" var="o"><tr><td>${o}</td></tr></c:forEach></table>
<p>bookPromote: <c:out value="${bookPromote}"/></p>
<p>shortRecommend: <c:out value="${shortRecommend}"/></p>
<p>longRecommend: <c:out value="${longRecommend}"/></p>
<p>vipPVcount: <c:out value="${vipPVcount}"/></p>
<p>vipChapterCount: <c:out value="${vipChapterCount}"/></p>
<p>perVipChapterPV: <c:out value="${perVipChapterPV}"/></p>
<p>perChapterVisitCount: <c:out value="${perChapterVisitCount}"/></p>
<p>chapterCount: <c:out value="${chapterCount}"/></p>
<p>freeCount: <c:out value="${freeCount}"/></p>
<h3>freeList</h3>
<ul><c:forEach items="${freeList}" var="o"><li>${o}</li></c:forEach></ul>
<p>book: <c:out value="${book}"/></p>
<p>userAuthor: <c:out value="${userAuthor}"/></p>
<h3>eotSelect</h3>
<ul><c:forEach items="${eotSelect}" var="o"><li>${o}</li></c:forEach></ul>
<h3>tags (${tags.totalCount})</h3>
<table border="1"><c:forEach items="${tags.items}" var="o"><tr><td>${o}</td></tr></c:forEach></table>
<h3>editorTags (${editorTags.totalCount})</h3>
<table border="1"><c:forEach items="${editorTags.items}" var="o"><tr><td>${o}</td></tr></c:forEach></table>
<p>isEditor: <c:out value="${isEditor}"/></p>
<p>sortType: <c:out value="${sortType}"/></p>
<h3>groupType</h3>
<ul><c:forEach items="${groupType}" var="o"><li>${o}</li></c:forEach></ul>
<p>userStaff: <c:out value="${userStaff}"/></p>
<p>apply: <c:out value="${apply}"/></p>
<p>showFinishBook: <c:out value="${showFinishBook}"/></p>
<p>monthWords: <c:out value="${monthWords}"/></p>
<p>visitCount: <c:out value="${visitCount}"/></p>
<p>BOOK_COMP: <c:out value="${BOOK_COMP}"/></p>
<p>cpId: <c:out value="${cpId}"/></p>
<p>editor: <c:out value="${editor}"/></p>
<p>isMotieBook: <c:out value="${isMotieBook}"/></p>
<p>brokenChapter: <c:out value="${brokenChapter}"/></p>
<h3>unOpenOperation</h3>
<ul><c:forEach items="${unOpenOperation}" var="o"><li>${o}</li></c:forEach></ul>
</body></html>
