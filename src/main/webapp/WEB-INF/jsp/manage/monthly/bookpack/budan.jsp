<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>manual order</title></head><body>
<form method="post" action="/manage/monthly/bookpack/budan">user id <input name="uid"> pack id <input name="sid"> months <input name="months"> amount <input name="amount"> channel <input name="channel" value="1"> <button>enter</button></form>
<p><a href="/manage/monthly/bookpack/list">list</a></p>
</body></html>
