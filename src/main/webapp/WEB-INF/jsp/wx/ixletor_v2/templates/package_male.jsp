<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>book packs</title></head><body>
<p>pack ${packId}</p>
<h3>${maleBookPack.name} (${maleBookPack.buyNumDesc}) ${maleBookPack.validDesc}</h3>
<ul><c:forEach items="${maleBookList}" var="b"><li><a href="/wx/book/${b.id}">${b.name}</a></li></c:forEach></ul>
<c:if test="${not empty maleBookPack}"><a href="/wx/bookpack/pay_choose?sid=${maleBookPack.id}">buy</a></c:if>
<h3>${femaleBookPack.name} (${femaleBookPack.buyNumDesc}) ${femaleBookPack.validDesc}</h3>
<ul><c:forEach items="${femaleBookList}" var="b"><li><a href="/wx/book/${b.id}">${b.name}</a></li></c:forEach></ul>
<c:if test="${not empty femaleBookPack}"><a href="/wx/bookpack/pay_choose?sid=${femaleBookPack.id}">buy</a></c:if>
<h3>${publishBookPack.name} (${publishBookPack.buyNumDesc}) ${publishBookPack.validDesc}</h3>
<ul><c:forEach items="${publishBookList}" var="b"><li><a href="/wx/book/${b.id}">${b.name}</a></li></c:forEach></ul>
<c:if test="${not empty publishBookPack}"><a href="/wx/bookpack/pay_choose?sid=${publishBookPack.id}">buy</a></c:if>
<p><a href="/wx/ajax/bookpack/more?sid=${packId}&page=2">more</a></p>
</body></html>
