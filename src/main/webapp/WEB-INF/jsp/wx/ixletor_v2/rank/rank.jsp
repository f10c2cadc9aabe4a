<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${title}</title></head>
<body>
<h1>${title}</h1>
<c:forEach items="${result}" var="r">
<h2><a href="${r.url}">${r.name}</a></h2>
<ol><c:forEach items="${r.list}" var="b"><li><a href="/wx/book/${b.id}">${b.name}</a></li></c:forEach></ol>
</c:forEach>
<p><a href="/wx/v2/rankDetail?type=${type}&group=${group}">More</a></p>
</body>
</html>
