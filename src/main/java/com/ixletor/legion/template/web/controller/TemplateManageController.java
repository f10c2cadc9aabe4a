/*
 * Serves the admin pages and AJAX endpoints under /manage/template for timelines, the time blocks
 * inside them, reusable UI blocks and their categories, plugin files, and the data-source rows
 * attached to each block-to-UI mapping. Page handlers fill the Spring Model and return a view
 * name, while @ResponseBody handlers return booleans, 0/1 codes, lists, entities or strings that
 * become the response body. The data forms a chain: a timeline owns blocks, a block is bound to
 * UIs through BlockAndUiMap rows, and each mapping id (mapId) owns UiDataSourceMap rows. Almost
 * all persistence and HTML rendering goes through tls, with ntls, dataSourceService and
 * spreadService covering the remaining parts.
 */
package com.ixletor.legion.template.web.controller;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumDataSourceType;
import com.ixletor.legion.enums.EnumPeriodType;
import com.ixletor.legion.enums.accounts.EnumUserGender;
import com.ixletor.legion.enums.weixin.EnumSitePath;
import com.ixletor.legion.enums.weixin.EnumWeixinSiteType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookRankTop10Type;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.template.entity.BlockAndUiMap;
import com.ixletor.legion.template.entity.BlockUi;
import com.ixletor.legion.template.entity.BlockUiCategory;
import com.ixletor.legion.template.entity.PluginFile;
import com.ixletor.legion.template.entity.TimeBlock;
import com.ixletor.legion.template.entity.TimeLine;
import com.ixletor.legion.template.entity.UiDataSourceMap;
import com.ixletor.legion.template.service.INewTimeLineService;
import com.ixletor.legion.template.service.ITemplateDataSourceService;
import com.ixletor.legion.template.service.ITimeLineService;
import com.ixletor.legion.utils.JsonPagingUtil;
import com.ixletor.legion.weixin.entity.WeixinSpreadPlan;
import com.ixletor.legion.weixin.service.IWeixinSpreadService;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 时间轴相关controller
 */
@Controller
@RequestMapping("/manage/template")
public class TemplateManageController extends WingsBaseController
{

	/**
	 * Used only by the timeline add and edit handlers, which log the exception and then answer
	 * false.
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(TemplateManageController.class);

	/**
	 * Main service for timelines, blocks, block-UI mappings, UI markup and CSS, plugin files, UI
	 * categories and HTML rendering or refreshing.
	 */
	@Resource
	ITimeLineService tls;
	/**
	 * Second timeline service, used for the UI list and its categories, for adding and updating
	 * UIs, and for the temp_refresh endpoint.
	 */
	@Resource
	private INewTimeLineService ntls;
	/**
	 * Loads, saves and deletes the UiDataSourceMap rows that belong to a block-UI mapping.
	 */
	@Resource
	ITemplateDataSourceService dataSourceService;

	/**
	 * Used for WeixinSpreadPlan lookup and deletion and for the keyword reset.
	 */
	@Resource
	IWeixinSpreadService spreadService;

	/**
	 * 时间轴首页
	 */
	@RequestMapping("/index")
	public String templateIndex(
			@RequestParam(defaultValue = "1", required = false) int pageNum,
			Model m, HttpServletRequest request)
	{
		// The user may be absent; it is read only to expose userId to the view.
		UserVOOld userVo = this.getUserVO(request);

		// The fixed page size of 20 goes to both the service query and the paging JSON, so the
		// page links match the rows returned.
		int pageSize = 20;
		ResultFilter<TimeLine> timeLineRF = tls.getTimeLineRF(pageNum, pageSize);
		JSONObject pagingJson = JsonPagingUtil.getPagingJson(pageNum, pageSize,
				10, timeLineRF.getTotalCount());

		// Makes one extra block query per listed timeline just to read its total count, which the
		// view shows as the block count; only getTotalCount is used, not the items.
		for (TimeLine tl : timeLineRF.getItems())
		{
			ResultFilter timeBloctRF = tls.getTimeBlockRF(pageNum, pageSize,
					tl.getId());
			tl.setTimeBloctCount(timeBloctRF.getTotalCount());
		}
		m.addAttribute("timeLineList", timeLineRF.getItems());
		m.addAttribute("pagingJson", pagingJson);
		m.addAttribute("pageNum", pageNum);
		// userId is 0 when no user is resolved from the request.
		m.addAttribute("userId", userVo == null ? 0 : userVo.getId());
		return "/manage/template/templateindex";
	}

	/**
	 * 返回添加时间轴页面
	 */
	@RequestMapping("/add_timeline_page")
	public String addTemplatePage()
	{
		return "/manage/template/add_timeline_page";
	}

	/**
	 * 添加时间轴
	 */
	@RequestMapping(value = "/add_timeline", method = RequestMethod.POST)
	@ResponseBody
	public Object addTemplate(String des, String name)
	{
		// Any exception from the service is logged and turned into false, so the client sees only
		// a boolean and never an error page.
		try
		{
			tls.addTimeLine(des, name);
		} catch (Exception e)
		{
			LOGGER.error("", e);
			return false;
		}
		return true;
	}

	/**
	 * 返回编辑时间轴页面
	 */
	@RequestMapping("/edit_timeline_page")
	public String editTemplatePage(Model m, int id)
	{
		TimeLine tl = (TimeLine) tls.getTimeLine(id);
		m.addAttribute("tl", tl);
		return "/manage/template/edit_timeline_page";
	}

	/**
	 * 修改时间轴
	 */
	@RequestMapping(value = "/edit_timeline", method = RequestMethod.POST)
	@ResponseBody
	public Object addTemplate(String des, int tlId, String lineName)
	{
		// z is true only when updateTimeLine returns a non-null timeline; a thrown exception also
		// gives false, so the client cannot tell a missing id from a failure.
		TimeLine tl = null;
		boolean z;
		try
		{
			tl = (TimeLine) tls.updateTimeLine(tlId, des, lineName);
			z = tl != null ? true : false;
		} catch (Exception e)
		{
			LOGGER.error("", e);
			return false;
		}
		return z;
	}

	/**
	 * Spring routes this overload of addTemplate by its mapping, not by its name. It deletes only
	 * when the request resolves to the user whose id equals 9; with no user or any other id the
	 * service is never called and false is returned.
	 */
	@RequestMapping(value = "/delete_timeline", method = RequestMethod.POST)
	@ResponseBody
	public Object addTemplate(int tlId, HttpServletRequest request)
	{
		UserVOOld userVO = this.getUserVO(request);
		boolean deleteTimeLine = false;
		if (null != userVO && userVO.getId() == 9)
		{
			deleteTimeLine = tls.deleteTimeLine(tlId);
		}
		return deleteTimeLine;
	}

	/**
	 * 时间块首页
	 */
	@RequestMapping("/time_block_index")
	public String timeBloceIndex(
			@RequestParam(defaultValue = "1", required = false) int pageNum,
			int timeLineId, Model m)
	{
		// Lists one timeline's blocks 20 per page; the timeline itself is loaded separately so the
		// view can show it alongside its blocks.
		int pageSize = 20;
		ResultFilter timeBloctRF = tls.getTimeBlockRF(pageNum, pageSize,
				timeLineId);
		JSONObject pagingJson = JsonPagingUtil.getPagingJson(pageNum, pageSize,
				10, timeBloctRF.getTotalCount());
		TimeLine tl = (TimeLine) tls.getTimeLine(timeLineId);
		m.addAttribute("timeBlockList", timeBloctRF.getItems());
		m.addAttribute("pagingJson", pagingJson);
		m.addAttribute("timeLineId", timeLineId);
		m.addAttribute("pageNum", pageNum);
		m.addAttribute("tl", tl);
		return "/manage/template/time_block_page";
	}

	/**
	 * 返回添加时间块页面
	 */
	@RequestMapping("/add_timeblock_page")
	public String addTimeblockPage(int timeLineId, Model m)
	{
		// Only passes the parent timeline id on to the form so the POST to add_timeblock can send
		// it back.
		m.addAttribute("timeLineId", timeLineId);
		return "/manage/template/add_timeblock_page";
	}

	/**
	 * 添加时间块
	 * 
	 * @throws ParseException
	 */
	@RequestMapping(value = "/add_timeblock", method = RequestMethod.POST)
	@ResponseBody
	public Object addTimeblock(String desc,
			@RequestParam(value = "startDate") String startDate,
			@RequestParam(value = "endDate") String endDate, int timeLineId,
			String title, String pageDescription, String keywords,
			int pageSize, int refreshPeriod) throws ParseException
	{
		// A new SimpleDateFormat is built per request because instances are not thread-safe. Both
		// dates must match yyyy-MM-dd HH:mm:ss, and a value without the time part makes parse
		// throw ParseException out of the handler instead of returning 0. Parsing is lenient by
		// default, so month 13 rolls over into January of the next year.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date start = sdf.parse(startDate);
		Date end = sdf.parse(endDate);
		// The literal 0 fills the fifth service argument. pageSize and refreshPeriod are settings
		// stored on the block, not paging for this request. The response is 1 when a block comes
		// back and 0 when the service returns null.
		TimeBlock addTimeBlock = tls.addTimeBlock(start, end, desc, timeLineId,
				0, pageDescription, title, keywords, pageSize, refreshPeriod);
		if (addTimeBlock == null)
		{
			return 0;
		}
		return 1;
	}

	/**
	 * 返回编辑时间块页面
	 */
	@RequestMapping("/edit_timeblock_page")
	public String editTimeblockPage(int blockId, Model m)
	{
		// blockId is also put into the model on its own, so the form can post it back even if
		// timeBlock is null.
		TimeBlock timeBlock = tls.getTimeBlockById(blockId);
		m.addAttribute("blockId", blockId);
		m.addAttribute("timeBlock", timeBlock);
		return "/manage/template/edit_timeblock_page";
	}

	/**
	 * 修改时间块
	 * 
	 * @throws ParseException
	 */
	@RequestMapping(value = "/update_timeblock", method = RequestMethod.POST)
	@ResponseBody
	public Object updateTimeblock(String desc,
			@RequestParam(value = "startDate") String startDate,
			@RequestParam(value = "endDate") String endDate, int blockId,
			String title, String pageDescription, String keywords,
			int pageSize, int refreshPeriod) throws ParseException
	{
		// Uses the same date pattern and parse rules as addTimeblock.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date start = sdf.parse(startDate);
		Date end = sdf.parse(endDate);
		// Despite its name, the variable holds the updated block; the response is the same 1/0
		// code as for adding.
		TimeBlock addTimeBlock = tls.updateTimeBlock(start, end, desc, blockId,
				0, pageDescription, title, keywords, pageSize, refreshPeriod);
		if (addTimeBlock == null)
		{
			return 0;
		}
		return 1;
	}

	/**
	 * ui首页
	 */
	@RequestMapping("/uiindex")
	public String uiIndex(
			@RequestParam(defaultValue = "1", required = false) int pageNum,
			Model m,
			@RequestParam(defaultValue = "0", required = false) int uiType)
	{
		// uiType 0 is the default filter value. Note the argument order getBlockUi(pageSize,
		// pageNum, type), which is the reverse of the timeline and plugin queries.
		int pageSize = 20;
		ResultFilter blockUi = ntls.getBlockUi(pageSize, pageNum, uiType);
		JSONObject pagingJson = JsonPagingUtil.getPagingJson(pageNum, pageSize,
				10, blockUi.getTotalCount());
		// The categories for this list page come from ntls, while the add and edit pages read them
		// from tls.
		List<BlockUiCategory> clist = ntls.getAllUiCategory();
		m.addAttribute("clist", clist);
		m.addAttribute("blockUi", blockUi.getItems());
		m.addAttribute("pagingJson", pagingJson);
		// Every data-source type and gender value is exposed so the view can render its selectors.
		EnumDataSourceType[] types = EnumDataSourceType.values();
		m.addAttribute("types", types);
		m.addAttribute("uiType", uiType);
		m.addAttribute("sexs", EnumUserGender.values());
		return "/manage/template/ui_page";
	}

	/**
	 * 添加ui页面
	 */
	@RequestMapping("/add_ui_page")
	public String uiIndex(Model m)
	{
		// This overload of uiIndex serves the add form. It exposes the site values as "site" and
		// the gender values as "sex", while the edit page uses the plural keys "sites" and "sexs".
		List<BlockUiCategory> list = tls.getAllUiCategory();
		m.addAttribute("list", list);
		EnumDataSourceType[] types = EnumDataSourceType.values();
		m.addAttribute("types", types);
		m.addAttribute("sex", EnumUserGender.values());
		m.addAttribute("site", EnumSitePath.values());
		return "/manage/template/add_ui_page";
	}

	/**
	 * 添加ui
	 */
	@RequestMapping(value = "/add_ui", method = RequestMethod.POST)
	@ResponseBody
	public Object addUi(String desc, int dataSource, int uiType, int sex,
			int site,
			@RequestParam(defaultValue = "true", required = false) boolean isDisplay)
	{
		// The numeric dataSource is mapped to its enum first; when the mapping gives null, nothing
		// is added and false is returned. Gender and site are converted with getEnum and passed on
		// without a check.
		EnumDataSourceType dataSourceType = EnumDataSourceType
				.getDataSourceType(dataSource);
		BlockUi addUi = null;
		if (dataSourceType != null)
		{
			addUi = ntls.addUi(desc, dataSourceType, uiType,
					EnumUserGender.getEnum(sex),
					EnumSitePath.getEnum(site),
					isDisplay);
		}
		return addUi != null;
	}

	/**
	 * GET form for one UI. isDisplay is exposed separately from bui so the view can preset the
	 * display flag.
	 */
	@RequestMapping("/edit_ui_page")
	public String uiEdit(Model m, int uiId)
	{
		EnumDataSourceType[] types = EnumDataSourceType.values();
		List<BlockUiCategory> list = tls.getAllUiCategory();
		m.addAttribute("list", list);
		m.addAttribute("types", types);
		BlockUi bui = tls.getUi(uiId);
		m.addAttribute("bui", bui);
		m.addAttribute("sexs", EnumUserGender.values());
		m.addAttribute("sites", EnumSitePath.values());
		// Reads bui directly, so this line depends on getUi finding the id.
		m.addAttribute("isDisplay", bui.isDisplay());
		return "/manage/template/edit_ui_page";
	}

	/**
	 * 修改ui
	 */
	@RequestMapping(value = "/edit_ui_page", method = RequestMethod.POST)
	@ResponseBody
	public Object uiEdit(int uiId, String desc, int uiType, int sex, int site,
			@RequestParam(defaultValue = "true", required = false) boolean isDisplay)
	{
		// Shares the edit_ui_page path with the GET form and is told apart only by POST. Here sex
		// and site go to the service as raw ints, unlike addUi, which converts them to enums
		// first.
		BlockUi bu = ntls.updateUi(uiId, desc, uiType, sex, site, isDisplay);
		return bu != null;
	}

	/**
	 * ui富文本编辑
	 */
	@RequestMapping("/endit_ui_str")
	public String uiStrEdit(int uiId, Model m)
	{
		// Opens the markup editor for one UI; the edited text is saved through the POST to
		// edti_ui_str.
		BlockUi ui = tls.getUi(uiId);
		m.addAttribute("ui", ui);
		m.addAttribute("uiId", uiId);
		EnumDataSourceType[] types = EnumDataSourceType.values();
		m.addAttribute("types", types);
		return "/manage/template/uieditor";
	}

	/**
	 * ui富css编辑
	 */
	@RequestMapping("/endit_css_str")
	public String styleStrEdit(int uiId, Model m)
	{
		// Opens the CSS editor for one UI; the edited text is saved through the POST to
		// edti_css_str.
		BlockUi ui = tls.getUi(uiId);
		m.addAttribute("ui", ui);
		m.addAttribute("uiId", uiId);
		EnumDataSourceType[] types = EnumDataSourceType.values();
		m.addAttribute("types", types);
		return "/manage/template/css_editor";
	}

	/**
	 * ui富文本编辑
	 */
	@RequestMapping(value = "/edti_ui_str", method = RequestMethod.POST)
	@ResponseBody
	public Object addUiStr(int uiId, String str)
	{
		// Stores the submitted markup string on the UI; success means the service returned the
		// updated UI.
		BlockUi ui = tls.eduUiStr(uiId, str);

		return ui != null;
	}

	/**
	 * ui富css编辑
	 */
	@RequestMapping(value = "/edti_css_str", method = RequestMethod.POST)
	@ResponseBody
	public Object addCssStr(int uiId, String str)
	{
		// Same as addUiStr but for the CSS text.
		BlockUi ui = tls.eduCssStr(uiId, str);

		return ui != null;
	}

	/**
	 * 设置block与ui的关联 首页
	 */
	@RequestMapping("/block_ui_joint")
	public String blockUiJoint(int blockId, Model m)
	{
		// uiList is built in the same order as the mappings, so index i of uiList is the UI of
		// mapping i. The page 1 and Integer.MAX_VALUE arguments fetch every mapping of the block
		// at once.
		List<BlockUi> uiList = new LinkedList<BlockUi>();
		List<BlockAndUiMap> buiMapByBlockId = tls.getBUIMapByBlockId(blockId,
				1, Integer.MAX_VALUE);
		for (BlockAndUiMap object : buiMapByBlockId)
		{
			uiList.add(tls.getUi(object.getUiId()));
		}
		m.addAttribute("MapBlockList", buiMapByBlockId);
		m.addAttribute("uiList", uiList);
		m.addAttribute("blockId", blockId);
		return "/manage/template/block_ui_joint";
	}

	/**
	 * 显示ui页面,选择ui
	 */
	@RequestMapping("/uiindex_for_select")
	public String uiSelect(
			@RequestParam(defaultValue = "1", required = false) int pageNum,
			Model m, int[] uiId)
	{
		// uiId carries the already chosen UIs as repeated parameters and is null when none is
		// sent. The candidate list is fixed at 10 per page with type filter 0.
		List<BlockUiCategory> clist = tls.getAllUiCategory();
		List uiList = new LinkedList();
		if (uiId != null)
		{
			for (int i : uiId)
			{
				uiList.add(tls.getUi(i));
			}
		}
		ResultFilter blockUi = tls.getBlockUi(10, pageNum, 0);
		JSONObject pagingJson = JsonPagingUtil.getPagingJson(pageNum, 10, 10,
				blockUi.getTotalCount());
		m.addAttribute("clist", clist);
		m.addAttribute("blockUi", blockUi.getItems());
		m.addAttribute("pagingJson", pagingJson);
		m.addAttribute("uiList", uiList);
		return "/manage/template/ui_for_select";
	}

	/**
	 * 显示ui页面,选择ui
	 */
	@RequestMapping("/ajax/uiindex_for_select")
	@ResponseBody
	public Object uiSelectAJax(
			@RequestParam(defaultValue = "1", required = false) int pageNum,
			Model m, int[] uiId, int uiType)
	{

		// JSON variant of uiSelect. It filters the candidates by the required uiType and returns
		// it together with the chosen UIs and paging data, but no categories.
		Map map = new HashMap();
		List uiList = new LinkedList();
		if (uiId != null)
		{
			for (int i : uiId)
			{
				uiList.add(tls.getUi(i));
			}
		}
		ResultFilter blockUi = tls.getBlockUi(10, pageNum, uiType);
		JSONObject pagingJson = JsonPagingUtil.getPagingJson(pageNum, 10, 10,
				blockUi.getTotalCount());
		map.put("blockUi", blockUi.getItems());
		map.put("pagingJson", pagingJson);
		map.put("uiList", uiList);
		map.put("uiType", uiType);
		return map;
	}

	/**
	 * ajax页面ui更新
	 */
	@RequestMapping("/block_ui_update")
	@ResponseBody
	public Object blockUiUpdate(int[] uiId, int[] uiblockMapId, int blockId)
	{
		// uiId[i] is paired with uiblockMapId[i], so both arrays must be non-empty and of equal
		// length. For example, uiId=[5,7] with uiblockMapId=[12] returns false and changes
		// nothing.
		if (uiId == null || uiblockMapId == null || uiId.length <= 0
				|| uiblockMapId.length <= 0 || uiId.length != uiblockMapId.length)
		{
			return false;
		}
		tls.updateBlockUi(uiId, uiblockMapId, blockId);
		return true;
	}

	/**
	 * 页面加载数据源信息
	 */
	@RequestMapping(value = "/show_datasource", method = RequestMethod.POST)
	public String getDateSource(int mapId, Model m)
	{
		// Follows mapId to its mapping, then to its UI, then to the UI's data-source type code and
		// enum. The view name comes from that enum's getDataSourcePageUri, so each source type
		// renders its own page. update_staticSpecial reuses this method to render its response.
		BlockAndUiMap uiMap = tls.getBUIMapById(mapId);
		BlockUi ui = tls.getUi(uiMap.getUiId());
		EnumDataSourceType dataSourceType = EnumDataSourceType
				.getDataSourceType(ui.getDataSourceType());
		List<UiDataSourceMap> uiDSMapByUiMapId = tls
				.getUiDSMapByUiMapId(mapId);
		EnumDataSourceType[] types = EnumDataSourceType.values();
		EnumWeixinSiteType[] siteTypes = EnumWeixinSiteType.values();
		m.addAttribute("uiMap", uiMap);
		m.addAttribute("siteTypes", siteTypes);
		m.addAttribute("freeTypes", EnumFreeBookType.values());
		m.addAttribute("mapId", mapId);
		m.addAttribute("ui", ui);
		m.addAttribute("dataSourceList", uiDSMapByUiMapId);
		m.addAttribute("types", types);
		m.addAttribute("dataSourceType", dataSourceType);
		return dataSourceType.getDataSourcePageUri();
	}

	/**
	 * 静态图书数据源信息修改
	 */
	@RequestMapping(value = "/update_staticbook", method = RequestMethod.POST)
	@ResponseBody
	public Object updateDateSource(int mapId, int[] id, int[] intValue1,
			int[] intValue2, int[] intValue3, String[] strValue1,
			String[] strValue2, String[] strValue3, String[] strValue4, Model m)
	{
		// Only when id, intValue1 and strValue2 to strValue4 are all present are the rows loaded
		// and saved; otherwise the response body is null.
		List<UiDataSourceMap> list1 = null;
		if (id != null && intValue1 != null && strValue2 != null
				&& strValue3 != null && strValue4 != null)
		{
			// The loaded list follows the order of id, and every input array is read at the same
			// index. A null entry is replaced in the list by a new row tied to mapId, so the save
			// still gets a row for that position.
			List<UiDataSourceMap> dataSourceMaps = dataSourceService
					.getDataSourceMaps(id);
			for (int i = 0; i < dataSourceMaps.size(); i++)
			{

				UiDataSourceMap udsm = dataSourceMaps.get(i);
				if (udsm == null)
				{
					udsm = new UiDataSourceMap();
					udsm.setUiMapId(mapId);
					dataSourceMaps.set(i, udsm);
				}
				// The int arrays are indexed directly, so each must have at least as many entries
				// as the loaded list.
				udsm.setIntValue1(intValue1[i]);
				udsm.setIntValue2(intValue2[i]);
				udsm.setIntValue3(intValue3[i]);

				// Each string array is applied only where it reaches index i. For example, with 3
				// rows and a strValue1 of length 2, the third row keeps its old strValue1.
				if (strValue1.length > i)
				{
					udsm.setStrValue1(strValue1[i]);
				}
				if (strValue2.length > i)
				{
					udsm.setStrValue2(strValue2[i]);
				}
				if (strValue3.length > i)
				{
					udsm.setStrValue3(strValue3[i]);
				}
				if (strValue4.length > i)
				{
					udsm.setStrValue4(strValue4[i]);
				}
			}
			// Saves with updateUiDateSourceNew, and the list it returns becomes the JSON response.
			list1 = dataSourceService.updateUiDateSourceNew(dataSourceMaps);
		}
		return list1;
	}

	/**
	 * 静态特殊数据源信息修改
	 */
	@RequestMapping(value = "/update_staticSpecial", method = RequestMethod.POST)
	public String updateDateSource(int mapId, int[] id, int[] intValue1,
			int[] intValue3, Model m)
	{
		// Only intValue1 and intValue3 are written. This path saves with updateUiDateSource and
		// answers with the re-rendered data-source page for the same mapId, not with JSON.
		if (id != null && intValue1 != null)
		{
			List<UiDataSourceMap> dataSourceMaps = dataSourceService
					.getDataSourceMaps(id);
			for (int i = 0; i < dataSourceMaps.size(); i++)
			{
				UiDataSourceMap udsm = dataSourceMaps.get(i);
				if (udsm == null)
				{
					udsm = new UiDataSourceMap();
					udsm.setUiMapId(mapId);
					dataSourceMaps.set(i, udsm);
				}
				udsm.setIntValue1(intValue1[i]);
				udsm.setIntValue3(intValue3[i]);

			}
			dataSourceService.updateUiDateSource(dataSourceMaps);
		}
		return getDateSource(mapId, m);
	}

	/**
	 * 动态链接数据源信息修改
	 */
	@RequestMapping(value = "/update_dynamiclink", method = RequestMethod.POST)
	@ResponseBody
	public Object updateDynamicLink(int mapId, int[] id, String[] strValue1,
			String[] strValue2, String[] strValue3, String[] strValue4,
			String[] strValue5, String[] strValue6, Model m)
	{
		// All six string arrays must be present. Rows are loaded by id and matched by index in the
		// same way as in update_staticbook.
		List<UiDataSourceMap> list1 = null;
		if (strValue1 != null && strValue2 != null && strValue3 != null
				&& strValue4 != null && strValue5 != null && strValue6 != null)
		{
			List<UiDataSourceMap> dataSourceMaps = dataSourceService
					.getDataSourceMaps(id);
			for (int i = 0; i < dataSourceMaps.size(); i++)
			{

				UiDataSourceMap udsm = dataSourceMaps.get(i);
				if (udsm == null)
				{
					udsm = new UiDataSourceMap();
					udsm.setUiMapId(mapId);
					dataSourceMaps.set(i, udsm);
				}
				// Each of the six string fields is set only where its array reaches index i, so
				// shorter arrays leave the later rows' values unchanged.
				if (strValue1.length > i)
				{
					udsm.setStrValue1(strValue1[i]);
				}
				if (strValue2.length > i)
				{
					udsm.setStrValue2(strValue2[i]);
				}
				if (strValue3.length > i)
				{
					udsm.setStrValue3(strValue3[i]);
				}
				if (strValue4.length > i)
				{
					udsm.setStrValue4(strValue4[i]);
				}
				if (strValue5.length > i)
				{
					udsm.setStrValue5(strValue5[i]);
				}
				if (strValue6.length > i)
				{
					udsm.setStrValue6(strValue6[i]);
				}
			}
			// The saved list is returned as the response body, or null when a string array was
			// missing.
			list1 = dataSourceService.updateUiDateSourceNew(dataSourceMaps);
		}
		return list1;
	}

	/**
	 * 删除数据源信息
	 */
	@RequestMapping(value = "/delete_datasource", method = RequestMethod.POST)
	@ResponseBody
	public Object deleteDateSource(int id)
	{
		// The body is an empty string whatever the service does; failures surface only as
		// exceptions.
		dataSourceService.deleteDataSource(id);
		return "";
	}

	/**
	 * 删除时间块与ui的关联
	 */
	@RequestMapping(value = "/delete_timeblockui", method = RequestMethod.POST)
	@ResponseBody
	public Object deleteTimeBlockUi(int uiMapId)
	{
		// Removes one block-UI mapping by its id and answers with an empty body.
		tls.deleteTimeblockui(uiMapId);
		return "";
	}

	/**
	 * 预览整个时间轴
	 * 
	 * @throws IOException
	 */
	@RequestMapping("/test_timeline_show")
	public void testTimeLine(int timeLineId,
			@RequestParam(defaultValue = "1", required = false) int pagenum,
			HttpServletResponse response, HttpServletRequest request)
			throws IOException
	{
		// Renders the whole timeline page as HTML for the given page number, passing empty strings
		// for the three trailing arguments. The text is written as bytes in the JVM's default
		// charset, and no content type is set here.
		String timelineHtmlstr = tls.timelineHtmlstr(timeLineId, pagenum, "", "", "", request);
		ServletOutputStream outputStream = response.getOutputStream();
		outputStream.write(timelineHtmlstr.getBytes());
	}

	/**
	 * 删除时间块
	 */
	@RequestMapping(value = "/delete_block", method = RequestMethod.POST)
	@ResponseBody
	public Object deleteBlock(int blockId)
	{
		// Answers with an empty body like the other delete endpoints.
		tls.deleteTimeBlock(blockId);
		return "";
	}

	/**
	 * 打开添加插件编辑页面
	 */
	@RequestMapping("/add_plug_page")
	public String addPlug(Model m)
	{
		// Only returns the empty plugin editor; Model is unused.
		return "/manage/template/add_plugin_editor";
	}

	/**
	 * 添加插件
	 */
	@RequestMapping(value = "/add_plug", method = RequestMethod.POST)
	@ResponseBody
	public Object addPlug(String plugName, String pluginDomStr)
	{
		// success means addPluginFile returned the new plugin.
		PluginFile pf = tls.addPluginFile(plugName, pluginDomStr);
		return pf != null;
	}

	/**
	 * 编辑插件页面
	 */
	@RequestMapping("/edit_plug_page")
	public String plugEdit(Model m, int plId)
	{
		// Loads the plugin into the model so its edit form can be prefilled.
		PluginFile pf = tls.getPluginFile(plId);
		m.addAttribute("pf", pf);
		return "/manage/template/edit_plugin_editor";
	}

	/**
	 * 编辑插件
	 */
	@RequestMapping(value = "/edit_plug_page", method = RequestMethod.POST)
	@ResponseBody
	public Object uiEdit(int plId, String plugName, String pluginDomStr)
	{
		// Shares the edit_plug_page path with the GET form and is told apart only by POST.
		PluginFile pf = tls.updatePluginFile(plId, plugName, pluginDomStr);
		return pf != null;
	}

	/**
	 * 删除插件
	 */
	@RequestMapping(value = "/delete_plug", method = RequestMethod.GET)
	public String deletePlug(int plId)
	{
		// A GET deletes the plugin and then redirects to the plugin list instead of returning a
		// body.
		tls.deletePluginFile(plId);
		return "redirect:/manage/template/plIndex";
	}

	/**
	 * 插件列表首页
	 */
	@RequestMapping("/plIndex")
	public String PluginFileIndex(
			@RequestParam(defaultValue = "1", required = false) int pageNum,
			Model m)
	{
		// Same 20-per-page listing pattern as the timeline index.
		int pageSize = 20;
		ResultFilter<PluginFile> pluginFileRF = tls.getPluginFileRF(pageNum,
				pageSize);
		JSONObject pagingJson = JsonPagingUtil.getPagingJson(pageNum, pageSize,
				10, pluginFileRF.getTotalCount());

		m.addAttribute("pluginFileList", pluginFileRF.getItems());
		m.addAttribute("pagingJson", pagingJson);
		m.addAttribute("pageNum", pageNum);
		return "/manage/template/plug_infile_index";
	}

	/**
	 * 选择要绑定到ui的插件
	 */
	@RequestMapping("/plIndex_for_select")
	public String plugSelect(
			@RequestParam(defaultValue = "1", required = false) int pageNum,
			Model m, int uiId)
	{
		// Loads every plugin in one page and the ids of the plugins already bound to uiId. pfList2
		// keeps only the unbound ones; for example, with plugins 1, 2 and 3 and plugin 2 bound,
		// pfList2 is [1, 3]. The loop walks the items up to the total count. pageNum is not used.
		ResultFilter<PluginFile> pluginFileRF = tls.getPluginFileRF(1,
				Integer.MAX_VALUE);

		List<Integer> list = new ArrayList<Integer>();
		List<PluginFile> pfList = tls.getPluginFiles(uiId);
		if (null != pfList && pfList.size() > 0)
		{
			for (PluginFile pfi : pfList)
			{
				list.add(pfi.getId());
			}
		}
		List<PluginFile> pfList1 = pluginFileRF.getItems();
		List<PluginFile> pfList2 = new ArrayList<PluginFile>();
		int count = pluginFileRF.getTotalCount();
		for (int i = 0; i < count; i++)
		{
			if (list.contains(pfList1.get(i).getId()) == false)
			{
				pfList2.add(pfList1.get(i));
			}
		}
		m.addAttribute("pfList", pfList);
		m.addAttribute("pfList2", pfList2);
		m.addAttribute("pluginFileList", pluginFileRF.getItems());
		m.addAttribute("uiId", uiId);
		return "/manage/template/plug_for_select";
	}

	/**
	 * 给ui绑定插件
	 */
	@RequestMapping(value = "/plug_ui_update", method = RequestMethod.POST)
	@ResponseBody
	public Object plugUpdate(int uiId, int[] plugId)
	{
		// plugId is the full set to bind to the UI; the boolean from the service is returned as it
		// stands.
		boolean success = tls.updatePluginForUi(uiId, plugId);
		return success;
	}

	/**
	 * 根据id取出一个ui的全部信息
	 */
	@RequestMapping("/ui_json")
	@ResponseBody
	public Object getUiObj(int uiId)
	{
		// Returns the UI entity itself, which the message converter serializes into the response.
		BlockUi ui = tls.getUi(uiId);
		return ui;
	}

	/**
	 * 根据id取出一个plugin的全部信息
	 */
	@RequestMapping("/plugin_json")
	@ResponseBody
	public Object getPlugin (int plId)
	{
		PluginFile pf = tls.getPluginFile(plId);
		// Returns the plugin entity itself, serialized the same way.
		return pf;
	}
	
    /**
     * 刷新时间轴的块html
     */
    @RequestMapping(value = "/test_refresh", method = RequestMethod.POST)
    public void refresh(int timeLineId, @RequestParam(defaultValue = "1", required = false) int pageNum, HttpServletResponse response, HttpServletRequest request)
    {
    	// Rebuilds the stored block HTML of the timeline page through tls, passing null for the
    	// three trailing arguments where the preview passes empty strings. Nothing is written to
    	// the response.
    	tls.refreshBlockHtmlStr(timeLineId, pageNum, null, null, null, request);
    }
    
    @RequestMapping(value = "/test_refresh", method = RequestMethod.GET)
    public void testRefresh(int timeLineId, @RequestParam(defaultValue = "1", required = false) int pageNum, HttpServletResponse response, HttpServletRequest request)
    {
    	// GET twin of refresh with the same path and the same service call.
    	tls.refreshBlockHtmlStr(timeLineId, pageNum, null, null, null, request);
    }
    
    /**
     * 刷新时间轴的块html
     */
    @RequestMapping(value = "/temp_refresh", method = RequestMethod.POST)
    public void tempRefresh(int timeLineId, @RequestParam(defaultValue = "1", required = false) int pageNum, HttpServletResponse response, HttpServletRequest request)
    {
    	// Same refresh, but through ntls instead of tls.
    	ntls.refreshBlockHtmlStr(timeLineId, pageNum, null, null, null, request);
    }

	// --------------------------------------ui分类开始
	/**
	 * ui分类首页
	 */
	@RequestMapping("/ucIndex")
	public String uiCategoryIndex(Model m)
	{
		// Lists every category without paging.
		List<BlockUiCategory> list = tls.getAllUiCategory();
		m.addAttribute("list", list);
		return "/manage/template/ui_category_page";
	}

	/**
	 * 添加分类页面
	 */
	@RequestMapping("/add_ui_category")
	public String uiCategory(Model m)
	{
		// Only returns the empty category form; Model is unused.
		return "/manage/template/add_ui_category";
	}

	/**
	 * 添加ui分类
	 */
	@RequestMapping(value = "/add_uiCategory", method = RequestMethod.POST)
	@ResponseBody
	public Object addUiCategory(String name)
	{
		// A null name is rejected without calling the service, but an empty string still goes
		// through.
		BlockUiCategory addUi = null;
		if (name != null)
		{
			addUi = tls.addUiCategory(name);
		}
		return addUi != null;
	}

	/**
	 * 编辑ui分类页面
	 */
	@RequestMapping("/edit_ui_category")
	public String uiCategoryEdit(Model m, int uiId)
	{
		// Despite its name, uiId here is a category id.
		BlockUiCategory bui = tls.getUiCategory(uiId);
		m.addAttribute("bui", bui);
		return "/manage/template/edit_ui_category";
	}

	/**
	 * 修改ui分类
	 */
	@RequestMapping(value = "/edit_uiCategory", method = RequestMethod.POST)
	@ResponseBody
	public Object uiCategoryEdit(int uiId, String name)
	{
		// The response is true only when updateUiCategory returns the updated category.
		BlockUiCategory buc = tls.updateUiCategory(uiId, name);
		return buc != null;
	}

	// --------------------------------------ui分类结束

	/**
	 * 微信top10
	 */
	@RequestMapping(value = "/generate/top10", method = RequestMethod.GET)
	public String generateTop10(HttpServletRequest request, Model model)
	{
		// Only supplies the enum values the top-10 link form needs and then renders a view under
		// the weixin path.
		model.addAttribute("rankTypes", EnumBookRankTop10Type.values());
		model.addAttribute("bookTypes", EnumBookGroupType.values());
		model.addAttribute("periodTypes", EnumPeriodType.values());
		model.addAttribute("sortTypes", EnumBookSortType.values());

		return "/weixin/top10/generate_top10_url";
	}
	
	/**
	 * An empty value makes Spring take the parameter name itself, and required=false turns a
	 * missing field into null before it reaches updateUIMapById. The updated mapping, or null, is
	 * returned as the body.
	 */
	@RequestMapping("/update/ui")
	@ResponseBody
	public Object updateUi(HttpServletRequest request,int mapId,@RequestParam(required = false,value="") String uiTitle,
			@RequestParam(required = false,value="") String uiIntroduce,@RequestParam(required = false,value="") String imgUrl,
			@RequestParam(required = false,value="") String url){
		BlockAndUiMap bui =tls.updateUIMapById(mapId, uiTitle, uiIntroduce, imgUrl, url);
		return bui;
	}
	
	@RequestMapping("/rest/keywords")
	@ResponseBody
	public Object restKeywords(HttpServletRequest request,int mapId)
	{
		// 截止时间之后不再允许重置
		String time = "2018-03-21 00:00:00";
		// Compares epoch milliseconds with a strict greater-than, so a call at the exact cut-off
		// instant is still allowed.
		Date date = DateUtil.parse(time);
		if(System.currentTimeMillis()>date.getTime())
		{
			return "error";
		}
		// Resets the spread keywords through the service and answers with the string ok.
		spreadService.resetKeywords();
		return "ok";
	}
	
	@RequestMapping("/weixinplan/del")
	@ResponseBody
	public Object weixinPlanDel(HttpServletRequest request,int planId)
	{
		// Only a plan with status 1 may be deleted. A missing plan or any other status returns a
		// fixed Chinese message, and otherwise the result of delSpreadPlan is returned.
		WeixinSpreadPlan plan = spreadService.getSpreadPlan(planId);
		if(plan==null||plan.getStatus()!=1)
			return "该订单不符合删除条件";
		return spreadService.delSpreadPlan(planId);
	}
}
