/*
 * Handles the back-office pages for paid book promotion through public accounts: partners who sell
 * promotion, promotion plans, the numeric keywords readers reply with, images that carry those
 * keywords, and Excel import and export. Each handler first resolves the session user with
 * getUserVO and, when there is none, returns an error-code value in place of a view or writes
 * nothing. Plans are loaded through IWeixinSpreadService and then enriched per row with book,
 * partner, account, category, staff and a generated spread link before rendering. Changes to plans
 * and accounts file review records keyed by object id and type. The keyword flow runs in order:
 * set/keywords attaches keywords, auto/sychshelf pushes the reply text and sets intValue to 1, and
 * the list pages filter on that flag, while explore text for books is shared through
 * spyMemcachedService under fixed keys.
 */
package com.ixletor.legion.manage.web.controller;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.accounts.EnumIdType;
import com.ixletor.legion.enums.weixin.EnumWeixinInspectStatus;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.enums.weixin.EnumWeixinSiteType;
import com.ixletor.legion.enums.weixin.EnumWeixinSpreadPlanStatus;
import com.ixletor.legion.manage.service.IOperateService;
import com.ixletor.legion.manage.service.spread.IWeixinSpreadKeywordsService;
import com.ixletor.legion.open.utils.ExportExcel;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.utils.Word2PicUtil;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccounts;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccountsCategory;
import com.ixletor.legion.weixin.entity.WeixinSpreadApply;
import com.ixletor.legion.weixin.entity.WeixinSpreadKeywords;
import com.ixletor.legion.weixin.entity.WeixinSpreadPartner;
import com.ixletor.legion.weixin.entity.WeixinSpreadPlan;
import com.ixletor.legion.weixin.service.IWechatService;
import com.ixletor.legion.weixin.service.IWeiDuSpreadService;
import com.ixletor.legion.weixin.service.IWeiXinSpreadAccountsService;
import com.ixletor.legion.weixin.service.IWeiXinSpreadApplyService;
import com.ixletor.legion.weixin.service.IWeixinSpreadService;
import com.ixletor.legion.writing.book.entity.Book;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping("/manage/weixinspread")
public class WeixinSpreadController extends WingsBaseController{
	/**
	 * Shared by every handler whose failures are logged and then swallowed, such as image and
	 * workbook streaming errors.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(WeixinSpreadController.class);
	/**
	 * Main plan and partner service: lookups, lists, saves, deletes, Excel import parsing and
	 * keyword recovery all go through it.
	 */
	@Resource
	private IWeixinSpreadService weixinSpreadService;
	/**
	 * Looks up spread accounts and their categories for nearly every page; the same interface is
	 * injected again as accountsService below.
	 */
	@Resource
	private IWeiXinSpreadAccountsService weiXinSpreadAccountsService;
	/**
	 * Keyword service: the keyword row found by plan id supplies the number readers reply with,
	 * and its pools feed set/keywords.
	 */
	@Resource
	private IWeixinSpreadKeywordsService spreadKeywordsService;
	/**
	 * Writes the operation log entries recorded after deletes, edits and exports.
	 */
	@Resource
	private IOperateService operateService;
	/**
	 * Creates, reads and updates review records, keyed by an object id built from the object's own
	 * id and its EnumObjectType.
	 */
	@Resource
	private IWeiXinSpreadApplyService spreadApplyService;
	/**
	 * Pushes keyword reply text to a public account in sychShelf; its boolean result decides
	 * whether the sync goes on.
	 */
	@Resource
	private IWechatService wechatService;
	/**
	 * Only used when a partner edit carries a nonzero userId, to update that user's auth status.
	 */
	@Resource
	private IWeiDuSpreadService weiDuSpreadService;
	/**
	 * Same service type as weiXinSpreadAccountsService; only exportOutSpreadAccounts reads
	 * categories through this field.
	 */
	@Resource
	private IWeiXinSpreadAccountsService accountsService;
	
	/**
	 * Lists partners filtered by the five text fields, paged by pageSize and page (defaults 500
	 * and 1); absent filters arrive as empty strings and are passed to the service unchanged.
	 */
	@RequestMapping("/partner/list")
	public Object listSpreader(@RequestParam(required = false, defaultValue = "") String name,
							   @RequestParam(required = false, defaultValue = "") String idNo,
							   @RequestParam(required = false, defaultValue = "") String account,
						 	   @RequestParam(required = false, defaultValue = "") String email,
						 	   @RequestParam(required = false, defaultValue = "") String qq,
							   @RequestParam(required = false, defaultValue = "500") int pageSize,
							   @RequestParam(required = false, defaultValue = "1") int page, 
							   Model model, HttpServletRequest request ,HttpServletResponse httpResponse) {
		UserVOOld userVO = getUserVO(request);
		// Every handler starts with this session check: when getUserVO finds no user, the
		// ERROR_404 code value is returned as the view name instead of the page.
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		ResultFilter<WeixinSpreadPartner> resultFilter = weixinSpreadService.listSpreadPartner(name, idNo, account, email, qq, pageSize, page);
		model.addAttribute("result", resultFilter);
		return "/manage/weixin/spreader_option/list";
	}
	
	/**
	 * Opens the plan edit form; only id is read. A nonzero id loads the plan and attaches its
	 * book, partner and spread account so the form can show names rather than bare ids, while id 0
	 * renders an empty form for a new plan.
	 */
	@RequestMapping("plan/edit")
	public Object editPlan(@RequestParam(required = false, defaultValue ="0") int id, 
			@RequestParam(required = false, defaultValue = "0") int bookId,
			@RequestParam(required = false, defaultValue = "") String partnerId,
			@RequestParam(required = false, defaultValue = "") String weixinId,
			@RequestParam(required = false, defaultValue = "") String spreadId,
			@RequestParam(required = false, defaultValue = "") String planTime,
			@RequestParam(required = false, defaultValue = "") String payTime,
			@RequestParam(required = false, defaultValue = "") String price,
			@RequestParam(required = false, defaultValue = "0") int status,
			Model model, HttpServletRequest request ,HttpServletResponse httpResponse) {
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		if (id!= 0) {
			// The plan is dereferenced at once, so id must belong to an existing plan.
			WeixinSpreadPlan plan = weixinSpreadService.getSpreadPlan(id);
			plan.setBook(bookService.getBook(plan.getBookId()));
			plan.setPartner(weixinSpreadService.getSpreadParter(plan.getPartnerId()));
			plan.setSpreadAccounts(weiXinSpreadAccountsService.getAccount(plan.getSpreadId()));
			model.addAttribute("plan", plan);
		}
		return "/manage/weixin/spreader_option/planedit";
	}
	
	/**
	 * Saves the plan form: a nonzero id updates an existing plan and a zero id creates one. Both
	 * paths then file a review record for the plan and redirect to the plan list.
	 */
	@RequestMapping("/plan/add")
	public Object addPlan(@RequestParam(required = false, defaultValue ="0") int id,
			@RequestParam(required = false, defaultValue = "0") int bookId,
			@RequestParam(required = false, defaultValue = "0") int partnerId,
			@RequestParam(required = false, defaultValue = "0") int weixinId,
			@RequestParam(required = false, defaultValue = "0") int spreadId,
			@RequestParam(required = false, defaultValue = "") String planTime,
			@RequestParam(required = false, defaultValue = "") String payTime,
			@RequestParam(required = false, defaultValue = "0") int price,
			@RequestParam(required = false, defaultValue = "0") int status,
			@RequestParam(required = false, defaultValue = "") String realPlanDate,
			@RequestParam(required = false, defaultValue = "0") int realPrice,
			@RequestParam(required = false, defaultValue = "0") int realBookId,
			@RequestParam(required = false, defaultValue = "0") int realWeixinId,
			@RequestParam(required = false, defaultValue = "0") int realSiteId,
			@RequestParam(required = false, defaultValue = "0") int realPartnerId,
			@RequestParam(required = false, defaultValue = "0") int realSpreadId,
			Model model, HttpServletRequest request ,HttpServletResponse httpResponse) {
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		// The partner must exist even on update, although the update path below never changes the
		// partner; a partner that does not load ends in the ERROR_404 value and nothing is saved.
		WeixinSpreadPartner parter = weixinSpreadService.getSpreadParter(partnerId);
		if (parter == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		WeixinSpreadPlan plan = null;
		if (id!= 0) {
			plan = weixinSpreadService.getSpreadPlan(id);
			if (plan == null) { return EnumErrorCode.ERROR_404.getValue();	}
			// On update, a blank date leaves the stored date untouched; each date that is sent
			// must be in yyyy-MM-dd form.
			if (StringUtil.strNotNull(planTime)) {
				plan.setPlanDate(DateUtil.parse(planTime, "yyyy-MM-dd"));
			}
			if (StringUtil.strNotNull(payTime)) {
				plan.setPayDate(DateUtil.parse(payTime, "yyyy-MM-dd"));
			}
			
			if (StringUtil.strNotNull(realPlanDate)) {
				plan.setRealPlanDate(DateUtil.parse(realPlanDate, "yyyy-MM-dd"));
			}
			
			// Unlike the dates, every real* field is overwritten unconditionally, so a request
			// that omits one resets it to its default of 0.
			plan.setRealPrice(realPrice);
			plan.setRealBookId(realBookId);
			plan.setRealWeixinId(realWeixinId);
			plan.setRealSiteId(realSiteId);
			plan.setRealPartnerId(realPartnerId);
			plan.setRealSpreadId(realSpreadId);
			
			weixinSpreadService.updatePlan(plan);
		} else{
			// A new plan starts in CREATED status with the session user as operator and the
			// current time as creation time; bookId, spreadId and price are taken as sent, 0 when
			// absent.
			plan = new WeixinSpreadPlan();
			plan.setBookId(bookId);
			plan.setOperatorId(userVO.getId());
			plan.setCreateTime(new Date());
			plan.setPartnerId(partnerId);
			plan.setPrice(price);
			plan.setStatus((byte)EnumWeixinSpreadPlanStatus.CREATED.getValue());
			plan.setSpreadId(spreadId);
			// weixinId is narrowed to byte, so values above 127 wrap: 130 becomes -126.
			plan.setWeixinId((byte)weixinId);
			if (StringUtil.strNotNull(planTime)) {
				plan.setPlanDate(DateUtil.parse(planTime, "yyyy-MM-dd"));
			}
			if (StringUtil.strNotNull(payTime)) {
				plan.setPayDate(DateUtil.parse(payTime, "yyyy-MM-dd"));
			}
			weixinSpreadService.addPlan(plan);
		}
		// Review key is plan id times 10000 plus the WEIXIN_SPREAD_PLAN type code, e.g. plan 37
		// gives 370000 plus that code; ids of 214749 and above overflow int here. For a new plan
		// the key uses the id left on the object after addPlan. A record is filed after updates as
		// well as creations.
		spreadApplyService.addWeixinSpreadApply(plan.getId()*10000+EnumObjectType.WEIXIN_SPREAD_PLAN.getValue(), userVO.getId(), "");
		return "redirect:/manage/weixinspread/plan/list";
	}
	
	/**
	 * Opens the partner form; only id is read, and a nonzero id puts the loaded partner into the
	 * model under the attribute name parter, which the view must use.
	 */
	@RequestMapping("/partner/edit")
	public Object editSpreader(@RequestParam(required = false, defaultValue = "") String name,
							   @RequestParam(required = false, defaultValue = "0") int id,
							   @RequestParam(required = false, defaultValue = "") String idNo,
							   @RequestParam(required = false, defaultValue = "") String account,
						 	   @RequestParam(required = false, defaultValue = "") String email,
						 	   @RequestParam(required = false, defaultValue = "") String qq,
							   Model model, HttpServletRequest request ,HttpServletResponse httpResponse) {
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		if (id!= 0) {
			WeixinSpreadPartner parter = weixinSpreadService.getSpreadParter(id);
			model.addAttribute("parter", parter);
		}
		return "/manage/weixin/spreader_option/edit";
	}	
	
	/**
	 * Deletes a plan only while its review is still at the first stage. A review past FIR_INSPECT
	 * refuses with the ERROR_404 value; a review at FIR_INSPECT is marked -1; the plan itself is
	 * deleted and logged only when its own inspect status value is below 2.
	 */
	@RequestMapping("/plan/del")
	public Object delPlan(@RequestParam(required = true) int id, 
			HttpServletRequest request, Model model) {
		UserVOOld vo = getUserVO(request);
		if (vo == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		// The plan must exist: its id is read right away to build the review key.
		WeixinSpreadPlan plan = weixinSpreadService.getSpreadPlan(id);
		
		WeixinSpreadApply apply = spreadApplyService.getWeixinSpreadApplyByObjectIt(plan.getId()*10000+EnumObjectType.WEIXIN_SPREAD_PLAN.getValue());
		
		if (apply!= null && apply.getStatus()!= EnumWeixinInspectStatus.FIR_INSPECT.getValue()) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		if (apply != null && apply.getStatus() == EnumWeixinInspectStatus.FIR_INSPECT.getValue()) {
			// Status -1 is saved to the review record before the plan's own status is tested, so
			// it is persisted even when the deletion below is skipped.
			apply.setStatus((byte) -1);
			spreadApplyService.updateWeixinSpreadApply(apply);
		}
		if (plan.getEnumInspectStatus().getValue() < 2) {
			weixinSpreadService.delSpreadPlan(id);
			// The log entry's object id argument is the type value, not the deleted plan's id.
			operateService.addOperation(vo.getId(), EnumObjectType.WEIXIN_SPREAD_PLAN.getValue(), 
					EnumObjectType.WEIXIN_SPREAD_PLAN, EnumOperationType.WEIXIN_SPREAD_PLAN_DEL, "删除微信渠道推广计划");
		}
		return "redirect:/manage/weixinspread/plan/list";
	}
	
	/**
	 * Deletes the partner by id without any review lookup, then logs the deletion and returns to
	 * the partner list.
	 */
	@RequestMapping("/partner/del")
	public Object delSpreader(@RequestParam(required = true) int id, 
			HttpServletRequest request, Model model) {
		UserVOOld vo = getUserVO(request);
		if (vo == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		weixinSpreadService.delSpreadParter(id);
		operateService.addOperation(vo.getId(), EnumObjectType.WEIXIN_SPREAD_PARTNER.getValue(), 
				EnumObjectType.WEIXIN_SPREAD_PARTNER, EnumOperationType.WEIXIN_SPREAD_PARTNER_DEL, "删除微信渠道渠道提供商");
		return "redirect:/manage/weixinspread/partner/list";
	}
	
	
	/**
	 * Creates or updates a partner through editSpreadParter; id is passed through unchanged.
	 */
	@RequestMapping("/partner/add")
	public Object addSpreader(@RequestParam(required = false, defaultValue = "") String name,
							  @RequestParam(required = false, defaultValue = "0") int id,
							  @RequestParam(required = false, defaultValue = "0") int userId,
							  @RequestParam(required = false, defaultValue = "") String idNo,
							  @RequestParam(required = false, defaultValue = "1") byte idtype,
							  @RequestParam(required = false, defaultValue = "") String account,
							  @RequestParam(required = false, defaultValue = "") String email,
							  @RequestParam(required = false, defaultValue = "") String qq,
							  @RequestParam(required = false, defaultValue = "") String bank,
							  @RequestParam(required = false, defaultValue = "") String bankNo,
							  @RequestParam(required = false, defaultValue = "") String mobile,
							  @RequestParam(required = false, defaultValue = "0") int rato,
							  @RequestParam(required = false, defaultValue = "1") int loopType,
							  @RequestParam(required = false, defaultValue = "0") int fcratio,
							  Model model, HttpServletRequest request ,HttpServletResponse httpResponse) {
		UserVOOld vo = getUserVO(request);
		if (vo == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		// idtype maps to EnumIdType; an unknown code makes the handler return null and nothing is
		// saved.
		EnumIdType idType = EnumIdType.getEnum(idtype);
		if (idType == null ){return null;}
		// name and account are trimmed and blank ones become empty strings; idNo, email, qq,
		// mobile, bank and bankNo go as sent, and rato, loopType and fcratio default to 0, 1 and
		// 0.
		weixinSpreadService.editSpreadParter(id, userId, StringUtil.strNotNull(name) ? name.trim() : "", 
				idType, idNo, StringUtil.strNotNull(account)? account.trim() : "", email, qq, mobile, bank, bankNo, rato,loopType,fcratio);
		// For a nonzero userId, upAuthStatus runs and the handler returns to the weiduUser list
		// before the operation log below, so such edits write no log entry.
		if (userId != 0) {
			weiDuSpreadService.upAuthStatus(userId);
			return "redirect:/manage/weiduSpread/weiduUser/list";
		}
		operateService.addOperation(vo.getId(), EnumObjectType.WEIXIN_SPREAD_PARTNER.getValue(), 
				EnumObjectType.WEIXIN_SPREAD_PARTNER, EnumOperationType.WEIXIN_SPREAD_PARTNER_ENDIT, "编辑微信渠道提供商");
		return "redirect:/manage/weixinspread/partner/list";
	}

	/**
	 * Lists plans by pay-date range and the id filters, attaches related objects to each row and
	 * totals their prices for the page.
	 */
	@RequestMapping("/plan/list")
	public Object listPlan(@RequestParam(required = false, defaultValue = "0") int bookId,
						   @RequestParam(required = false, defaultValue = "") String beginSpreadTime,
						   @RequestParam(required = false, defaultValue = "") String endSpreadTime,
						   @RequestParam(required = false, defaultValue = "") String beginPayTime,
						   @RequestParam(required = false, defaultValue = "") String endPayTime,
						   @RequestParam(required = false, defaultValue = "0") byte weixinId,
						   @RequestParam(required = false, defaultValue = "0") int spreadId,
						   @RequestParam(required = false, defaultValue = "0") int parterId,
						   @RequestParam(required = false, defaultValue = "0") int status,
						   @RequestParam(required = false, defaultValue = "500") int pageSize,
						   @RequestParam(required = false, defaultValue = "1") int page, Model model ,HttpServletRequest request, HttpServletResponse httpResponse) {
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}

		// The spread-time filters from the request are discarded, so only the pay-date range
		// limits this list.
		beginSpreadTime = "";
		endSpreadTime ="";
		 // Pay-date bounds, blank or not, pass through DateUtil's getFormateYesterday and
		 // getFormateToday and are formatted yyyy-MM-dd; the normalized strings are also echoed
		 // back to the form.
		 beginPayTime = DateUtil.format(DateUtil.getFormateYesterday(beginPayTime), "yyyy-MM-dd");
		 endPayTime = DateUtil.format(DateUtil.getFormateToday(endPayTime), "yyyy-MM-dd");
		ResultFilter<WeixinSpreadPlan> resultFilter = weixinSpreadService.listSpreadPlan(bookId, beginPayTime, endPayTime, beginSpreadTime, endSpreadTime,
				weixinId, spreadId, parterId, status, pageSize, page);
		int sumPrice = 0;
		// Each row costs five service calls (partner, book, account, category, staff), so a full
		// default page of 500 rows makes 2500 lookups.
		for (WeixinSpreadPlan ws : resultFilter.getItems()){
			ws.setPartner(weixinSpreadService.getSpreadParter(ws.getPartnerId()));
			ws.setBook(bookService.getBook(ws.getBookId()));
			WeiXinSpreadAccounts account = weiXinSpreadAccountsService.getAccount(ws.getSpreadId());
			if (account != null ){
				// categoryId is a String parsed with Integer.valueOf; a null or non-numeric value
				// throws NumberFormatException and aborts the whole page.
				String id = account.getCategoryId();
				WeiXinSpreadAccountsCategory category = weiXinSpreadAccountsService.getAccountsCategory(Integer.valueOf(id));
				if (category != null) {
					account.setCategory(category);
				}
			}
			ws.setSpreadAccounts(account);
			UserStaff sta = userService.getUserStaff(ws.getOperatorId());
			ws.setStaff(sta);
			// sumPrice covers only the rows on this page, e.g. three rows priced 100, 250 and 50
			// give 400.
			sumPrice += ws.getPrice();
		}
		// Every EnumWeixinPublicType value feeds the public-account dropdown.
		List<EnumWeixinPublicType> categorys = new ArrayList<EnumWeixinPublicType>();
		for ( EnumWeixinPublicType en : EnumWeixinPublicType.values()) {
			categorys.add(en);
		}
		model.addAttribute("weixinId", weixinId);
		model.addAttribute("categoryList", categorys);
		model.addAttribute("result", resultFilter);
		model.addAttribute("status", status);
		model.addAttribute("sumPrice", sumPrice);
		model.addAttribute("beginSpreadTime", beginSpreadTime);
		model.addAttribute("endSpreadTime", endSpreadTime);
		model.addAttribute("beginPayTime", beginPayTime);
		model.addAttribute("endPayTime", endPayTime);
		return "/manage/weixin/spreader_option/planlist";
	}

	/**
	 * Keyword list page where statusT chooses the row set: 0 plans that have keywords, -1 plans
	 * without keywords, -2 all plans, -3 keyword plans whose intValue is not 1. Any other value
	 * leaves the result null, and every query here filters with status 1.
	 */
	@RequestMapping("/keywords/list")
	public Object listPlan2(@RequestParam(required = false, defaultValue = "0") int bookId,
								@RequestParam(required = false, defaultValue = "") String beginSpreadTime,
								@RequestParam(required = false, defaultValue = "") String endSpreadTime,
								@RequestParam(required = false, defaultValue = "") String beginPayTime,
								@RequestParam(required = false, defaultValue = "") String endPayTime,
								@RequestParam(required = false, defaultValue = "0") byte weixinId,
								@RequestParam(required = false, defaultValue = "0") int spreadId,
								@RequestParam(required = false, defaultValue = "0") int parterId,
								@RequestParam(required = false, defaultValue = "1") int status,
								@RequestParam(required = false, defaultValue = "-1") int statusT,
								@RequestParam(required = false, defaultValue = "500") int pageSize,
								@RequestParam(required = false, defaultValue = "1") int page, Model model ,HttpServletRequest request, HttpServletResponse httpResponse) {
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		// Pay dates are normalized as in listPlan, and spread-time filters are dropped for every
		// branch.
		beginPayTime = DateUtil.format(DateUtil.getFormateYesterday(beginPayTime), "yyyy-MM-dd");
		endPayTime = DateUtil.format(DateUtil.getFormateToday(endPayTime), "yyyy-MM-dd");
		beginSpreadTime = "";
		endSpreadTime = "";
		ResultFilter<WeixinSpreadPlan> resultFilter = null;

		if (statusT == 0) {
			resultFilter = weixinSpreadService.listSpreadPlanByKeyWord(bookId, beginPayTime, endPayTime, beginSpreadTime, endSpreadTime,
					weixinId, spreadId, parterId, 1, pageSize, page, -2);
		}
		// Plans without keywords are found as a difference of ids: all ids on the page minus the
		// ids from the keyword query on the same page. E.g. page ids [4,5,6,7] minus keyword ids
		// [5,7] leaves [4,6], each reloaded by id. Both queries page independently, so the
		// difference is taken per page.
		if (statusT == -1) {
			//全部
			ResultFilter<WeixinSpreadPlan> resAll = weixinSpreadService.listSpreadPlan(bookId, beginPayTime, endPayTime, beginSpreadTime, endSpreadTime,
					weixinId, spreadId, parterId, 1, pageSize, page);
			//有关键词
			ResultFilter<WeixinSpreadPlan> res = weixinSpreadService.listSpreadPlanByKeyWord(bookId, beginPayTime, endPayTime, beginSpreadTime, endSpreadTime,
					weixinId, spreadId, parterId, 1, pageSize, page, -2);
			List<Integer> list = new ArrayList<>();
			for (int i = 0 ; i<res.getItems().size();i++){
				list.add(res.getItems().get(i).getId());
			}
			List<Integer> list2 = new ArrayList<>();
			for (WeixinSpreadPlan wsp : resAll.getItems()){
				list2.add(wsp.getId());
			}
			//取差集,即没有关键词的
			list2.removeAll(list);
			List<WeixinSpreadPlan> list3 = new ArrayList<>();

			for (Integer integer : list2){
				list3.add(weixinSpreadService.getSpreadPlan(integer));
			}
			// The new ResultFilter's total is the size of this page's difference, not a count
			// across all pages.
			resultFilter = new ResultFilter(list3.size(),pageSize,page);
			resultFilter.setItems(list3);
		}
		if (statusT == -2) {
			resultFilter = weixinSpreadService.listSpreadPlan(bookId, beginPayTime, endPayTime, beginSpreadTime, endSpreadTime,
					weixinId, spreadId, parterId, 1, pageSize, page);
		}
		// Enrichment runs for branches 0, -1 and -2, and a null result is iterated as an empty
		// list; the -3 list is built after this loop, so its rows receive only the account and
		// category from the later pass.
		for (WeixinSpreadPlan ws : resultFilter != null ? resultFilter.getItems() : new ArrayList<WeixinSpreadPlan>()){
			ws.setBook(bookService.getBook(ws.getBookId()));
			ws.setSpreadAccounts(weiXinSpreadAccountsService.getAccount(ws.getSpreadId()));
			UserStaff staff = userService.getUserStaff(ws.getOperatorId());
			ws.setStaff(staff);
			// The link joins a site URI, found by a fixed site-type lookup, with the plan's spread
			// id, back value, book id, plan id and public account id; a missing site type leaves
			// the URI part empty.
			EnumWeixinSiteType weixinSiteType = EnumWeixinSiteType.getWeixinSiteType(2);
			String spreadUrl = "http://m.reader.example" + (weixinSiteType !=null ? weixinSiteType.getSiteUri() : "");
			spreadUrl += "/weixin_ixletor_base?spread=" + ws.getSpreadId() + "&backUrl=wx/book/" + ws.getBackVal()
					+ "&bookId=" + ws.getBookId() + "&planId=" + ws.getId() + "&publicId=" + ws.getWeixinId();
			ws.setSpreadUrl(spreadUrl);
			ws.setKeywords(spreadKeywordsService.getWeixinSpreadKeywordsByPlanId(ws.getId()));
		}
		// -3 keeps keyword plans whose intValue is not 1; sychShelf sets intValue to 1 after a
		// successful push, so these are the plans it has not yet pushed.
		if (statusT == -3) {
			ResultFilter<WeixinSpreadPlan> resultFilter2 = weixinSpreadService.listSpreadPlanByKeyWord(bookId, beginPayTime, endPayTime, beginSpreadTime, endSpreadTime,
					weixinId, spreadId, parterId, 1, pageSize, page, -2);
			List<WeixinSpreadPlan> list = new ArrayList<>();
			if (resultFilter2.getItems().size() > 0 ) {
				for (WeixinSpreadPlan wsp : resultFilter2.getItems()) {
					if (wsp.getIntValue() == 1) {
						continue;
					}
					list.add(wsp);
				}
			}
			// As with -1, the total here counts only the kept rows of this page.
			resultFilter = new ResultFilter(list.size(), pageSize, page);
			resultFilter.setItems(list);
		}
		List<EnumWeixinPublicType> categorys = new ArrayList<EnumWeixinPublicType>();
		for ( EnumWeixinPublicType en : EnumWeixinPublicType.values()) {
			categorys.add(en);
		}
		// Second pass for every branch: a fresh account is looked up per plan and its category
		// attached, replacing the account set in the loop above.
		if (resultFilter != null && resultFilter.getItems().size() > 0) {
			for (WeixinSpreadPlan plan :resultFilter.getItems()) {
				WeiXinSpreadAccounts account = weiXinSpreadAccountsService.getAccount(plan.getSpreadId());
				if (account != null ){
					String id = account.getCategoryId();
					WeiXinSpreadAccountsCategory category = weiXinSpreadAccountsService.getAccountsCategory(Integer.valueOf(id));
					if (category != null) {
						account.setCategory(category);
					}
				}
				plan.setSpreadAccounts(account);
			}
		}
		model.addAttribute("weixinId", weixinId);
		model.addAttribute("categoryList", categorys);
		model.addAttribute("result", resultFilter);
		model.addAttribute("statusT", statusT);
		model.addAttribute("beginPayTime", beginPayTime);
		model.addAttribute("endPayTime", endPayTime);
		return "/manage/weixin/spreader_option/list_keywords";
	}
	/**
	 * POST variant of the keyword list filtered by sync flag: statusU keeps plans whose intValue
	 * equals it, and -1 keeps the page as queried.
	 */
	@RequestMapping(value = "/shelfkeywords/list",method = RequestMethod.POST)
	public Object shelfKeyWordsList(	@RequestParam(required = false, defaultValue = "0") int bookId,
			@RequestParam(required = false, defaultValue = "") String beginSpreadTime,
			@RequestParam(required = false, defaultValue = "") String endSpreadTime,
			@RequestParam(required = false, defaultValue = "") String beginPayTime,
			@RequestParam(required = false, defaultValue = "") String endPayTime,
			@RequestParam(required = false, defaultValue = "0") byte weixinId,
			@RequestParam(required = false, defaultValue = "0") int spreadId,
			@RequestParam(required = false, defaultValue = "0") int parterId,
			@RequestParam(required = false, defaultValue = "0") int statusU,
			@RequestParam(required = false, defaultValue = "500") int pageSize,
			@RequestParam(required = false, defaultValue = "1") int page, Model model ,HttpServletRequest request, HttpServletResponse httpResponse) {
	UserVOOld userVO = getUserVO(request);
	if (userVO == null) {
		return EnumErrorCode.ERROR_404.getValue();
	}
	beginPayTime = DateUtil.format(DateUtil.getFormateYesterday(beginPayTime), "yyyy-MM-dd");
	endPayTime = DateUtil.format(DateUtil.getFormateToday(endPayTime), "yyyy-MM-dd");
	beginSpreadTime = "";
	endSpreadTime ="";
	// Only plans with keywords are queried, on the normalized pay-date range with status 1.
	ResultFilter<WeixinSpreadPlan> resultFilter2 = weixinSpreadService.listSpreadPlanByKeyWord(bookId, beginPayTime, endPayTime, beginSpreadTime, endSpreadTime,
			weixinId, spreadId, parterId, 1, pageSize, page, -2);

	// Only plans that have a keyword row are enriched. With statusU -1 the page is returned as
	// queried, so rows lacking a keyword row stay un-enriched; any other value replaces the items
	// with matching keyword plans, and the default 0 keeps plans whose intValue is 0.
	if (resultFilter2.getItems().size() > 0 ) {
		List<WeixinSpreadPlan> list = new ArrayList<>();
		for (WeixinSpreadPlan wsp : resultFilter2.getItems()) {
			WeixinSpreadKeywords keywords = spreadKeywordsService.getWeixinSpreadKeywordsByPlanId(wsp.getId());
			if (keywords != null) {
				wsp.setKeywords(keywords);
				wsp.setBook(bookService.getBook(wsp.getBookId()));
				wsp.setSpreadAccounts(weiXinSpreadAccountsService.getAccount(wsp.getSpreadId()));
				if (statusU != -1) {
					if (wsp.getIntValue() == statusU) {
						list.add(wsp);
					}
				}
			}
		}
		if (statusU != -1) {
			resultFilter2.setItems(list);
		}
	}
	model.addAttribute("statusU", statusU);
	model.addAttribute("result", resultFilter2);
	model.addAttribute("beginPayTime", beginPayTime);
	model.addAttribute("endPayTime", endPayTime);
	return "/manage/weixin/spreader_option/list_keywords";
}

	/**
	 * Assigns one keyword to each plan id in the comma-separated ids, pairing ids and keywords by
	 * position.
	 */
	@RequestMapping(value = "/set/keywords", method = RequestMethod.POST)
	public Object setAllKeyWords(String ids,Model model, HttpServletRequest request , HttpServletResponse httpResponse) {
		UserVOOld vo = getUserVO(request);
		if (vo == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}

		// Blank ids redirect back to the keyword list carrying the spread-time parameters; an
		// absent parameter appears as the text null in the URL, since getParameter returns null.
		if (StringUtil.strNull(ids)) {
			return "redirect:/manage/weixinspread/keywords/list?beginSpreadTime=" + request.getParameter("beginSpreadTime") +"&endSpreadTime=" + request.getParameter("endSpreadTime");
		}
		String[] split = null;
		// String.split drops trailing empty strings, so input made only of commas, such as ",,",
		// yields an empty array, which the check below sends back to the list.
		if (ids.contains(",")) {
			split = ids.split(",");
		}else{
			split = new String[]{ ids };
		}
		if (split.length <1 ){
			return "redirect:/manage/weixinspread/keywords/list?beginSpreadTime=" + request.getParameter("beginSpreadTime") +"&endSpreadTime=" + request.getParameter("endSpreadTime");
		}

		// The keyword pool comes from getListSpreadKeywords_2000; when it has fewer than two
		// entries, listSpreadKeywords(split.length, 1) supplies one page sized to the id count
		// instead.
		List<WeixinSpreadKeywords> list = spreadKeywordsService.getListSpreadKeywords_2000();
		if (list == null || list.size() < 2) {
			 list = spreadKeywordsService.listSpreadKeywords(split.length,1).getItems();
		}
		// Pairing is positional: ids "12,15" give plan 12 the first pooled keyword and plan 15 the
		// second. The pool must hold at least as many keywords as ids and every id must be
		// numeric, or the loop throws with the earlier pairs already saved.
		for (int j =0 ; j < split.length ;j++) {
			WeixinSpreadPlan ws = weixinSpreadService.getSpreadPlan(Integer.parseInt(split[j]));
			int id = list.get(j).getId();
          spreadKeywordsService.updateSpreadKeywords(id,ws.getId());
		}
		operateService.addOperation(vo.getId(), 75, EnumObjectType.WEIXIN_SPREAD_KEYWORDS,
				EnumOperationType.WEIXIN_SPREAD_KEYWORDS_ENDIT, "编辑微信推广关键字");
		return "redirect:/manage/weixinspread/keywords/list?beginSpreadTime=" + request.getParameter("beginSpreadTime") +"&endSpreadTime=" + request.getParameter("endSpreadTime");
	}

	/**
	 * Shows the image page for one plan with its book, account, spread link and keyword; no
	 * session yields ERROR_403 and an unknown plan ERROR_404.
	 */
	@RequestMapping(value = "/createimg" ,method = RequestMethod.GET)
	public String downimg(int planId, HttpServletRequest request, Model model) {
		UserVOOld userVO = getUserVO(request);
				if (userVO == null) { return EnumErrorCode.ERROR_403.getValue(); }
		WeixinSpreadPlan ws = weixinSpreadService.getSpreadPlan(planId);
		if (ws != null ) {
			ws.setBook(bookService.getBook(ws.getBookId()));
			ws.setSpreadAccounts(weiXinSpreadAccountsService.getAccount(ws.getSpreadId()));
			// Same link construction as the keyword list, so both pages show identical spread URLs
			// for a plan.
			EnumWeixinSiteType weixinSiteType = EnumWeixinSiteType.getWeixinSiteType(2);
			String spreadUrl = "http://m.reader.example" + (weixinSiteType !=null ? weixinSiteType.getSiteUri() : "");
			spreadUrl += "/weixin_ixletor_base?spread=" + ws.getSpreadId() + "&backUrl=wx/book/" + ws.getBackVal()
					+ "&bookId=" + ws.getBookId() + "&planId=" + ws.getId() + "&publicId=" + ws.getWeixinId();
			ws.setSpreadUrl(spreadUrl);
			ws.setKeywords(spreadKeywordsService.getWeixinSpreadKeywordsByPlanId(ws.getId()));
			model.addAttribute("spreadPlan",ws);
			return "/manage/weixin/spreader_option/img_keywords";
		}
		return EnumErrorCode.ERROR_404.getValue();
	}
	/**
	 * Renders the posted text plus a closing call to action as a PNG straight into the response;
	 * every early return leaves the response body empty.
	 */
	@RequestMapping(value = "/createimg/do" ,method = RequestMethod.POST)
	public void createimgDo(int planId,String content,String content2, HttpServletRequest request,HttpServletResponse response, ModelMap model) {
		if (!isLogin(request)) {
			return;
		}
		// content is required; content2 is optional and its lines go after content's.
		if (StringUtil.strNull(content)) {
			return;
		}
		// The plan must exist; its id is read to find the keyword row.
		WeixinSpreadPlan spreadPlan = weixinSpreadService.getSpreadPlan(planId);
		List<String> list = new ArrayList<>();
		// Text is split on newline characters only, so a carriage return before each newline stays
		// at the end of its line.
		for (String str:content.split("\\n")){
			list.add(str);
		}
		if (StringUtil.strNotNull(content2)) {
			for (String str : content2.split("\\n")){
				list.add(str);
			}
		}
		WeixinSpreadKeywords keywords = spreadKeywordsService.getWeixinSpreadKeywordsByPlanId(spreadPlan.getId());
		// Without a keyword row there is no number for readers to reply with, so no image is
		// produced.
		if (keywords == null) { return; }
		// The closing lines name the public account: ids 6 and 9 use fixed account names, every
		// other id uses the description of the plan's EnumWeixinPublicType. Each variant adds five
		// lines, embeds the keyword id as the number to reply with, and ends with a spacer line of
		// full-width spaces.
		switch (spreadPlan.getWeixinId()){
			case 6:
				list.add("　　因发布字数有限，这里没法继续更新了，大家快按照下面方法继续阅读：");
				list.add("　　打开微信，添加关注微信公众号“pubacct6”，关注后回复数字“" +keywords.getId() + "”，就能看剩下全文。");
				list.add("　　【小提示】：");
				list.add("　　打开微信客户端——点击右上角“+”图标——点击“添加朋友”——点击最下面“公众号”——输入“pubacct6”——搜索得到结果");
				list.add("　　　　");
				break;
			case 9:
				list.add("　　因发布字数有限，这里没法继续更新了，大家快按照下面方法继续阅读：");
				list.add("　　打开微信，添加关注微信公众号“pubacct9”，关注后回复数字“" +keywords.getId() + "”，就能看剩下全文。");
				list.add("　　【小提示】：");
				list.add("　　打开微信客户端——点击右上角“+”图标——点击“添加朋友”——点击最下面“公众号”——输入“pubacct9”——搜索得到结果");
				list.add("　　　　");
				break;
			default:
				list.add("　　因发布字数有限，这里没法继续更新了，大家快按照下面方法继续阅读：");
				list.add("　　打开微信，添加关注微信公众号“"+spreadPlan.getEnumWeixinPublicType().getDesc()+"”，关注后回复数字“" +keywords.getId() + "”，就能看剩下全文。");
				list.add("　　【小提示】：");;
				list.add("　　打开微信客户端——点击右上角“+”图标——点击“添加朋友”——点击最下面“公众号”——输入“"+spreadPlan.getEnumWeixinPublicType().getDesc()+"”——搜索得到结果");
				list.add("　　　　");
		}
		try {
			// Headers are set before the body is written; a rendering or write failure is only
			// logged, so the client may receive a partial or empty image.
			response.setContentType("image/png");
			response.setCharacterEncoding("utf-8");
			BufferedImage image = Word2PicUtil.getImage(list, 18, 21);
			ImageIO.write(image, "png", response.getOutputStream());
		} catch (Exception e) {
			LOGGER.error("", e);
		}
	}
	
	/**
	 * For each plan id, pushes a reply message under the plan's keyword id to the plan's public
	 * account and marks the plan synced by setting intValue to 1.
	 */
	@RequestMapping(value = "/auto/sychshelf",method = RequestMethod.POST)
	public Object sychShelf(String idst,Model model, HttpServletRequest request , HttpServletResponse httpResponse) {
		UserVOOld vo = getUserVO(request);
		if (vo == null) {
			return "false";
		}

		// Every validation failure returns the string false as the result.
		if (StringUtil.strNull(idst)) {
			return "false";
		}
		String[] split = null;
		if (idst.contains(",")) {
			split = idst.split(",");
		}else{
			split = new String[]{ idst };
		}
		if (split.length <1 ){
			return "false";
		}

		// Plans are processed in order with no rollback: a missing keyword, a missing site type or
		// a failed push throws RuntimeException and stops the loop, leaving earlier plans already
		// marked 1.
		for (String string : split) {
			WeixinSpreadPlan plan = weixinSpreadService.getSpreadPlan(Integer.valueOf(string));
			WeixinSpreadKeywords keywords = spreadKeywordsService.getWeixinSpreadKeywordsByPlanId(plan.getId());
			if (keywords == null) { throw new RuntimeException("keywords IS null planId ="+Integer.valueOf(string) ); }
			EnumWeixinSiteType weixinSiteType = EnumWeixinSiteType.getWeixinSiteType(2);
			if(weixinSiteType == null) { throw new RuntimeException("weixinSiteType IS null and siteId ="+plan.getSiteId() ); }
			String spreadUrl = "http://m.reader.example" + (weixinSiteType !=null ? weixinSiteType.getSiteUri() : "");
			spreadUrl += "/weixin_ixletor_base?spread=" + plan.getSpreadId() + "&backUrl=wx/book/" + plan.getBackVal()
					+ "&bookId=" + plan.getBookId() + "&planId=" + plan.getId() + "&publicId=" + plan.getWeixinId();
			// The reply text links to the plan's spread URL; the keyword id as a string is the
			// trigger it is registered under, and EnumWeixinPublicType.getEnum(weixinId) picks the
			// account.
			boolean info = wechatService.importReplyInfo(keywords.getId() + "",
					"看完整故事的小伙伴看过来!!!! \n <a href=\""+spreadUrl+"\">☞ 猛戳这里，看剩下故事</a>  \n\n" +
							"   ☆下次从屏幕下方的【示例阅读】直接进入阅读~ \n （问题反馈联系客服QQ：123456789） ", EnumWeixinPublicType.getEnum(plan.getWeixinId()));
			if (!info) { throw new RuntimeException("info IS false" ); }
			// intValue 1 is the value the -3 filter of the keyword list and the statusU filter of
			// shelfKeyWordsList compare against.
			plan.setIntValue(1);
			weixinSpreadService.updatePlan(plan);
		}
		return "redirect:/manage/weixinspread/keywords/list?beginSpreadTime=" + request.getParameter("beginSpreadTime") +"&endSpreadTime=" + request.getParameter("endSpreadTime");
	}

	
	
	/**
	 * Exports to Excel the plans in a pay-date range whose review record is at THR_INSPECT. Both
	 * dates are required, and each failure case re-renders the plan list with an error message
	 * instead of a file.
	 */
	@RequestMapping("/planout/export")
	public Object listPlanOut(
							   @RequestParam(required = false, defaultValue = "") String beginPayTime,
							   @RequestParam(required = false, defaultValue = "") String endPayTime,
							   @RequestParam(required = false, defaultValue = "50") int pageSize,
							   @RequestParam(required = false, defaultValue = "1") int page, Model model ,
							   HttpServletRequest request ,HttpServletResponse httpResponse) {
		UserVOOld vo = getUserVO(request);
		if (vo == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		
		if (StringUtil.strNull(beginPayTime) || StringUtil.strNull(endPayTime)) {
			model.addAttribute("error", "选定日期不能为空!!");
			return "/manage/weixin/spreader_option/planlist";
		}
		// A page size of Integer.MAX_VALUE fetches every matching plan as one page.
		ResultFilter<WeixinSpreadPlan> plan = weixinSpreadService.listSpreadPlan( beginPayTime, endPayTime, Integer.MAX_VALUE, page);
		if (plan.getItems().size() < 1) {
			model.addAttribute("error", "该条件下没有数据导出!!");
			return "/manage/weixin/spreader_option/planlist";
		}
		
		List<WeixinSpreadPlan> list = new ArrayList<WeixinSpreadPlan>();
		for (WeixinSpreadPlan weixinSpreadPlan : plan.getItems()) {
			// Here the review key comes from WingsStrUtil.getObjectIt rather than the inline
			// id*10000 arithmetic used in addPlan and delPlan.
			WeixinSpreadApply apply = spreadApplyService.getWeixinSpreadApplyByObjectIt(WingsStrUtil.getObjectIt(weixinSpreadPlan.getId(), EnumObjectType.WEIXIN_SPREAD_PLAN));
			if (apply != null && apply.getStatus() == EnumWeixinInspectStatus.THR_INSPECT.getValue()) {
				list.add(weixinSpreadPlan);
			}
		}
		if (list.size() < 1) {
			model.addAttribute("error", "该条件下没有待财务审核数据 !!");
			return "/manage/weixin/spreader_option/planlist";
		}
		plan.setItems(list);
		// The workbook is written into the response before the view name is returned, and the
		// export is logged only after the write.
		exportOutSpreadPlan(plan, request, httpResponse);
		operateService.addOperation(vo.getId(), EnumObjectType.WEIXIN_SPREAD_PLAN.getValue(), 
				EnumObjectType.WEIXIN_SPREAD_PLAN, EnumOperationType.WEIXIN_SPREAD_PLAN_EXCELOUT, "微信推广计划excel导出");
		return "/manage/weixin/spreader_option/planlist";
	}
	
	/**
	 * Writes one xlsx sheet: a 16-column header in row 0, then one row per plan from row 1 with a
	 * 1-based serial in column 0. Each plan gets its book, partner and account before its row is
	 * filled, and cells whose source object is missing are left out.
	 */
	public void exportOutSpreadPlan(ResultFilter<WeixinSpreadPlan> plan, HttpServletRequest request ,HttpServletResponse response) {  
        try {  
            response.setContentType("application/vnd.ms-excel");  
            // The file name is today's date plus a fixed suffix, URL-encoded as UTF-8, with .xlsx
            // appended after encoding.
            response.setHeader("Content-Disposition",  
                    "attachment;filename=" + URLEncoder.encode(DateUtil.format(new Date(), "yyyy-MM-dd") + "SpreadPlan", "utf-8")+".xlsx");  
            XSSFWorkbook workbook  = new XSSFWorkbook ();
            XSSFSheet sheet = workbook.createSheet();  
            XSSFRow row = sheet.createRow(0);  
            row.createCell(0).setCellValue("序号");  
            row.createCell(1).setCellValue("计划ID");
            row.createCell(2).setCellValue("书本名称");  
            row.createCell(3).setCellValue("公众号");  
            row.createCell(4).setCellValue("渠道类型");
            row.createCell(5).setCellValue("推广平台");  
            row.createCell(6).setCellValue("服务提供日期");  
            row.createCell(7).setCellValue("提供方姓名");
            row.createCell(8).setCellValue("应付款金额(元)");  
            row.createCell(9).setCellValue("付款日期");
            row.createCell(10).setCellValue("开户行行号");
            row.createCell(11).setCellValue("开户行");
            row.createCell(12).setCellValue("帐号");
            row.createCell(13).setCellValue("身份证号");
            row.createCell(14).setCellValue("手机号");
            row.createCell(15).setCellValue("经办人");//operatorId
           
            int index = 0;
            for (WeixinSpreadPlan ws : plan.getItems()) {  
                ws.setBook(bookService.getBook(ws.getBookId()));
                ws.setPartner(weixinSpreadService.getSpreadParter(ws.getPartnerId()));
                ws.setSpreadAccounts(weiXinSpreadAccountsService.getAccount(ws.getSpreadId()));
                index++;  
                XSSFRow row1 = sheet.createRow(index);
                row1.createCell(0).setCellValue(index);  
                row1.createCell(1).setCellValue(ws.getId());  
                if (ws.getBook() != null) {
                	row1.createCell(2).setCellValue(ws.getBook().getName());
				}
                // weixinId 0 leaves the public-account cell empty; any other id must map to an
                // EnumWeixinPublicType, because getDesc is called on the lookup result.
                if (ws.getWeixinId() != 0) {
                	 row1.createCell(3).setCellValue(EnumWeixinPublicType.getEnum(ws.getWeixinId()).getDesc()); 
				}
                if (ws.getSpreadAccounts() != null) {
                	// categoryId must be numeric; the category is then fetched twice, once to test
                	// for null and once to read the name.
                	Integer id = Integer.valueOf(ws.getSpreadAccounts().getCategoryId());
                	if (weiXinSpreadAccountsService.getAccountsCategory(id) != null) {
                		row1.createCell(4).setCellValue(weiXinSpreadAccountsService.getAccountsCategory(id).getName());
    				}  
                }
                if (ws.getSpreadAccounts() != null) {
                	 row1.createCell(5).setCellValue(ws.getSpreadAccounts().getName());  
                }
                // Plan and pay dates are formatted yyyy-MM-dd into text cells rather than stored
                // as date cells.
                row1.createCell(6).setCellValue(DateUtil.format(ws.getPlanDate(), "yyyy-MM-dd")); 
                if (ws.getPartner() != null) {
                	row1.createCell(7).setCellValue(ws.getPartner().getName());
				}
                row1.createCell(8).setCellValue(ws.getPrice());  
                row1.createCell(9).setCellValue(DateUtil.format(ws.getPayDate(), "yyyy-MM-dd"));
                if (ws.getPartner() != null) {
                	row1.createCell(10).setCellValue(ws.getPartner().getBankNo());
                	row1.createCell(11).setCellValue(ws.getPartner().getBank());
                	row1.createCell(12).setCellValue(ws.getPartner().getAccount());
                	row1.createCell(13).setCellValue(ws.getPartner().getIdNo());
                	row1.createCell(14).setCellValue(ws.getPartner().getMobile());
				}
                // The operator name comes from userService.getUser, whose result is dereferenced
                // directly, so every operatorId must resolve to a user.
                row1.createCell(15).setCellValue(userService.getUser(ws.getOperatorId()).getName());
            }  
            // Only encoding and I/O errors are caught; they are logged and the response may be
            // left partly written.
            workbook.write(response.getOutputStream());  
        } catch (UnsupportedEncodingException e) {  
            LOGGER.error("", e);  
        } catch (IOException e) {  
            LOGGER.error("", e);  
        } 
    }  
	
	/**
	 * Imports partners from the first sheet of the uploaded file part imFile, one per row after
	 * header row 0. Columns in order: name, ID number, email, QQ, bank number, bank, account.
	 */
	@RequestMapping("/excelin/partner")
	public Object  addExcelpartner(String filename,Model model, HttpServletRequest request , HttpServletResponse httpResponse ) {
		// The cast requires a multipart request, and it runs before the session check.
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		MultipartFile imFile = multipartRequest.getFile("imFile");
		XSSFSheet sheet = null;
		UserVOOld vo = getUserVO(request);
		if (vo == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		
		// Any failure reading the workbook is swallowed and leaves sheet null, which redirects
		// back to the partner list without importing anything.
		try {
			XSSFWorkbook workbook = new XSSFWorkbook(imFile.getInputStream());
			sheet = workbook.getSheetAt(0);
			
		} catch (Exception e) {
		}
		if (sheet == null) { 	return "redirect:/manage/weixinspread/partner/list"; }
		XSSFRow row;
		
		int SheetNum = 0;
		// getLastRowNum is 0-based, so a sheet with a header and three data rows gives 3 and rows
		// 1 to 3 are read.
		int rowCount = sheet.getLastRowNum();
		List<Integer> list = new ArrayList<Integer>();
			for (int i = SheetNum ; i <= rowCount; i++) {
				if (i == 0) {continue;}
				int index = 0;
				list.clear();
				row = sheet.getRow(i);
				// The first missing row ends the import with a redirect; rows after the gap are
				// never read, while rows before it are already saved.
				if (row == null) {	return "redirect:/manage/weixinspread/partner/list"; }
				WeixinSpreadPartner partner = new WeixinSpreadPartner();
				// The name cell is read without forcing string type or checking for null, so get
				// needs a present cell and a numeric name comes back like "123.0".
				String name = get(row.getCell(index++));
				XSSFCell cell6 = row.getCell(index++);
				String idNo = "";
				if (cell6 != null) {
					// Each later cell is forced to string type before reading, for the reason
					// noted below, and a missing cell yields an empty string.
					cell6.setCellType(XSSFCell.CELL_TYPE_STRING);
					idNo = get(cell6);
				}
				
				XSSFCell cell3 = row.getCell(index++);
				String email = "";
				if (cell3 != null) {
					cell3.setCellType(XSSFCell.CELL_TYPE_STRING);
					email = get(cell3);
				}
				
				XSSFCell cell4 = row.getCell(index++);
				String qq = "";
				if (cell4 != null) {
					cell4.setCellType(XSSFCell.CELL_TYPE_STRING);
					qq = get(cell4);
				}
				
				XSSFCell cell2 = row.getCell(index++);
				String bankNo = "";
				if (cell2 != null) {
					cell2.setCellType(XSSFCell.CELL_TYPE_STRING);
					bankNo = get(cell2);
				}
				
				XSSFCell cell = row.getCell(index++);
				//XSSFCell 设置单元类型为STRING类型(without this, the numbers will be 1.234567E7)
				String bank = "";
				if (cell != null) {
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
					bank = get(cell);
				}
				
				XSSFCell cell5 = row.getCell(index++);
				String account = "";
				if (cell5 != null) {
					cell5.setCellType(XSSFCell.CELL_TYPE_STRING);
					account = get(cell5);
				}
				partner.setName(StringUtil.strNotNull(name) ? name.trim() : "");
				partner.setIdNo(idNo);
				partner.setEmail(email);
				partner.setQq(qq);
				// Imported partners always get status 0 and ID type IDCARD; blank bank fields are
				// left unset rather than set to empty strings.
				partner.setStatus(0);
				partner.setIdType(EnumIdType.IDCARD.getValue());
				if (StringUtil.strNotNull(bankNo)) {
					partner.setBankNo(bankNo);
				}
				if (StringUtil.strNotNull(bank)) {
					partner.setBank(bank);
				}
				partner.setCreateTime(new Date());
				partner.setAccount(StringUtil.strNotNull(account) ? account.trim() : "");
				// Each row is saved as soon as it is parsed, so a later failure keeps the rows
				// saved before it.
				weixinSpreadService.addSpreadParter(partner);
			}
		return "redirect:/manage/weixinspread/partner/list";
	}

//读取XSSFCell的字符串或数字值
private String get(XSSFCell cell){
	// POI reports string cells as type 1 and numeric cells as type 0; a numeric value is returned
	// as a double's text, e.g. 42 gives "42.0", and formula, blank, boolean or error cells give
	// null. Callers that force string type first always take the first branch.
	if(cell.getCellType()==1){
	return cell.getStringCellValue();
	}else if(cell.getCellType()==0){
	return cell.getNumericCellValue()+"";
	}
	return null;
}

	/**
	 * Imports spread accounts from the uploaded imFile: after header row 0, each row's first three
	 * cells give name, category id and partner id, all forced to strings. Each saved account gets
	 * a review record keyed through WingsStrUtil.getObjectIt.
	 */
	@RequestMapping("/excelin/accounts")
	public Object  addExcelPlan(String filename,Model model, HttpServletRequest request , HttpServletResponse httpResponse ) {
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		MultipartFile imFile = multipartRequest.getFile("imFile");
		XSSFSheet sheet = null;
		UserVOOld vo = getUserVO(request);
		if (vo == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}

		try {
			XSSFWorkbook workbook = new XSSFWorkbook(imFile.getInputStream());
			sheet = workbook.getSheetAt(0);

		} catch (Exception e) {
		}
		// An unreadable sheet renders the excelplan view instead of redirecting; a missing row
		// redirects to the accounts list, keeping accounts saved before it.
		if (sheet == null) { 	return "/manage/weixin/spreader_option/excelplan"; }
		XSSFRow row;

		int SheetNum = 0;
		int rowCount = sheet.getLastRowNum();
		List<Integer> list = new ArrayList<Integer>();
		for (int i = SheetNum ; i <= rowCount; i++) {
			if (i == 0) {continue;}
			int index = 0;
			list.clear();
			row = sheet.getRow(i);
			if (row == null) {	return "redirect:/manage/weixin/spread/accountsList"; }
			WeiXinSpreadAccounts accounts = new WeiXinSpreadAccounts();

			XSSFCell cell = row.getCell(index++);
			String name = "";
			if (cell != null) {
				cell.setCellType(XSSFCell.CELL_TYPE_STRING);
				name = get(cell);
				// A missing cell leaves that field unset on the new account instead of setting an
				// empty string.
				accounts.setName(StringUtil.strNotNull(name) ? name.trim() : "");
			}
			XSSFCell cell2 = row.getCell(index++);
			String categoryId = "";
			if (cell2 != null) {
				cell2.setCellType(XSSFCell.CELL_TYPE_STRING);
				categoryId = get(cell2);
				accounts.setCategoryId(categoryId);
			}
			XSSFCell cell3 = row.getCell(index++);
			String partnerId = "";
			if (cell3 != null) {
				cell3.setCellType(XSSFCell.CELL_TYPE_STRING);
				partnerId = get(cell3);
				accounts.setPartnerId(partnerId);
			}
			accounts.setCreateTime(new Date());
			// The review key uses the id of the account returned by addAccount, not of the object
			// built here.
			WeiXinSpreadAccounts account = weiXinSpreadAccountsService.addAccount(accounts);
			spreadApplyService.addWeixinSpreadApply(WingsStrUtil.getObjectIt(account.getId(), EnumObjectType.WEIXIN_SPREAD_ACCOUNTS), vo.getId(),"");
		}
		return "redirect:/manage/weixin/spread/accountsList";
	}

	/**
	 * Imports plans from an uploaded workbook through planExcelIn, saves each one, and files a
	 * review record for every plan that ends up with an id.
	 */
	@RequestMapping("/excelin/plan") 
	public Object addPlanExcel(String filename, Model model, HttpServletRequest request , HttpServletResponse httpResponse, 
			Model m){
		UserVOOld vo = getUserVO(request);
		if (vo == null) { return EnumErrorCode.ERROR_403.getValue(); }
		String errorMessage = "";
		List<WeixinSpreadPlan> excelIn = null;
		try {
			// The controller is a singleton bean by default, so this lock lets only one import
			// parse run at a time; modifyExcel locks the same monitor, so imports and
			// modifications also exclude each other.
			synchronized (this) {
				excelIn = weixinSpreadService.planExcelIn(request, vo, httpResponse);
			}
		} catch (RuntimeException e) {
			errorMessage = e.getMessage();
		}
		if (StringUtil.strNotNull(errorMessage)) {
			m.addAttribute("error", errorMessage);
			return "/manage/weixin/spreader_option/planlist";
		}
		if (excelIn.size() > 0) {
			for (WeixinSpreadPlan weixinSpreadPlan : excelIn) {
				weixinSpreadService.saveOrUpdate(weixinSpreadPlan);
				// A plan still at id 0 after saveOrUpdate gets no review record.
				if (weixinSpreadPlan.getId() != 0) {
					spreadApplyService.addWeixinSpreadApply(WingsStrUtil.getObjectIt(weixinSpreadPlan.getId(),
							EnumObjectType.WEIXIN_SPREAD_PLAN), vo.getId() ,null);
				}
			}
		}
		
		return "redirect:/manage/weixinspread/plan/list";
	}

	/**
	 * Applies an uploaded modification workbook through planExcelModify, saves each plan and
	 * renders the plan list with just the modified plans. msgstatus tells the view the outcome: -1
	 * error, 1 plans updated, 0 nothing to update.
	 */
	@RequestMapping("/modify/plan")
	public Object modifyExcel(String filename, Model model, HttpServletRequest request , HttpServletResponse httpResponse,
							  Model m){
		UserVOOld vo = getUserVO(request);
		if (vo == null) { return EnumErrorCode.ERROR_403.getValue(); }
		String errorMessage = "";
		List<WeixinSpreadPlan> excelIn = null;
		try {
			synchronized (this) {
				excelIn = weixinSpreadService.planExcelModify(request, vo, httpResponse);
			}
		} catch (RuntimeException e) {
			errorMessage = e.getMessage();
		}
		List<EnumWeixinPublicType> categorys = new ArrayList<EnumWeixinPublicType>();
		for ( EnumWeixinPublicType en : EnumWeixinPublicType.values()) {
			categorys.add(en);
		}
		// Model defaults mirror listPlan: blank spread times, pay dates normalized through the
		// same DateUtil helpers, status 0.
		String beginSpreadTime = "";
		String endSpreadTime ="";
		String beginPayTime = "";
		String endPayTime = "";
		int pageSize = 500; int page = 1;
		beginPayTime = DateUtil.format(DateUtil.getFormateYesterday(beginPayTime), "yyyy-MM-dd");
		endPayTime = DateUtil.format(DateUtil.getFormateToday(endPayTime), "yyyy-MM-dd");

		model.addAttribute("categoryList", categorys);
		model.addAttribute("beginSpreadTime", beginSpreadTime);
		model.addAttribute("endSpreadTime", endSpreadTime);
		model.addAttribute("beginPayTime", beginPayTime);
		model.addAttribute("endPayTime", endPayTime);
		model.addAttribute("status", 0);

		if (StringUtil.strNotNull(errorMessage)) {
			m.addAttribute("error", errorMessage);
			model.addAttribute("msgstatus", -1);
			return "/manage/weixin/spreader_option/planlist";
		}
		List<Integer> ids = new ArrayList<>();
		if (excelIn.size() > 0) {
			for (WeixinSpreadPlan weixinSpreadPlan : excelIn) {
				ids.add(weixinSpreadPlan.getId());
				weixinSpreadService.saveOrUpdate(weixinSpreadPlan);
			}
			// listImportSpreadPlan reloads only the ids just saved, as one page of up to 500;
			// enrichment and the price total follow listPlan's loop.
			ResultFilter<WeixinSpreadPlan> resultFilter = weixinSpreadService.listImportSpreadPlan(ids, pageSize, page);
			int sumPrice = 0;
			for (WeixinSpreadPlan ws : resultFilter.getItems()){
				ws.setPartner(weixinSpreadService.getSpreadParter(ws.getPartnerId()));
				ws.setBook(bookService.getBook(ws.getBookId()));
				WeiXinSpreadAccounts account = weiXinSpreadAccountsService.getAccount(ws.getSpreadId());
				if (account != null ){
					String id = account.getCategoryId();
					WeiXinSpreadAccountsCategory category = weiXinSpreadAccountsService.getAccountsCategory(Integer.valueOf(id));
					if (category != null) {
						account.setCategory(category);
					}
				}
				ws.setSpreadAccounts(account);
				UserStaff sta = userService.getUserStaff(ws.getOperatorId());
				ws.setStaff(sta);
				sumPrice += ws.getPrice();
			}

			model.addAttribute("result", resultFilter);
			model.addAttribute("sumPrice", sumPrice);
			model.addAttribute("msgstatus", 1);
			return "/manage/weixin/spreader_option/planlist";
		}
		model.addAttribute("msgstatus", 0);
		return "/manage/weixin/spreader_option/planlist";
	}
	/**
	 * Streams every partner as an xlsx download and logs the export; no session or no partners
	 * returns without writing a body.
	 */
	@RequestMapping("/partner/export")
	public void partnerOut(Model model, HttpServletRequest request,HttpServletResponse httpResponse) {
		UserVOOld vo = getUserVO(request);
		if (vo == null) { return ; }
		List<WeixinSpreadPartner> partner = weixinSpreadService.listAllPartner();
		if (partner.size() < 1) { return ; }
		exportOutSpreadPartner(partner,request,httpResponse);
		operateService.addOperation(vo.getId(), EnumObjectType.WEIXIN_SPREAD_PARTNER.getValue(), EnumObjectType.WEIXIN_SPREAD_PARTNER,
				EnumOperationType.WEIXIN_SPREAD_PARTNER_EXCELOUT, "excel导出微信渠道提供商");
	}
	/**
	 * Columns are id, name, bank and account; all three conditional cells test the name, so a
	 * partner without a name gets only its id cell.
	 */
	private void exportOutSpreadPartner(List<WeixinSpreadPartner> partner, HttpServletRequest request ,HttpServletResponse response) {  
        try {  
            response.setContentType("application/vnd.ms-excel");  
            response.setHeader("Content-Disposition",  
                    "attachment;filename=" + URLEncoder.encode(DateUtil.format(new Date(), "yyyy-MM-dd") + "SpreadPartner", "utf-8")+".xlsx");  
            XSSFWorkbook workbook  = new XSSFWorkbook ();
            XSSFSheet sheet = workbook.createSheet();  
            XSSFRow row = sheet.createRow(0);  
            row.createCell(0).setCellValue("id");  
            row.createCell(1).setCellValue("渠道提供商");  
            row.createCell(2).setCellValue("银行名称");
            row.createCell(3).setCellValue("银行卡号");
            int index = 0;
            for (WeixinSpreadPartner ws : partner) {  
                index++;  
                XSSFRow row1 = sheet.createRow(index);  
                row1.createCell(0).setCellValue(ws.getId()); 
                if (StringUtil.strNotNull(ws.getName())) {
                	row1.createCell(1).setCellValue(ws.getName());
				}
                if (StringUtil.strNotNull(ws.getName())) {
                	row1.createCell(2).setCellValue(ws.getBank());
                }
                if (StringUtil.strNotNull(ws.getName())) {
                	row1.createCell(3).setCellValue(ws.getAccount());
                }
            }
            
            workbook.write(response.getOutputStream());  
        } catch (UnsupportedEncodingException e) {  
            LOGGER.error("", e);  
        } catch (IOException e) {  
            LOGGER.error("", e);  
        } 
	}
	/**
	 * Streams every spread account as an xlsx download; unlike the partner export, nothing is
	 * logged.
	 */
	@RequestMapping("/accounts/export")
	public void accountsOut(Model model, HttpServletRequest request,HttpServletResponse httpResponse) {
		UserVOOld vo = getUserVO(request);
		if (vo == null) { return ; }
		List<WeiXinSpreadAccounts> accounts = weiXinSpreadAccountsService.listAccountsAll();
		if (accounts.size() < 1) { return ; }
		exportOutSpreadAccounts(accounts,request,httpResponse);
	}
	/**
	 * One row per account after header row 0, with id, name, partner id, category id and category
	 * name.
	 */
	private void exportOutSpreadAccounts(List<WeiXinSpreadAccounts> accounts, HttpServletRequest request ,HttpServletResponse response) {
		try {
			response.setContentType("application/vnd.ms-excel");
			response.setHeader("Content-Disposition",
					"attachment;filename=" + URLEncoder.encode(DateUtil.format(new Date(), "yyyy-MM-dd") + "SpreadAccounts", "utf-8")+".xlsx");
			XSSFWorkbook workbook  = new XSSFWorkbook ();
			XSSFSheet sheet = workbook.createSheet();
			XSSFRow row = sheet.createRow(0);
			row.createCell(0).setCellValue("推广渠道id");
			row.createCell(1).setCellValue("推广渠道名称");
			row.createCell(2).setCellValue("渠道提供商id");
			row.createCell(3).setCellValue("渠道分类id");
			row.createCell(4).setCellValue("渠道分类名称");
			int index = 0;
			for (WeiXinSpreadAccounts ws : accounts) {
				index++;
				XSSFRow row1 = sheet.createRow(index);
				row1.createCell(0).setCellValue(ws.getId());
				if (StringUtil.strNotNull(ws.getName())) {
					row1.createCell(1).setCellValue(ws.getName());
				}
				row1.createCell(2).setCellValue(ws.getPartnerId());
				row1.createCell(3).setCellValue(ws.getCategoryId());
				// categoryId must be numeric and must resolve to a category, since getName is
				// called on the lookup without a null check.
				row1.createCell(4).setCellValue(accountsService.getAccountsCategory(Integer.valueOf(ws.getCategoryId())).getName());
			}

			workbook.write(response.getOutputStream());
		} catch (UnsupportedEncodingException e) {
			LOGGER.error("", e);
		} catch (IOException e) {
			LOGGER.error("", e);
		}
	}



	/**
	 * Lists the books whose ids are stored under the WEIXIN_SPREAD_KEYWORDS_KEY cache entry, which
	 * AddPlanKeyWordsSet maintains; an absent or empty entry shows an empty list, and each id goes
	 * through getBook, so a missing book adds null.
	 */
	@RequestMapping("/plankeywordstext/list")
	public Object ListPlanKeyWordsSet( Model model, HttpServletRequest request , HttpServletResponse httpResponse,
									   Model m){
		UserVOOld vo = getUserVO(request);
		if (vo == null) { return EnumErrorCode.ERROR_403.getValue(); }
		List<Integer> obj = (List<Integer>) spyMemcachedService.get("WEIXIN_SPREAD_KEYWORDS_KEY");
		List<Book> list2 = new ArrayList<>();

		if (obj != null && obj.size() > 0) {
            for (Integer it : obj){
                Book book = bookService.getBook(it);
                list2.add(book);
            }
		}
		
		model.addAttribute("list",list2);
		return "/manage/weixin/spreader_option/list_keywords_explore";
	}



	/**
	 * Caches promotional text for a book and registers the book id in the shared id list. When no
	 * content is posted, it shows the book with whatever text is already cached instead.
	 */
	@RequestMapping("/plankeywordstext/add")
	public Object AddPlanKeyWordsSet(int bookId, @RequestParam(required = false, defaultValue = "") String content,@RequestParam(required = false, defaultValue = "") String content2,Model model,
									 HttpServletRequest request, HttpServletResponse httpResponse, Model m){
		UserVOOld vo = getUserVO(request);
		// bookId 0 returns the image page at once, before the session check.
		if (bookId == 0) {
			return "/manage/weixin/spreader_option/img_keywords_explore";
		}
		if (bookId == 0 && StringUtil.strNull(content)) {
			return "/manage/weixin/spreader_option/img_keywords_explore";
		}
		// Without a login the handler renders the list view instead of saving.
		if (!isLogin(request)) {
			return "/manage/weixin/spreader_option/list_keywords_explore";
		}
		// Text lives under WEIXIN_SPREAD_KEYWORDS_CONTENT followed by the book id, e.g. book 812
		// uses WEIXIN_SPREAD_KEYWORDS_CONTENT812.
		String bookContent = (String) spyMemcachedService.get("WEIXIN_SPREAD_KEYWORDS_CONTENT" + bookId);
		// When text is already cached, the book is registered in the id list; every cache write
		// here uses 30*24*60*60 = 2,592,000 seconds, thirty days counted from that write.
		if (StringUtil.strNotNull(bookContent)) {
			List<Integer> obj = (List<Integer>)spyMemcachedService.get("WEIXIN_SPREAD_KEYWORDS_KEY");
			if (obj == null || obj.size() < 1){
				List<Integer> list = new ArrayList<>();
				list.add(bookId);
				spyMemcachedService.set("WEIXIN_SPREAD_KEYWORDS_KEY",30*24*60*60,list);
			} else if (!obj.contains(bookId)) {
				obj.add(bookId);
				spyMemcachedService.set("WEIXIN_SPREAD_KEYWORDS_KEY",30*24*60*60,obj);
			}
		}
		// No new content: the book is shown with its cached text, null if none, and nothing is
		// stored.
		if (bookId != 0 && StringUtil.strNull(content)) {
		    Book book = bookService.getBook(bookId);
			book.setSpreadContent(bookContent);

			List<Book> list = new ArrayList<>();
			list.add(book);

			model.addAttribute("list",list);
			return "/manage/weixin/spreader_option/img_keywords_explore";
		}
		// content and content2 are joined with no separator, so any line break between them must
		// already be in the posted text.
		StringBuffer buffer = new StringBuffer();
		buffer.append(content).append(content2);
		// The id list is read again, so it includes a registration made above and the book id is
		// added only once.
		List<Integer> obj = (List<Integer>)spyMemcachedService.get("WEIXIN_SPREAD_KEYWORDS_KEY");
		if (obj == null || obj.size() < 1){
			List<Integer> list = new ArrayList<>();
			list.add(bookId);
			spyMemcachedService.set("WEIXIN_SPREAD_KEYWORDS_KEY",30*24*60*60,list);
		}else {
			if (!obj.contains(bookId)) {
				obj.add(bookId);
				spyMemcachedService.set("WEIXIN_SPREAD_KEYWORDS_KEY",30*24*60*60,obj);
			}
		}
		// The cached text is overwritten, not appended to, and its lifetime restarts.
		spyMemcachedService.set("WEIXIN_SPREAD_KEYWORDS_CONTENT" + bookId,30*24*60*60,buffer.toString());

		List<Book> list = new ArrayList<>();
		if (obj != null && obj.size()>0 ) {
		for (Integer id : obj){
			Book book = bookService.getBook(id);
			list.add(book);
		}}

		model.addAttribute("list",list);
		return "redirect:/manage/weixinspread/plankeywordstext/list";
	}

	/**
	 * GET variant that renders the book's cached text instead of posted text; the plan must exist,
	 * its book must load and be open, and a keyword row must exist. Any failed precondition
	 * returns an empty response.
	 */
	@RequestMapping(value = "/createimg/doexplore" ,method = RequestMethod.GET)
	public void createimgDo(int planId, HttpServletRequest request,HttpServletResponse response, ModelMap model) {
		if (!isLogin(request)) {
			return;
		}
		WeixinSpreadPlan spreadPlan = weixinSpreadService.getSpreadPlan(planId);
		if (spreadPlan == null) {
			return ;
		}
		Book book = bookService.getBook(spreadPlan.getBookId());
		if (book == null || !book.isOpen() ) {
			return ;
		}
		// Cached text is read under the same key AddPlanKeyWordsSet writes, built from the plan's
		// book id.
		String content = (String) spyMemcachedService.get("WEIXIN_SPREAD_KEYWORDS_CONTENT" + spreadPlan.getBookId());
		if (StringUtil.strNull(content)) {
			LOGGER.debug("content is null");
			return;
		}
		List<String> list = new ArrayList<>();
		for (String str:content.split("\\n")){
			list.add(str);
		}
		WeixinSpreadKeywords keywords = spreadKeywordsService.getWeixinSpreadKeywordsByPlanId(spreadPlan.getId());
		if (keywords == null) { return; }
		// Same closing lines as the POST variant: fixed names for ids 6 and 9, otherwise the
		// description of the plan's EnumWeixinPublicType.
		if (spreadPlan.getWeixinId() == 6 ) {
			list.add("　　因发布字数有限，这里没法继续更新了，大家快按照下面方法继续阅读：");
			list.add("　　打开微信，添加关注微信公众号“pubacct6”，关注后回复数字“" +keywords.getId() + "”，就能看剩下全文。");
			list.add("　　【小提示】：");
			list.add("　　打开微信客户端——点击右上角“+”图标——点击“添加朋友”——点击最下面“公众号”——输入“pubacct6”——搜索得到结果");
			list.add("　　　　");
		} else if (spreadPlan.getWeixinId() == 9) {
			list.add("　　因发布字数有限，这里没法继续更新了，大家快按照下面方法继续阅读：");
			list.add("　　打开微信，添加关注微信公众号“pubacct9”，关注后回复数字“" +keywords.getId() + "”，就能看剩下全文。");
			list.add("　　【小提示】：");
			list.add("　　打开微信客户端——点击右上角“+”图标——点击“添加朋友”——点击最下面“公众号”——输入“pubacct9”——搜索得到结果");
			list.add("　　　　");
		}else {
			list.add("　　因发布字数有限，这里没法继续更新了，大家快按照下面方法继续阅读：");
			list.add("　　打开微信，添加关注微信公众号“"+spreadPlan.getEnumWeixinPublicType().getDesc()+"”，关注后回复数字“" +keywords.getId() + "”，就能看剩下全文。");
			list.add("　　【小提示】：");;
			list.add("　　打开微信客户端——点击右上角“+”图标——点击“添加朋友”——点击最下面“公众号”——输入“"+spreadPlan.getEnumWeixinPublicType().getDesc()+"”——搜索得到结果");
			list.add("　　　　");
		}
		try {
			response.setContentType("image/png");
			response.setCharacterEncoding("utf-8");
			BufferedImage image = Word2PicUtil.getImage(list, 18, 21);
			ImageIO.write(image, "png", response.getOutputStream());
		} catch (Exception e) {
			LOGGER.error("", e);
		}
	}

/**
 * Recovers the keywords listed in ids, then lists keywords in a date range with their plans on the
 * recovery page.
 */
@RequestMapping(value = "/keywords/recovery" ,method = RequestMethod.GET)
	public Object delKeyWords( @RequestParam(required = false, defaultValue = "") String ids, @RequestParam(required = false, defaultValue = "500") int pageSize, @RequestParam(required = false, defaultValue = "1")int page,
		@RequestParam(required = false, defaultValue = "") String beginDate,  @RequestParam(required = false, defaultValue = "") String endDate,
			@RequestParam(required = false, defaultValue = "") String msg,
			  ModelMap model, HttpServletRequest request){
	if (getUserVO(request) == null) {
		return EnumErrorCode.ERROR_404.getValue();
	}
	// Defaults apply only when both dates are blank: the begin comes from DateUtil.getDayZeroClock
	// on the current time, the end is today; a single blank bound is passed on as empty.
	if (StringUtils.isBlank(beginDate) && StringUtils.isBlank(endDate)) {
		beginDate = DateUtil.format(DateUtil.getDayZeroClock(new Date(),60),"yyyy-MM-dd HH:mm:ss");
		endDate = DateUtil.format(new Date(), "yyyy-MM-dd");
	}
	model.addAttribute("beginDate",beginDate);
	model.addAttribute("endDate",endDate);
		// The model receives the date-only end before " 23:59:59" is appended, so the form shows a
		// date while the query covers the whole end day, e.g. yyyy-MM-dd becomes yyyy-MM-dd
		// 23:59:59.
		if (StringUtils.isNotBlank(endDate)) {
			endDate += " 23:59:59";
		}
	if (StringUtil.strNotNull(ids)) {
		String[] split = null;
		if (ids.contains(",")){
			split = ids.split(",");
		}else {
			split = new String[]{ids};
		}
		// Each id must be numeric; a non-numeric entry throws NumberFormatException after earlier
		// ids are already recovered.
		for (int i = 0 ; i<split.length;i++) {
			weixinSpreadService.recoverWords(Integer.valueOf(split[i]));
		}
		model.addAttribute("msg","回收成功！");
	}

// The list is fetched after the recovery calls, so it reflects them.
ResultFilter<WeixinSpreadKeywords> resultFilter = weixinSpreadService.listKeyWords(pageSize, page, beginDate, endDate);
	if (resultFilter.getItems().size() > 0) {
		for (WeixinSpreadKeywords wk : resultFilter.getItems()) {
			// A keyword whose plan does not load keeps a null spreadPlan.
			WeixinSpreadPlan plan = weixinSpreadService.getSpreadPlan(wk.getPlanId());
			if (plan != null) {
				plan.setBook(bookService.getBook(plan.getBookId()));
				plan.setSpreadAccounts(weiXinSpreadAccountsService.getAccount(plan.getSpreadId()));
				wk.setSpreadPlan(plan);
			}
		}
	}

model.addAttribute("result", resultFilter);
	return "/manage/weixin/spreader_option/recover_keywords";
}

	/**
	 * Exports every plan matching the listPlan filters through ExportExcel.exportExcel2007; unlike
	 * listPlan, the spread-time and pay-time filters are passed as sent without normalization.
	 */
	@RequestMapping("export/plan")
	public void exportPlanExcel(@RequestParam(required = false, defaultValue = "0") int bookId,
							   @RequestParam(required = false, defaultValue = "") String beginSpreadTime,
							   @RequestParam(required = false, defaultValue = "") String endSpreadTime,
							   @RequestParam(required = false, defaultValue = "") String beginPayTime,
							   @RequestParam(required = false, defaultValue = "") String endPayTime,
							   @RequestParam(required = false, defaultValue = "0") byte weixinId,
							   @RequestParam(required = false, defaultValue = "0") int spreadId,
							   @RequestParam(required = false, defaultValue = "0") int parterId,
							   @RequestParam(required = false, defaultValue = "0") int status,
							   @RequestParam(required = false, defaultValue = "1") int page,
							    HttpServletRequest request, HttpServletResponse response){
		if (getUserVO(request) == null) { return ; }
		// Integer.MAX_VALUE as page size puts all matches on one page, and page is taken from the
		// request.
		ResultFilter<WeixinSpreadPlan> resultFilter = weixinSpreadService.listSpreadPlan(bookId, beginPayTime, endPayTime, beginSpreadTime, endSpreadTime,
				weixinId, spreadId, parterId, status, Integer.MAX_VALUE, page);
		// title and key are paired by position, 17 entries each, so adding or moving a column
		// means changing both arrays in the same place.
		String title[] = new String[]{"推广作品id", "推广人(id)", "推广渠道(id)", "公众号(id)", "推广价格", "推广日期(格式:2015-03-03)",
				"付款日期(格式:2015-03-03)", "微信站ID", "返回页面(bookId或bookId_chapterId)",
				"ID","实际推广时间","实际推广价格","实际推广作品id","实际推广公众号id","实际微信站id","实际推广人id","实际推广渠道id"};
		String key[] = new String[]{"bookId", "partnerId", "spreadId", "weixinId", "price", "planDate", "payDate", "siteId",
				"backVal","id","realPlanDate","realPrice","realBookId","realWeixinId","realSiteId","realPartnerId","realSpreadId"};

		ExportExcel.exportExcel2007("推广计划excel.xlsx", title, key, resultFilter.getItems(), response);
	}

}
