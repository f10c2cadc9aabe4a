<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Kuaima</title></head><body>
<p>list ${type}</p>
<p><a href="/km/collectRecommend?page=1">picks</a> | <a href="/km/recommend">feed</a> | <a href="/km/searchIndex">search</a></p>
</body></html>
