<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${title}</title></head>
<body>
<h1>${special.name}</h1>
<p>${special.introduce}</p>
<ul><c:forEach items="${list}" var="sb"><li><a href="/wx/book/${sb.bookId}">${sb.book.name}</a> ${sb.content}</li></c:forEach></ul>
</body>
</html>
