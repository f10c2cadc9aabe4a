<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/box/list</title></head><body>
<p><a href="/manage/index">manage</a></p>
<form method="get" action="/manage/box"> page <input name="page"> position <input name="position"> <button>listBox</button></form>
<form method="get" action="/manage/box/sel"> objectId <input name="objectId"> objectType <input name="objectType"> path <input name="path"> <button>selobjPage</button></form>
<form method="post" action="/manage/box/add"> parentId <input name="parentId"> objectId <input name="objectId"> objectType <input name="objectType"> name <input name="name"> imgSmall <input name="imgSmall"> imgLarge <input name="imgLarge"> position <input name="position"> weight <input name="weight"> <button>addBox</button></form>
</body></html>
