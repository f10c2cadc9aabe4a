<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Catalog</title></head>
<body>
<h1>${book.name}</h1>
<p>${rfList.totalCount} chapters</p>
<c:forEach items="${catalogs}" var="p" varStatus="s"><a href="/wx/ajax/book/${book.id}/catalogs?page=${s.index + 1}">${p[0]}-${p[1]}</a> </c:forEach>
<p><a href="/wx/ajax/book/${book.id}/catalogs?page=${page}&isAsc=${isAsc}">Chapters of this page</a></p>
<c:if test="${booklp != null}"><p><a href="/wx/book/${book.id}/${booklp}">Go on reading</a></p></c:if>
</body>
</html>
