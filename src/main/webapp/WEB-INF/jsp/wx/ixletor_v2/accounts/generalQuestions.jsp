<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>FAQ</title></head><body>
<h1>FAQ</h1>
<p><a href="/wx/i/question">Ask us</a> | <a href="/wx/i">me</a></p>
</body></html>
