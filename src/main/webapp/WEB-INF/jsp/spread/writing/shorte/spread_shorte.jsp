<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${title}</title></head><body>
<h1>${title}</h1>
<div>${content}</div>
<p><a href="/sp/book/${bookId}/${chapterId}?site=${site}&liveId=${liveId}">read on</a></p>
</body></html>
