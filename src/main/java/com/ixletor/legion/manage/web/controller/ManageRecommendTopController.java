/*
 * Runs the staff-only admin pages for the top feed entries (WeiXinRecommendTop), where each entry
 * places one recommend resource (WeiXinRecommend) onto one site's feed. Each handler first checks
 * the login and staff flag, then reads or writes through WeiXinRecommendTopService and
 * IWeiXinRecommendService. It then fills the ModelMap for the view named by the returned string,
 * or redirects back to the list filtered by site. A resource must already exist before an entry
 * can point at it: toAdd and batch_add look it up by id, and add only updates an entry that is
 * already stored. The export handler builds raw SQL over the top, resource and book tables and
 * streams the rows out as an Excel file.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.framework.utils.DateUtils;
import com.ixletor.framework.utils.ExportExcel;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.weixin.EnumLiveLayoutType;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.enums.weixin.EnumWeiXinRecommendType;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.enums.writing.EnumRecommendWeight;
import com.ixletor.legion.live.support.service.RecommendSpreadService;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.manage.service.impl.DictionaryService;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.entity.WeiXinRecommendTop;
import com.ixletor.legion.weixin.enums.EnumMultiIcon;
import com.ixletor.legion.weixin.service.IWeiXinRecommendService;
import com.ixletor.legion.weixin.service.impl.WeiXinRecommendTopService;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * All handlers sit under /manage/recommend_top; getUserVO, isLogin and bookService are not
 * declared here and come from WingsBaseController.
 */
@Controller
@RequestMapping("/manage/recommend_top")
public class ManageRecommendTopController extends WingsBaseController {

	/**
	 * Supplies the dictionary rows under key app.live.infoflow.cornermark, which become the
	 * corner-mark choices on the edit form.
	 */
	@Resource
	private DictionaryService dictionaryService;
	@Resource
	private IWeiXinRecommendService weiXinRecommendService;
	@Resource
	private WeiXinRecommendTopService weiXinRecommendTopService;
	/**
	 * Used only by km_spread, to read cached feed data by key and day.
	 */
	@Resource
	private RecommendSpreadService recommendSpreadService;

	/**
	 * 信息流列表
	 * 
	 * @param request
	 * @param model
	 * @param itemId
	 * @param resId
	 * @param currentPage
	 * @param pageSize
	 * @param status
	 * @return
	 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public String listTop(HttpServletRequest request, ModelMap model,
			@RequestParam(required = false, defaultValue = "0") int itemId,
			@RequestParam(required = false, defaultValue = "0") int resId,
			@RequestParam(required = false, defaultValue = "1") int site,
			@RequestParam(required = false, defaultValue = "0") int layoutType,
			@RequestParam(required = false, defaultValue = "0") int type,
			@RequestParam(required = false, defaultValue = "0") int weight,
			@RequestParam(required = false, defaultValue = "1") int currentPage,
			@RequestParam(required = false, defaultValue = "20") int pageSize,
			@RequestParam(required = false, defaultValue = "0") byte status) {
		// Every handler repeats this gate: without a login and the staff flag, the ERROR_403 value
		// is returned as the view name instead of the page.
		UserVOOld userVO = getUserVO(request);
		if (isLogin(request) && userVO.isStaff()) {
			// The int codes are turned into enums for the query, while the raw ints are also put
			// back into the model so the filter form keeps its selections.
			EnumRecommendSiteType enumSiteType = EnumRecommendSiteType.getEnum(site);
			EnumLiveLayoutType enumLayoutType = EnumLiveLayoutType.getEnum(layoutType);
			// Paging defaults to page 1 with 20 rows. weight is not passed to the service; it is
			// only echoed back to the view.
			ResultFilter<WeiXinRecommendTop> rf = weiXinRecommendTopService.listTop(enumSiteType, enumLayoutType,
					type, status, itemId, resId, currentPage, pageSize);
			model.put("weight", weight);
			model.put("type", type);
			model.put("itemId", itemId);
			model.put("resId", resId);
			model.put("list", rf);
			// The three values() arrays and ORDER_WEIGHTS fill the select boxes of the list page.
			model.put("weights", EnumRecommendWeight.ORDER_WEIGHTS);
			model.put("status", status);
			model.put("layoutType", layoutType);
			model.put("site", site);
			model.put("layoutTypes", EnumLiveLayoutType.values());
			model.put("siteTypes", EnumRecommendSiteType.values());
			model.put("types", EnumWeiXinRecommendType.values());
			return "/manage/recommend/top_list";
		}
		return EnumErrorCode.ERROR_403.getValue();
	}

	/**
	 * 添加信息流
	 * 
	 * @param request
	 * @param model
	 * @param id      物料ID
	 * @return
	 */
	@RequestMapping(value = "/toAdd", method = RequestMethod.GET)
	public String toAdd(HttpServletRequest request, ModelMap model, int id) {
		UserVOOld userVO = getUserVO(request);
		if (isLogin(request) && userVO.isStaff()) {
			// Here id is a resource id, not a top id; an unknown id sends the user back to the
			// list.
			WeiXinRecommend wxr = weiXinRecommendService.getObjById(id);
			if (null == wxr) {
				return "redirect:/manage/recommend_top/list";
			}
			// Builds an unsaved entry carrying only resId, so the shared top_edit form knows which
			// resource it refers to.
			WeiXinRecommendTop top = new WeiXinRecommendTop();
			top.setResId(id);
			model.put("obj", top);
			// The book is looked up through the resource's itemId so the form can show which book
			// the resource promotes.
			Book book = bookService.getBook(wxr.getItemId());
			model.put("book", book);
			model.put("siteTypes", EnumRecommendSiteType.values());
			List<Dictionary> dicList = dictionaryService.listByKey("app.live.infoflow.cornermark");
			model.put("dicList", dicList);
			return "/manage/recommend/top_edit";
		}
		return EnumErrorCode.ERROR_403.getValue();
	}

	/**
	 * 批量添加
	 * 
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/batchAdd", method = RequestMethod.GET)
	public String batchAdd(HttpServletRequest request, ModelMap model) {
		// Only renders the batch form; the POST to batch_add does the work.
		UserVOOld userVO = getUserVO(request);
		if (isLogin(request) && userVO.isStaff()) {
			model.put("siteTypes", EnumRecommendSiteType.values());
			return "/manage/recommend/top_add";
		}
		return EnumErrorCode.ERROR_403.getValue();
	}

	/**
	 * 批量添加
	 * 
	 * @param request
	 * @param liveIds ,的拼串
	 * @param status
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping(value = "/batch_add", method = RequestMethod.POST)
	public String batchAdd(HttpServletRequest request, @RequestParam(defaultValue = "") String liveIds, int site,
			byte status) throws Exception {
		UserVOOld userVO = getUserVO(request);
		if (isLogin(request) && userVO.isStaff()) {
			EnumRecommendSiteType siteType = EnumRecommendSiteType.getEnum(site);
			// An empty id string or an unknown site code redirects back without touching any
			// entry.
			if (null == liveIds || liveIds.length() <= 0 || null == siteType) {
				return "redirect:/manage/recommend_top/list?site=" + site;
			}
			// Spaces are stripped first, so "12, 15" becomes "12,15" and splits into "12" and
			// "15". A piece that is not a number, such as the empty one in "12,,15", makes
			// Integer.parseInt throw, and that exception leaves the method.
			liveIds = liveIds.replaceAll(" ", "");
			String[] liveArr = liveIds.split("\\,");
			if (null != liveArr && liveArr.length > 0) {
				for (String idStr : liveArr) {
					int liveid = Integer.parseInt(idStr);
					WeiXinRecommend wxr = weiXinRecommendService.getObjById(liveid);
					// Ids with no matching resource, or whose resource has status -1, are skipped
					// without notice.
					if (null != wxr && wxr.getStatus() != -1) {
						// The lookup by site and resource means this path keeps at most one entry
						// per resource per site. For input "7,7", the first pass creates the
						// entry; the second finds it with the same status and writes nothing.
						WeiXinRecommendTop wxrt = weiXinRecommendTopService.getTop(siteType, liveid);
						if (null == wxrt) {
							wxrt = new WeiXinRecommendTop();
							wxrt.setSite(site);
							wxrt.setResId(wxr.getId());
							wxrt.setStatus(status);
							wxrt.setCreateTime(new Date());
							weiXinRecommendTopService.saveTop(wxrt);
						} else if (status != wxrt.getStatus()) {
							wxrt.setStatus(status);
							weiXinRecommendTopService.saveTop(wxrt);
						}
					}
				}
			}
			return "redirect:/manage/recommend_top/list?site=" + site;
		}
		return EnumErrorCode.ERROR_403.getValue();
	}

	/**
	 * 保存推荐大图
	 * 
	 * @param request
	 * @param file
	 * @param file2
	 * @param file3
	 * @param id          Top表ID
	 * @param resId
	 * @param layoutType
	 * @param title
	 * @param intro
	 * @param tags
	 * @param weight
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String add(HttpServletRequest request, MultipartFile file, MultipartFile file2, MultipartFile file3,
			@RequestParam(defaultValue = "0") int id,
			@RequestParam(required = false, defaultValue = "1") int site,
			@RequestParam(required = false, defaultValue = "0") int resId,
			@RequestParam(required = false, defaultValue = "0") int layoutType,
			@RequestParam(required = false, defaultValue = "") String source,
			@RequestParam(required = false, defaultValue = "") String title,
			@RequestParam(required = false, defaultValue = "") String intro,
			@RequestParam(required = false, defaultValue = "") String tags,
			@RequestParam(required = false, defaultValue = "1") int weight,
			@RequestParam(required = false, defaultValue = "0") int cornerMark) throws Exception {
		UserVOOld userVO = getUserVO(request);
		if (isLogin(request) && userVO.isStaff()) {
			// id is a top table id and defaults to 0. If no entry matches, nothing is saved and
			// the redirect uses the posted site.
			WeiXinRecommendTop wxrt = weiXinRecommendTopService.getTop(id);
			if (null != wxrt) {
				// Every text field is overwritten, so a field left blank on the form clears the
				// stored value, because the parameter defaults to an empty string.
				wxrt.setTitle(title);
				wxrt.setIntro(intro);
				wxrt.setTags(tags);
				wxrt.setWeight(weight);
				wxrt.setLayoutType(layoutType);
				wxrt.setCornerMark(cornerMark);
				wxrt.setSource(source);
				wxrt.setUpdateTime(new Date());
				// The text fields are stored before the images. Each saveImg call gets the same
				// entry and its own slot, ONE, TWO or THREE, matching file, file2 and file3.
				weiXinRecommendTopService.updateTop(wxrt);

				weiXinRecommendTopService.saveImg(file, wxrt, EnumMultiIcon.ONE);
				weiXinRecommendTopService.saveImg(file2, wxrt, EnumMultiIcon.TWO);
				weiXinRecommendTopService.saveImg(file3, wxrt, EnumMultiIcon.THREE);
			}
			// Redirects to the stored entry's site rather than the posted one, so the list opens
			// on the site the entry belongs to.
			return "redirect:/manage/recommend_top/list?site=" + (null != wxrt ? wxrt.getSite() : site);
		}
		return EnumErrorCode.ERROR_403.getValue();
	}

	/**
	 * 修改
	 * 
	 * @param model
	 * @param id      Top表ID
	 * @return
	 */
	@RequestMapping(value = "/toEdit", method = RequestMethod.GET)
	public String toEdit(ModelMap model, int id) {
		// Loads the entry and attaches its resource with setRecommend. The "edit" flag lets the
		// shared top_edit view tell this case apart from toAdd, which sets no flag.
		WeiXinRecommendTop top = weiXinRecommendTopService.getTop(id);
		WeiXinRecommend wxr = weiXinRecommendService.getObjById(top.getResId());
		top.setRecommend(wxr);
		model.put("flag", "edit");
		model.put("obj", top);
		Book book = bookService.getBook(wxr.getItemId());
		model.put("book", book);
		model.put("layoutTypes", EnumLiveLayoutType.values());
		List<Dictionary> dicList = dictionaryService.listByKey("app.live.infoflow.cornermark");
		model.put("dicList", dicList);
		model.put("siteTypes", EnumRecommendSiteType.values());
		return "/manage/recommend/top_edit";
	}

	/**
	 * 文章取消推荐大图
	 * 
	 * @param model
	 * @param id    Top表id
	 * @return
	 */
	@RequestMapping(value = "/del", method = RequestMethod.GET)
	public String cancelTop(HttpServletRequest request, ModelMap model, int id) {
		UserVOOld userVO = getUserVO(request);
		if (!(isLogin(request) && userVO.isStaff())) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		// The entry is read before cancel so its site is still known for the redirect.
		WeiXinRecommendTop top = weiXinRecommendTopService.getTop(id);
		weiXinRecommendTopService.cancel(id);
		return "redirect:/manage/recommend_top/list?site=" + top.getSite();
	}

	/**
	 * 删除已上传的图片
	 * 
	 * @param model
	 * @param id    Top表ID
	 * @param icon  图片序号：1，2，3
	 * @return
	 */
	@RequestMapping(value = "/delImg", method = RequestMethod.GET)
	public String deleteImg(HttpServletRequest request, ModelMap model, int id, int icon) {
		UserVOOld userVO = getUserVO(request);
		if (!(isLogin(request) && userVO.isStaff())) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		// icon 1, 2 and 3 set icon, icon2 and icon3 to 0. Any other value still calls updateTop
		// with the entry unchanged. In every case the user is sent back to the edit page of the
		// same entry.
		WeiXinRecommendTop top = weiXinRecommendTopService.getTop(id);
		if (null != top) {
			if (icon == 1) {
				top.setIcon(0);
			} else if (icon == 2) {
				top.setIcon2(0);
			} else if (icon == 3) {
				top.setIcon3(0);
			}
			weiXinRecommendTopService.updateTop(top);
		}
		return "redirect:/manage/recommend_top/toEdit?id=" + id;
	}

	/**
	 * 推荐信息流
	 * 
	 * @param request
	 * @param model
	 * @param day
	 * @return
	 */
	@RequestMapping(value = "/km_spread", method = RequestMethod.GET)
	public String testSpread(HttpServletRequest request, ModelMap model,
			@RequestParam(required = false, defaultValue = "") String day) {
		// The list of days and the feed data both come from the cache under the same key,
		// KUAIMA_LIVE_DAY_WEIGHT.
		model.put("days", recommendSpreadService.getSpreadFeedDayFromCache("KUAIMA_LIVE_DAY_WEIGHT"));
		if (null == day || "".equals(day)) {
			// An empty day is replaced with DateUtils.getNextDay at offset 0 from the current
			// time, and that day is the one shown.
			day = DateUtils.getNextDay(new Date(), 0);
		}
		// putAll copies every entry of the returned map into the model, so the view reads the
		// map's own keys.
		model.putAll(recommendSpreadService.getSpreadFeedFromCache("KUAIMA_LIVE_DAY_WEIGHT", day));
		model.put("day", day);
		return "/manage/recommend/km_spread";
	}

	/**
	 * 导出excel
	 * 
	 * @param request
	 * @param response
	 * @param model
	 * @param type（推荐库，物料库，物料库-未使用合集）
	 */
	@RequestMapping(value = "/export_recommend", method = RequestMethod.GET)
	public void exportRecommend(HttpServletRequest request, HttpServletResponse response, ModelMap model,
			@RequestParam(required = false, defaultValue = "1") int type,
			@RequestParam(required = false, defaultValue = "1") int site) {
		UserVOOld userVO = getUserVO(request);
		// When the user is not allowed, only the 403 status is set and no file body is written.
		if (!isLogin(request) || !userVO.isStaff()) {
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
			return;
		}

		// An unknown site code falls back to IXLETOR here instead of being rejected as in
		// batch_add.
		EnumRecommendSiteType siteType = EnumRecommendSiteType.getEnum(site);
		if (null == siteType) {
			siteType = EnumRecommendSiteType.IXLETOR;
		}

		// type 1 exports the top entries with status 0 on the site, type 2 exports all resources
		// with status 0, and type 3 exports resources with status 0 that have no status-0 entry on
		// the site. Any other type writes nothing.
		if (type == 1) {
			StringBuilder sb = new StringBuilder();
			sb.append(
					"SELECT b.cp_id 渠道ID, b.cp_book_id 渠道书籍ID, t.id 信息流ID,r.id 物料ID,b.id 书籍ID, b.NAME 书籍名称,");
			sb.append(" CASE b._group WHEN 1 THEN '男频' WHEN 2 THEN '女频' WHEN 3 THEN '出版' END 频道,");
			sb.append(" b.sort 二级分类ID,");
			sb.append(" CASE b.sort");
			// The sort lists of groups 1, 2 and 3 are joined to build one CASE that turns each
			// sort id into its description. Each description is placed between single quotes.
			List<EnumBookSortType> sorts = EnumBookSortType.getSrots(1);
			sorts.addAll(EnumBookSortType.getSrots(2));
			sorts.addAll(EnumBookSortType.getSrots(3));
			for (EnumBookSortType sort : sorts) {
				sb.append(" WHEN ");
				sb.append(sort.getValue());
				sb.append(" THEN '");
				sb.append(sort.getDesc());
				sb.append("'");
			}
			sb.append(" END 二级分类,");
			sb.append(" b.category 三级分类ID,");
			sb.append(" CASE b.category");
			// Builds a CASE the same way for every category value, so the sheet shows names next
			// to the raw ids.
			EnumBookCategoryType[] category = EnumBookCategoryType.values();
			for (EnumBookCategoryType cate : category) {
				sb.append(" WHEN ");
				sb.append(cate.getValue());
				sb.append(" THEN '");
				sb.append(cate.getDesc());
				sb.append("'");
			}
			sb.append(" END 三级分类, b.tags 标签,");
			sb.append(" b.words 字数,");
			sb.append(" t.title 信息流标题,");
			sb.append(" t.intro 信息流推荐语,");
			sb.append(" CASE t.layout_type");
			sb.append(" WHEN 1 THEN '左推荐语-右图'");
			sb.append(" WHEN 2 THEN '左标题&推荐语-右图'");
			sb.append(" WHEN 3 THEN '标题-大图'");
			sb.append(" WHEN 4 THEN '推荐语'");
			sb.append(" WHEN 5 THEN '标题-3张图'");
			sb.append(" END 信息流排版样式,");
			sb.append(" r.name 物料标题, r.intro 物料推荐语,");
			sb.append(" CASE r.type WHEN 1 THEN '男生' WHEN 2 THEN '女生' WHEN 3 THEN '综合' END 物料类型,");
			sb.append(" r.shorte_id 短篇文章ID,");
			sb.append(" CASE r.layout_type");
			sb.append(" WHEN 1 THEN '左推荐语-右图'");
			sb.append(" WHEN 2 THEN '左标题&推荐语-右图'");
			sb.append(" WHEN 3 THEN '标题-大图'");
			sb.append(" WHEN 4 THEN '推荐语'");
			sb.append(" WHEN 5 THEN '标题-3张图'");
			sb.append(" END 物料排版样式,");
			sb.append(" CASE r.action WHEN 1 THEN 'H5阅读页' WHEN 2 THEN '章节阅读页' END 跳转事件, r.tags 物料标签,");
			// The corner-mark label comes from the same dictionary key the edit form uses,
			// matching on param_value and limited to rows with status 0.
			sb.append(" (SELECT DISTINCT param_desc FROM legion_system_configure c WHERE c.dic_key = 'app.live.infoflow.cornermark'"
					+ " AND r.corner_mark = c.param_value AND c.status = 0) 角标类型,");
			sb.append(" r.chapter_id 章节ID,");
			// Stored weights 3, 2 and 1 are shown as A, B and C; any other weight gives an empty
			// cell.
			sb.append(" CASE r.weight WHEN 3 THEN 'A' WHEN 2 THEN 'B' WHEN 1 THEN 'C' END 权重");
			sb.append(" FROM legion_recommend_top t LEFT JOIN legion_recommend_resource r ON t.res_id = r.id");
			sb.append(" LEFT JOIN wings_writing_book b ON r.item_id = b.id");
			// Only book resources (item_type 2) are kept. The ORDER BY sorts by resource type,
			// then puts A before C within each type.
			sb.append(" WHERE t.status = 0 AND r.item_type = 2 AND t.site = "
					+ siteType.getValue() + " ORDER BY r.type ASC,r.weight DESC");
			String sql = sb.toString();
			List<Object> list = weiXinRecommendTopService.queryListBySQL(sql);
			// The captions repeat the SELECT aliases in the same order, so adding a column means
			// editing both the query and this array.
			String[] head = { "渠道ID", "渠道书籍ID", "信息流ID", "物料ID", "书籍ID", "书籍名称", "频道", "二级分类ID", "二级分类", "三级分类ID",
					"三级分类", "标签", "字数", "信息流标题", "信息流推荐语", "信息流排版样式", "物料标题", "物料推荐语", "物料类型", "短篇文章ID", "物料排版样式",
					"跳转事件", "物料标签", "角标类型", "章节ID", "权重" };
			// The file name is the site description followed by the sheet label.
			ExportExcel.export(siteType.getDesc() + "推荐库", head, list, response);
		} else if (type == 2) {
			StringBuilder sb = new StringBuilder();
			sb.append(
					"SELECT b.cp_id 渠道ID, b.cp_book_id 渠道书籍ID, r.id 物料ID,b.id 书籍ID, b.NAME 书籍名称,");
			sb.append(" CASE b._group WHEN 1 THEN '男频' WHEN 2 THEN '女频' WHEN 3 THEN '出版' END 频道,");
			sb.append(" b.sort 二级分类ID,");
			sb.append(" CASE b.sort");
			List<EnumBookSortType> sorts = EnumBookSortType.getSrots(1);
			sorts.addAll(EnumBookSortType.getSrots(2));
			sorts.addAll(EnumBookSortType.getSrots(3));
			for (EnumBookSortType sort : sorts) {
				sb.append(" WHEN ");
				sb.append(sort.getValue());
				sb.append(" THEN '");
				sb.append(sort.getDesc());
				sb.append("'");
			}
			sb.append(" END 二级分类,");
			sb.append(" b.category 三级分类ID,");
			sb.append(" CASE b.category");
			EnumBookCategoryType[] category = EnumBookCategoryType.values();
			for (EnumBookCategoryType cate : category) {
				sb.append(" WHEN ");
				sb.append(cate.getValue());
				sb.append(" THEN '");
				sb.append(cate.getDesc());
				sb.append("'");
			}
			sb.append(" END 三级分类, b.tags 标签,");
			sb.append(" b.words 字数,");
			sb.append(" r.name 物料标题, r.intro 物料推荐语,");
			sb.append(" CASE r.type WHEN 1 THEN '男生' WHEN 2 THEN '女生' WHEN 3 THEN '综合' END 物料类型,");
			sb.append(" r.shorte_id 短篇文章ID,");
			sb.append(" CASE r.layout_type");
			sb.append(" WHEN 1 THEN '左推荐语-右图'");
			sb.append(" WHEN 2 THEN '左标题&推荐语-右图'");
			sb.append(" WHEN 3 THEN '标题-大图'");
			sb.append(" WHEN 4 THEN '推荐语'");
			sb.append(" WHEN 5 THEN '标题-3张图'");
			sb.append(" END 物料排版样式,");
			sb.append(" CASE r.action WHEN 1 THEN 'H5阅读页' WHEN 2 THEN '章节阅读页' END 跳转事件, r.tags 物料标签,");
			sb.append(" (SELECT DISTINCT param_desc FROM legion_system_configure c WHERE c.dic_key = 'app.live.infoflow.cornermark'"
					+ " AND r.corner_mark = c.param_value AND c.status = 0) 角标类型,");
			sb.append(" r.chapter_id 章节ID,");
			sb.append(" CASE r.weight WHEN 3 THEN 'A' WHEN 2 THEN 'B' WHEN 1 THEN 'C' END 权重");
			// Has no site filter, so the site parameter does not change these rows, and the file
			// name carries no site prefix.
			sb.append(" FROM legion_recommend_resource r LEFT JOIN wings_writing_book b ON r.item_id = b.id");
			sb.append(" WHERE r.status = 0 AND r.item_type = 2"
					+ " ORDER BY r.type ASC,r.weight DESC");
			String sql = sb.toString();
			List<Object> list = weiXinRecommendTopService.queryListBySQL(sql);
			// Has four fewer captions than type 1, matching the shorter SELECT above.
			String[] head = { "渠道ID", "渠道书籍ID", "物料ID", "书籍ID", "书籍名称", "频道", "二级分类ID", "二级分类", "三级分类ID", "三级分类", "标签",
					"字数", "物料标题", "物料推荐语", "物料类型", "短篇文章ID", "物料排版样式", "跳转事件", "物料标签", "角标类型", "章节ID", "权重" };
			ExportExcel.export("物料库", head, list, response);
		} else if (type == 3) {
			StringBuilder sb = new StringBuilder();
			sb.append(
					"SELECT b.cp_id 渠道ID, b.cp_book_id 渠道书籍ID, r.id 物料ID,b.id 书籍ID, b.NAME 书籍名称,");
			sb.append(" CASE b._group WHEN 1 THEN '男频' WHEN 2 THEN '女频' WHEN 3 THEN '出版' END 频道,");
			sb.append(" b.sort 二级分类ID,");
			sb.append(" CASE b.sort");
			List<EnumBookSortType> sorts = EnumBookSortType.getSrots(1);
			sorts.addAll(EnumBookSortType.getSrots(2));
			sorts.addAll(EnumBookSortType.getSrots(3));
			for (EnumBookSortType sort : sorts) {
				sb.append(" WHEN ");
				sb.append(sort.getValue());
				sb.append(" THEN '");
				sb.append(sort.getDesc());
				sb.append("'");
			}
			sb.append(" END 二级分类,");
			sb.append(" b.category 三级分类ID,");
			sb.append(" CASE b.category");
			EnumBookCategoryType[] category = EnumBookCategoryType.values();
			for (EnumBookCategoryType cate : category) {
				sb.append(" WHEN ");
				sb.append(cate.getValue());
				sb.append(" THEN '");
				sb.append(cate.getDesc());
				sb.append("'");
			}
			sb.append(" END 三级分类, b.tags 标签,");
			sb.append(" b.words 字数,");
			sb.append(" r.name 物料标题, r.intro 物料推荐语,");
			sb.append(" CASE r.type WHEN 1 THEN '男生' WHEN 2 THEN '女生' WHEN 3 THEN '综合' END 物料类型,");
			sb.append(" r.shorte_id 短篇文章ID,");
			sb.append(" CASE r.layout_type");
			sb.append(" WHEN 1 THEN '左推荐语-右图'");
			sb.append(" WHEN 2 THEN '左标题&推荐语-右图'");
			sb.append(" WHEN 3 THEN '标题-大图'");
			sb.append(" WHEN 4 THEN '推荐语'");
			sb.append(" WHEN 5 THEN '标题-3张图'");
			sb.append(" END 物料排版样式,");
			sb.append(" CASE r.action WHEN 1 THEN 'H5阅读页' WHEN 2 THEN '章节阅读页' END 跳转事件, r.tags 物料标签,");
			sb.append(" (SELECT DISTINCT param_desc FROM legion_system_configure c WHERE c.dic_key = 'app.live.infoflow.cornermark'"
					+ " AND r.corner_mark = c.param_value AND c.status = 0) 角标类型,");
			sb.append(" r.chapter_id 章节ID,");
			sb.append(" CASE r.weight WHEN 3 THEN 'A' WHEN 2 THEN 'B' WHEN 1 THEN 'C' END 权重");
			sb.append(" FROM legion_recommend_resource r LEFT JOIN wings_writing_book b ON r.item_id = b.id");
			// NOT EXISTS drops every resource that already has a status-0 entry on the chosen
			// site, leaving the ones still unused there.
			sb.append(" WHERE r.status = 0 AND r.item_type = 2"
					+ " AND NOT EXISTS (SELECT 1 FROM legion_recommend_top t WHERE t.res_id = r.id AND t.status = 0 AND t.site = "
					+ siteType.getValue() + " ) ORDER BY r.type ASC,r.weight DESC");
			String sql = sb.toString();
			List<Object> list = weiXinRecommendTopService.queryListBySQL(sql);
			String[] head = { "渠道ID", "渠道书籍ID", "物料ID", "书籍ID", "书籍名称", "频道", "二级分类ID", "二级分类", "三级分类ID", "三级分类", "标签",
					"字数", "物料标题", "物料推荐语", "物料类型", "短篇文章ID", "物料排版样式", "跳转事件", "物料标签", "角标类型", "章节ID", "权重" };
			// The site description prefixes the name here because the rows depend on the site
			// through the NOT EXISTS filter.
			ExportExcel.export(siteType.getDesc() + "物料库-未使用", head, list, response);
		}
	}
}
