<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${title}</title></head>
<body>
<h1>${title}</h1>
<ol><c:forEach items="${list}" var="b"><li><a href="/wx/book/${b.id}">${b.name}</a></li></c:forEach></ol>
<p><a href="/wx/v2/rank">All ranks</a></p>
</body>
</html>
