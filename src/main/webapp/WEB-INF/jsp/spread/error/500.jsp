<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>error</title></head><body>
<p>The page cannot be shown.</p>
<p><a href="/sp/i?site=${site}">my account</a></p>
</body></html>
