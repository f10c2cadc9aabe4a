<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${title}</title></head>
<body>
<h1>${pre_title} ${sortName}</h1>
<p><c:forEach items="${rankSub}" var="r"><a href="/m/category/detail?group=${group}&sort=${sort}&rank=${r}">${r}</a> </c:forEach></p>
<ul><c:forEach items="${bookList}" var="b"><li><a href="/m/book/${b.id}">${b.name}</a> ${b.userVO.name}</li></c:forEach></ul>
<p><a href="/m/category/detail?group=${group}&sort=${sort}&rank=${rank}&page=${page + 1}">Next page</a></p>
</body>
</html>
