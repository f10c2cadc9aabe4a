<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/wx/category/test</title></head><body>
<p>done</p>
<p><a href="/wx/category">back</a></p>
</body></html>
