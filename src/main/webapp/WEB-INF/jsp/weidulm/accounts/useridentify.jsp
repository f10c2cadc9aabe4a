<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>identity</title></head><body>
<form method="post" action="/weidulm/accounts/change/identity"><select name="type"><option value="1">person</option><option value="2">company</option></select> <button>save</button></form>
</body></html>
