<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>top up</title></head><body>
<form action="/m/pay_money">operator id <input name="type"> <input type="hidden" name="channel" value="${channel}"> <button>next</button></form>
</body></html>
