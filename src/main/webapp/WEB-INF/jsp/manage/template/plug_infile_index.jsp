<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/manage/template/plug_infile_index</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>pluginFileList</h3>
<ul><c:forEach items="${pluginFileList}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p>pagingJson: <t:show value="${pagingJson}"/></p>
<p>pageNum: <t:show value="${pageNum}"/></p>
<p><a href="/manage/template/add_plug_page">/manage/template/add_plug_page</a> | <a href="/manage/template/add_timeline_page">/manage/template/add_timeline_page</a> | <a href="/manage/template/add_ui_category">/manage/template/add_ui_category</a> | <a href="/manage/template/add_ui_page">/manage/template/add_ui_page</a> | <a href="/manage/template/generate/top10">/manage/template/generate/top10</a> | <a href="/manage/template/ucIndex">/manage/template/ucIndex</a></p>
<form method="get" action="/manage/template/add_timeblock_page"> timeLineId <input name="timeLineId"> <button>addTimeblockPage</button></form>
<form method="get" action="/manage/template/ajax/uiindex_for_select"> pageNum <input name="pageNum"> uiId <input name="uiId"> uiType <input name="uiType"> <button>uiSelectAJax</button></form>
<form method="get" action="/manage/template/block_ui_joint"> blockId <input name="blockId"> <button>blockUiJoint</button></form>
<form method="get" action="/manage/template/block_ui_update"> uiId <input name="uiId"> uiblockMapId <input name="uiblockMapId"> blockId <input name="blockId"> <button>blockUiUpdate</button></form>
<form method="get" action="/manage/template/delete_plug"> plId <input name="plId"> <button>deletePlug</button></form>
<form method="get" action="/manage/template/edit_plug_page"> plId <input name="plId"> <button>plugEdit</button></form>
<form method="get" action="/manage/template/edit_timeblock_page"> blockId <input name="blockId"> <button>editTimeblockPage</button></form>
<form method="get" action="/manage/template/edit_timeline_page"> id <input name="id"> <button>editTemplatePage</button></form>
<form method="get" action="/manage/template/edit_ui_category"> uiId <input name="uiId"> <button>uiCategoryEdit</button></form>
<form method="get" action="/manage/template/edit_ui_page"> uiId <input name="uiId"> <button>uiEdit</button></form>
<form method="get" action="/manage/template/endit_css_str"> uiId <input name="uiId"> <button>styleStrEdit</button></form>
<form method="get" action="/manage/template/endit_ui_str"> uiId <input name="uiId"> <button>uiStrEdit</button></form>
</body></html>
