<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/set/chuban/book</title></head><body>
<p>done</p>
<p><a href="/manage/index">back</a></p>
</body></html>
