<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/look/book_details</title></head><body>
<p><a href="/manage/index">manage</a></p>
<form method="post" action="/manage/daily_all/book_tags" enctype="multipart/form-data"> file <input type="file" name="file"> <button>uploadTags</button></form>
</body></html>
