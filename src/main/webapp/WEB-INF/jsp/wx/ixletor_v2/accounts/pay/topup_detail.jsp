<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>top up</title></head><body>
<p><a href="/m/pay_channel_page">choose how to pay</a> | <a href="/wx/bookpack/index">book packs</a></p>
</body></html>
