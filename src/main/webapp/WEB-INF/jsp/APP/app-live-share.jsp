<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${obj.title}</title></head>
<body>
<h1>${obj.title}</h1>
<div>${obj.content}</div>
<p>${obj.pv} views, ${obj.total} replies</p>
<ul><c:forEach items="${obj.list.items}" var="r"><li>${r.userVO.name}: ${r.content}</li></c:forEach></ul>
<c:if test="${obj.bookId > 0}"><p><a href="/wx/book/${obj.bookId}">${obj.bookName}</a></p></c:if>
<c:if test="${obj.recommend != null}"><p><a href="${obj.recommend.url}">${obj.recommend.name}</a></p></c:if>
</body>
</html>
