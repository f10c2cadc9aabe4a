<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${title}</title></head><body>
<h1>${book.name}</h1>
<p>chapters: ${rfList.totalCount}, page ${page}</p>
<p><a href="/wxsp/book/${book.id}/${booklp}/0_0">read</a> | <a href="/wxsp/api/book/${book.id}/catalogs?isAsc=${isAsc}&page=${page}">catalog data</a></p>
</body></html>
