<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%-- The view of the handlers that return an empty view name ("" resolves to /WEB-INF/jsp.jsp) --%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${requestScope['javax.servlet.forward.request_uri']}</title></head>
<body>
<c:if test="${not empty error}"><p>${error}</p></c:if>
<c:if test="${requestScope['javax.servlet.forward.request_uri'] == '/manage/book/tocreatebook'}">
<form method="post" action="/manage/book/createbook">
e-mail <input name="email"> user name <input name="userName"> pen name <input name="nickName"> book <input name="bookName">
group <input name="group" value="0"> sort <input name="sort" value="0"> category <input name="category" value="0">
partner id <input name="cpId" value="0"> count <input name="count" value="0"> price <input name="price" value="0">
<button type="submit">Create author</button>
</form>
</c:if>
<c:if test="${requestScope['javax.servlet.forward.request_uri'] == '/manage/weidulm/expandbook/add'}">
<form method="post" action="/manage/weidulm/expandbook/add"> bookId <input name="bookId" value="${empty bookinfo ? 0 : bookinfo.bookId}"> <button>addtO</button></form>
</c:if>
<c:if test="${requestScope['javax.servlet.forward.request_uri'] == '/weidulm/channelgroup/add'}">
<form method="post" action="/weidulm/channelgroup/addTo"> id <input name="id" value="${empty group ? 0 : group.id}"> name <input name="name"> channelIds <input name="channelIds"> <button>addTo</button></form>
</c:if>
</body>
</html>
