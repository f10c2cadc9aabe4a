<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="t" tagdir="/WEB-INF/tags"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>/weixin/top10/generate_top10_url</title></head><body>
<p><a href="/manage/index">manage</a></p>
<h3>rankTypes</h3>
<ul><c:forEach items="${rankTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>bookTypes</h3>
<ul><c:forEach items="${bookTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>periodTypes</h3>
<ul><c:forEach items="${periodTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<h3>sortTypes</h3>
<ul><c:forEach items="${sortTypes}" var="o"><li><t:show value="${o}"/></li></c:forEach></ul>
<p><a href="/manage/template/add_timeline_page">/manage/template/add_timeline_page</a> | <a href="/manage/template/add_ui_page">/manage/template/add_ui_page</a> | <a href="/manage/template/add_plug_page">/manage/template/add_plug_page</a> | <a href="/manage/template/ucIndex">/manage/template/ucIndex</a> | <a href="/manage/template/add_ui_category">/manage/template/add_ui_category</a> | <a href="/manage/template/generate/top10">/manage/template/generate/top10</a></p>
<form method="post" action="/manage/template/index"> pageNum <input name="pageNum"> <button>index</button></form>
<form method="post" action="/manage/template/add_timeline"> des <input name="des"> name <input name="name"> <button>add_timeline</button></form>
<form method="post" action="/manage/template/edit_timeline_page"> id <input name="id"> <button>edit_timeline_page</button></form>
<form method="post" action="/manage/template/edit_timeline"> des <input name="des"> tlId <input name="tlId"> lineName <input name="lineName"> <button>edit_timeline</button></form>
<form method="post" action="/manage/template/delete_timeline"> tlId <input name="tlId"> <button>delete_timeline</button></form>
<form method="post" action="/manage/template/time_block_index"> pageNum <input name="pageNum"> timeLineId <input name="timeLineId"> <button>time_block_index</button></form>
<form method="post" action="/manage/template/add_timeblock_page"> timeLineId <input name="timeLineId"> <button>add_timeblock_page</button></form>
<form method="post" action="/manage/template/add_timeblock"> desc <input name="desc"> startDate <input name="startDate"> endDate <input name="endDate"> timeLineId <input name="timeLineId"> title <input name="title"> pageDescription <input name="pageDescription"> keywords <input name="keywords"> pageSize <input name="pageSize"> refreshPeriod <input name="refreshPeriod"> <button>add_timeblock</button></form>
<form method="post" action="/manage/template/edit_timeblock_page"> blockId <input name="blockId"> <button>edit_timeblock_page</button></form>
<form method="post" action="/manage/template/update_timeblock"> desc <input name="desc"> startDate <input name="startDate"> endDate <input name="endDate"> blockId <input name="blockId"> title <input name="title"> pageDescription <input name="pageDescription"> keywords <input name="keywords"> pageSize <input name="pageSize"> refreshPeriod <input name="refreshPeriod"> <button>update_timeblock</button></form>
<form method="post" action="/manage/template/uiindex"> pageNum <input name="pageNum"> uiType <input name="uiType"> <button>uiindex</button></form>
<form method="post" action="/manage/template/add_ui"> desc <input name="desc"> dataSource <input name="dataSource"> uiType <input name="uiType"> sex <input name="sex"> site <input name="site"> isDisplay <input name="isDisplay"> <button>add_ui</button></form>
<form method="post" action="/manage/template/edit_ui_page"> uiId <input name="uiId"> <button>edit_ui_page</button></form>
<form method="post" action="/manage/template/edit_ui_page"> uiId <input name="uiId"> desc <input name="desc"> uiType <input name="uiType"> sex <input name="sex"> site <input name="site"> isDisplay <input name="isDisplay"> <button>edit_ui_page</button></form>
<form method="post" action="/manage/template/endit_ui_str"> uiId <input name="uiId"> <button>endit_ui_str</button></form>
<form method="post" action="/manage/template/endit_css_str"> uiId <input name="uiId"> <button>endit_css_str</button></form>
<form method="post" action="/manage/template/edti_ui_str"> uiId <input name="uiId"> str <input name="str"> <button>edti_ui_str</button></form>
<form method="post" action="/manage/template/edti_css_str"> uiId <input name="uiId"> str <input name="str"> <button>edti_css_str</button></form>
<form method="post" action="/manage/template/block_ui_joint"> blockId <input name="blockId"> <button>block_ui_joint</button></form>
<form method="post" action="/manage/template/uiindex_for_select"> pageNum <input name="pageNum"> uiId <input name="uiId"> <button>uiindex_for_select</button></form>
<form method="post" action="/manage/template/ajax/uiindex_for_select"> pageNum <input name="pageNum"> uiId <input name="uiId"> uiType <input name="uiType"> <button>uiindex_for_select</button></form>
<form method="post" action="/manage/template/block_ui_update"> uiId <input name="uiId"> uiblockMapId <input name="uiblockMapId"> blockId <input name="blockId"> <button>block_ui_update</button></form>
<form method="post" action="/manage/template/show_datasource"> mapId <input name="mapId"> <button>show_datasource</button></form>
<form method="post" action="/manage/template/update_staticbook"> mapId <input name="mapId"> id <input name="id"> intValue1 <input name="intValue1"> intValue2 <input name="intValue2"> intValue3 <input name="intValue3"> strValue1 <input name="strValue1"> strValue2 <input name="strValue2"> strValue3 <input name="strValue3"> strValue4 <input name="strValue4"> <button>update_staticbook</button></form>
<form method="post" action="/manage/template/update_staticSpecial"> mapId <input name="mapId"> id <input name="id"> intValue1 <input name="intValue1"> intValue3 <input name="intValue3"> <button>update_staticSpecial</button></form>
<form method="post" action="/manage/template/update_dynamiclink"> mapId <input name="mapId"> id <input name="id"> strValue1 <input name="strValue1"> strValue2 <input name="strValue2"> strValue3 <input name="strValue3"> strValue4 <input name="strValue4"> strValue5 <input name="strValue5"> strValue6 <input name="strValue6"> <button>update_dynamiclink</button></form>
<form method="post" action="/manage/template/delete_datasource"> id <input name="id"> <button>delete_datasource</button></form>
<form method="post" action="/manage/template/delete_timeblockui"> uiMapId <input name="uiMapId"> <button>delete_timeblockui</button></form>
<form method="post" action="/manage/template/test_timeline_show"> timeLineId <input name="timeLineId"> pagenum <input name="pagenum"> <button>test_timeline_show</button></form>
<form method="post" action="/manage/template/delete_block"> blockId <input name="blockId"> <button>delete_block</button></form>
<form method="post" action="/manage/template/add_plug"> plugName <input name="plugName"> pluginDomStr <input name="pluginDomStr"> <button>add_plug</button></form>
<form method="post" action="/manage/template/edit_plug_page"> plId <input name="plId"> <button>edit_plug_page</button></form>
<form method="post" action="/manage/template/edit_plug_page"> plId <input name="plId"> plugName <input name="plugName"> pluginDomStr <input name="pluginDomStr"> <button>edit_plug_page</button></form>
<form method="get" action="/manage/template/delete_plug"> plId <input name="plId"> <button>delete_plug</button></form>
<form method="post" action="/manage/template/plIndex"> pageNum <input name="pageNum"> <button>plIndex</button></form>
<form method="post" action="/manage/template/plIndex_for_select"> pageNum <input name="pageNum"> uiId <input name="uiId"> <button>plIndex_for_select</button></form>
<form method="post" action="/manage/template/plug_ui_update"> uiId <input name="uiId"> plugId <input name="plugId"> <button>plug_ui_update</button></form>
<form method="post" action="/manage/template/ui_json"> uiId <input name="uiId"> <button>ui_json</button></form>
<form method="post" action="/manage/template/plugin_json"> plId <input name="plId"> <button>plugin_json</button></form>
<form method="post" action="/manage/template/test_refresh"> timeLineId <input name="timeLineId"> pageNum <input name="pageNum"> <button>test_refresh</button></form>
<form method="get" action="/manage/template/test_refresh"> timeLineId <input name="timeLineId"> pageNum <input name="pageNum"> <button>test_refresh</button></form>
<form method="post" action="/manage/template/temp_refresh"> timeLineId <input name="timeLineId"> pageNum <input name="pageNum"> <button>temp_refresh</button></form>
<form method="post" action="/manage/template/add_uiCategory"> name <input name="name"> <button>add_uiCategory</button></form>
<form method="post" action="/manage/template/edit_ui_category"> uiId <input name="uiId"> <button>edit_ui_category</button></form>
<form method="post" action="/manage/template/edit_uiCategory"> uiId <input name="uiId"> name <input name="name"> <button>edit_uiCategory</button></form>
<form method="post" action="/manage/template/update/ui"> mapId <input name="mapId"> uiTitle <input name="uiTitle"> uiIntroduce <input name="uiIntroduce"> imgUrl <input name="imgUrl"> url <input name="url"> <button>ui</button></form>
<form method="post" action="/manage/template/rest/keywords"> mapId <input name="mapId"> <button>keywords</button></form>
<form method="post" action="/manage/template/weixinplan/del"> planId <input name="planId"> <button>del</button></form>
</body></html>
