<%@ include file="chapter_detail.jsp"%>
