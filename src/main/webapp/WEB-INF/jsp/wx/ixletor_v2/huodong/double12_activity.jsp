<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>双十二活动</title></head>
<body>
<h1>双十二活动</h1>
<p>用户 ${userId}</p>
<p><a href="/wx/accounts/topay">去充值</a></p>
</body>
</html>
