<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${chapterName}</title></head>
<body>
<h1>${chapterName}</h1>
<div>${content}</div>
<c:if test="${imgUrl != null}"><p><img src="${imgUrl}" alt="QR code"></p></c:if>
<p>${responseMessage}</p>
</body>
</html>
