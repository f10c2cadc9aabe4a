<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>home</title></head><body>
<h1>${userVO.name}</h1>
<p><a href="/wxsp/i">me</a></p>
</body></html>
