<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${title}</title></head>
<body>
<h1>${title}</h1>
<ul><c:forEach items="${bookList}" var="b"><li><a href="/wx/book/${b.id}">${b.name}</a></li></c:forEach></ul>
<p>Page ${pageNo} of ${totalPage}: <a href="/wx/category/detail_beta?group=${group}&sort=${sort}&free=${free}&finish=${finish}&pageNo=${pageNo + 1}">Next</a></p>
</body>
</html>
