<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>buy ${chapter.name}</title></head><body>
<h1>${book.name}</h1>
<h2>${chapter.name}</h2>
<p>${cStr}</p>
<p>price ${price}, balance ${balance}, ticket ${ticket}</p>
<form method="post" action="/wxsp/api/buy/chapter/${chapter.id}"> chapters <input name="buyCount" value="1"> auto <input type="checkbox" name="autoSub" value="true"> <button>buy</button></form>
<p><a href="/wxsp/api/buy/chapter/trial/${chapter.id}">batch quote</a> | <a href="/wxsp/i">me</a></p>
</body></html>
