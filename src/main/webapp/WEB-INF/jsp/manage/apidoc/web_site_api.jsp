<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/apidoc/web_site_api</title></head><body>
<p><a href="/manage/index">manage</a></p>
<p><a href="/manage/apidoc">/manage/apidoc</a></p>
</body></html>
