<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Tips</title></head>
<body>
<h1><a href="/m/book/${book.id}">${book.name}</a></h1>
<p>${topTips}</p>
<p>${rewardUserCount} tippers</p>
<ol><c:forEach items="${rewardRanks}" var="r"><li>${r.ranking}. ${r.user.name} ${r.quota}</li></c:forEach></ol>
<form method="post" action="/m/ajax/reward/${book.id}"><input type="hidden" name="type" value="1"><input type="number" name="quota" value="100"><button type="submit">Tip</button></form>
</body>
</html>
