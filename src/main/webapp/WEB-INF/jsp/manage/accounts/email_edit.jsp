<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Change e-mail</title></head><body>
<h1>Change e-mail</h1>
<form method="post" action="/manage/people/${person.id}/email/edit"><p>E-mail <input name="email" value="${person.email}"></p><button type="submit">Save</button></form>
<p>${error}</p>
</body></html>
