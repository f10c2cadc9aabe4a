<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>search</title></head><body>
<form method="get" action="/sp/search/live">words <input name="words"> site <input name="site"> <button>search</button></form>
</body></html>
