<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>About tickets</title></head><body>
<h1>About tickets</h1>
<p><a href="/wx/i/ticket">My tickets</a></p>
</body></html>
