<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${title}</title></head><body>
<h1>${book.name}</h1>
<p>${description}</p>
<p>chapters: ${rfList.totalCount}, page ${page}</p>
<p><a href="/sp/book/${book.id}/${booklp}?site=${site}&liveId=${liveId}">read</a> | <a href="/sp/api/book/${book.id}/catalogs?site=${site}&liveId=${liveId}&isAsc=${isAsc}&page=${page}">catalog data</a></p>
</body></html>
