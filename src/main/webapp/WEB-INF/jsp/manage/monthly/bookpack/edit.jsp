<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>book pack</title></head><body>
<form method="post" action="/manage/monthly/bookpack/${action}"><input type="hidden" name="id" value="${bookPack.id}">
name <input name="name" value="${bookPack.name}"> type <input name="type" value="${bookPack.type}"> status <input name="status" value="${bookPack.status}"> on sale <input name="onsell" value="${bookPack.onsell}">
price 1/3/6/12 months <input name="price1" value="${bookPack.price1}"> <input name="price3" value="${bookPack.price3}"> <input name="price6" value="${bookPack.price6}"> <input name="price12" value="${bookPack.price12}">
auto <input name="priceAuto" value="${bookPack.priceAuto}"> description <input name="description" value="${bookPack.description}"> <button>save</button></form>
<p><a href="/manage/monthly/bookpack/list">list</a></p>
</body></html>
