/*
 * Serves the admin pages for reader users, their spread partners, partner payouts and spread
 * plans. Each handler turns request filters into service queries, fills the Spring model and
 * returns a view name or a redirect. Every handler first resolves the logged-in admin through
 * getUserVO and returns the 404 error value as the view when there is none. Analytics pages fetch
 * JSON from a remote analytics endpoint, parse it twice through the shared objectMapper, and scale
 * each revenue figure by the partner's share ratio through getMoney. Payout pages combine pay-log
 * queries with getAllTotal, and write actions redirect to the matching list with query parameters
 * that filter it.
 */
package com.ixletor.legion.manage.web.controller;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.weidu.EnumWeiduUserType;
import com.ixletor.legion.enums.weixin.EnumWeixinSiteType;
import com.ixletor.legion.money.entity.WeiduPayLog;
import com.ixletor.legion.money.service.IWdPayLogService;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccounts;
import com.ixletor.legion.weixin.entity.WeiduUser;
import com.ixletor.legion.weixin.entity.WeixinSpreadPartner;
import com.ixletor.legion.weixin.entity.WeixinSpreadPlan;
import com.ixletor.legion.weixin.service.IWeiDuSpreadService;
import com.ixletor.legion.weixin.service.IWeiXinSpreadAccountsService;
import com.ixletor.legion.weixin.service.IWeixinSpreadService;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Mapped under /manage/weiduSpread. getUserVO, userService and bookService are not declared here,
 * so they come from WingsBaseController.
 */
@Controller
@RequestMapping(value = "/manage/weiduSpread")
public class WeiduSpreadController extends WingsBaseController {

	/**
	 * Logs the exceptions that the analytics and plan handlers catch; those handlers still return
	 * their view after a failure.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(WeiduSpreadController.class);
	
	/**
	 * Backs the reader-user CRUD, the partner-by-user lookup, the partner lists, the pay-log list
	 * and status updates, advance payments and plan listing.
	 */
	@Resource
	private IWeiDuSpreadService weiDuSpreadService;
	
	/**
	 * Resolves spread accounts by id and by partner, for account images, creation times and the
	 * plan form.
	 */
	@Resource
	protected IWeiXinSpreadAccountsService weiXinSpreadAccountsService;
	
	/**
	 * Looks up partners by id, which is also the source of each partner's fcratio, and inserts new
	 * plans.
	 */
	@Resource
	private IWeixinSpreadService weixinSpreadService;
	
	/**
	 * Supplies the pay-log queries for the income and payout history pages and the raw totals
	 * behind getAllTotal.
	 */
	@Resource
	private IWdPayLogService wdPayLogService;
	
	/**
	 * One mapper shared by all requests. It is only used to read strings into trees, which Jackson
	 * allows concurrently once the mapper is set up.
	 */
	static ObjectMapper objectMapper = new ObjectMapper();
	
	/**
	 * 微读用户列表
	 * @param partnerId
	 * @param partnerName
	 * @param name
	 * @param beginDate
	 * @param endDate
	 * @param status
	 * @param pageSize
	 * @param page
	 * @param request
	 * @param m
	 * @return
	 */
	@RequestMapping("/weiduUser/list")
	public String getWeiduListUser(
			@RequestParam(required = false, defaultValue = "0") int partnerId,
			@RequestParam(required = false, defaultValue = "") String partnerName,
			@RequestParam(required = false, defaultValue = "") String name, 
			@RequestParam(required = false, defaultValue = "") String beginDate,
			@RequestParam(required = false, defaultValue = "") String endDate, 
			@RequestParam(required = false, defaultValue = "-2") byte status,
			@RequestParam(required = false, defaultValue = "500") int pageSize,
			@RequestParam(required = false, defaultValue = "1") int page, 
			HttpServletRequest request, Model m) {
		// Without a logged-in admin, the 404 error value is returned as the view name and nothing
		// is queried; every handler below starts the same way.
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		// Here page comes before pageSize, unlike in listSpreadPartnerWd.
		ResultFilter<WeiduUser> rf = weiDuSpreadService.listWeiduUser(partnerId, partnerName, name, beginDate, endDate, status, page, pageSize);
		List<WeiduUser> weiduList = rf.getItems();
		List<WeiduUser> retList = new ArrayList<WeiduUser>();
		if(weiduList.size() > 0){
			for (WeiduUser wd : weiduList) {
				// Each user on the page costs one extra partner lookup keyed by the user's own id,
				// so a full page of 500 users means 500 lookups.
				WeixinSpreadPartner partner = weiDuSpreadService.getPartner(wd.getId());
				if(partner != null){
					wd.setPartner(partner);
				}
				else{
					// Setting null explicitly clears any partner the item already carried, so the
					// view sees a partner only when one was found.
					wd.setPartner(null);
				}
				retList.add(wd);
			}
		}
		// The filter values are echoed back so the search form keeps them; page and pageSize are
		// not echoed.
		m.addAttribute("partnerId", partnerId);
		m.addAttribute("partnerName", partnerName);
		m.addAttribute("name", name);
		m.addAttribute("beginDate", beginDate);
		m.addAttribute("endDate", endDate);
		m.addAttribute("status", status);
		m.addAttribute("retList", retList);
		return "/manage/weixin/weidu/list";
	}
	
	/**
	 * Opens the form that links a reader user to a partner. Only the user id is passed on and
	 * nothing is written here.
	 */
	@RequestMapping("/partner/add")
	public String authWeiduUser(
			@RequestParam(required = false, defaultValue = "0") int id,
			HttpServletRequest request, Model m) {
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		m.addAttribute("weiduUserId", id);
		return "/manage/weixin/weidu/weiduAuthUser";
	}
	
	@RequestMapping("/weiduUser/add")
	public String addWeiduUser(HttpServletRequest request, Model m) {
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		WeiduUser wdUser = new WeiduUser();
		String name = "待绑定";
		String openId = "12345";
		// Adds a placeholder user with a fixed name and openId, the current time and the normal
		// status, then reopens the list.
		weiDuSpreadService.weiduUserAdd(name, openId, new Date(), EnumWeiduUserType.WEIDU_STATUS_NORMAL.getValue());
		return "redirect:/manage/weiduSpread/weiduUser/list";
	}
	
	@RequestMapping("/weiduUser/edit")
	public String editWeiduUser(
			@RequestParam(required = false, defaultValue = "0") int autoId,
			@RequestParam(required = false, defaultValue = "0") int id,
			String name,
			String openId,
			String imgUrl,
			String createTime,
			String updateTime,
			byte status,
			String comment,
			HttpServletRequest request, Model m) {
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		// There are two modes. A non-zero autoId reloads the stored user, keeps its name, openId
		// and imgUrl, and takes only id, status and comment from the request. Otherwise a non-zero
		// id writes every form field. When both are zero nothing is saved, but the redirect still
		// happens.
		if(autoId != 0){
			WeiduUser wdUser = weiDuSpreadService.getWdUser(autoId);
			if(wdUser != null){
				// The current time and null go into the positions that the other branch fills from
				// createTime and updateTime.
				weiDuSpreadService.weiduUserEdit(autoId, id, wdUser.getName(), 
						wdUser.getOpenId(), wdUser.getImgUrl(), new Date(), null, status, comment);
			}
		}else if(id != 0){
			// DateUtil.parse turns the form's time strings into Dates. autoId is always 0 on this
			// path.
			weiDuSpreadService.weiduUserEdit(autoId, id, name, 
					openId, imgUrl, DateUtil.parse(createTime), 
					DateUtil.parse(updateTime), status, comment);
		}
		return "redirect:/manage/weiduSpread/weiduUser/list";
	}
	
	@RequestMapping("/weiduUser/editP")
	public String editUserP(
			@RequestParam(required = false, defaultValue = "0") int id,
			HttpServletRequest request, Model m) {
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		// The result may be null for an unknown id; the edit view receives it as is.
		WeiduUser wdUser = weiDuSpreadService.getWdUser(id);
		m.addAttribute("wdUser", wdUser);
		return "/manage/weixin/weidu/wdUserEdit";
	}
	
	/**
	 * Declared to return Object but always yields a view name. It runs the same partner query as
	 * partnerListForUrl and only picks a different view.
	 */
	@RequestMapping("/analytics/lastDay/partList")
	public Object getPartList(
			@RequestParam(required = false, defaultValue = "0") int id, 
			@RequestParam(required = false, defaultValue = "") String name, 
			@RequestParam(required = false, defaultValue = "") String idNo,
			@RequestParam(required = false, defaultValue = "") String account,
			@RequestParam(required = false, defaultValue = "") String email, 
			@RequestParam(required = false, defaultValue = "") String qq, 
			@RequestParam(required = false, defaultValue = "") String beginDate,
			@RequestParam(required = false, defaultValue = "") String endDate,
			@RequestParam(required = false, defaultValue = "500") int pageSize, 
			@RequestParam(required = false, defaultValue = "1") int page, 
			Model model, HttpServletRequest request, HttpServletResponse httpResponse) {

		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}

		// Note that pageSize precedes page in this call.
		ResultFilter<WeixinSpreadPartner> resultFilter = weiDuSpreadService
				.listSpreadPartnerWd(id, name, idNo, account, email, qq, beginDate, endDate, pageSize, page);
		
		model.addAttribute("result", resultFilter);
		return "/manage/weixin/weidu/partList";
	}
	
	/**
	 * 进入微读财务列表
	 * @param id
	 * @param partnerId
	 * @param payStatus
	 * @param payBeginTime
	 * @param payEndTime
	 * @param dealBeginTime
	 * @param dealEndTime
	 * @param pageSize
	 * @param pageNo
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping("/analytics/caiwu/blancePage")
	public String caiWuForBlancePage(
			@RequestParam(required = false, defaultValue = "") String id,
			@RequestParam(required = false, defaultValue = "0") int partnerId,
			@RequestParam(required = false, defaultValue = "-2") byte payStatus,
			@RequestParam(required = false, defaultValue = "") String payBeginTime, 
			@RequestParam(required = false, defaultValue = "") String payEndTime,
			@RequestParam(required = false, defaultValue = "") String dealBeginTime, 
			@RequestParam(required = false, defaultValue = "") String dealEndTime,
			@RequestParam(required = false, defaultValue = "500") int pageSize, 
			@RequestParam(required = false, defaultValue = "1") int pageNo,
			HttpServletRequest request, Model model) {
		
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		
		// The id filter is a string because the payout handler redirects here with the
		// comma-separated ids it just processed.
		ResultFilter<WeiduPayLog> wdPayLog = weiDuSpreadService.getWdPayLog(
				id, partnerId, payStatus, payBeginTime, payEndTime, dealBeginTime, dealEndTime, pageSize, pageNo);
		List<WeiduPayLog> wdPayLogList = wdPayLog.getItems();
		// The sum covers the current page of logs only, not every matching row.
		double totalshour = 0;
		if(wdPayLogList != null && wdPayLogList.size() > 0){
			for (WeiduPayLog wdPlog : wdPayLogList) {
				totalshour += wdPlog.getMoney();
				// Each log's objectId is used as the partner id for the lookup.
				WeixinSpreadPartner spreadParter = weixinSpreadService.getSpreadParter(wdPlog.getObjectId());
				if(spreadParter != null){
					wdPlog.setPartner(spreadParter);
				}
			}
		}
		// new BigDecimal(double) keeps the exact binary value, and setScale then rounds half-up to
		// cents; e.g. a sum of 0.1 + 0.2 = 0.30000000000000004 is shown as 0.3.
		BigDecimal bg = new BigDecimal(totalshour);
		double totalSelMoney = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		
		model.addAttribute("wdPayLogList", wdPayLogList);
		model.addAttribute("totalSelMoney", totalSelMoney);
		model.addAttribute("id", id);
		model.addAttribute("partnerId", partnerId);
		model.addAttribute("payStatus", payStatus);
		model.addAttribute("payBeginTime", payBeginTime);
		model.addAttribute("payEndTime", payEndTime);
		model.addAttribute("dealBeginTime", dealBeginTime);
		model.addAttribute("dealEndTime", dealEndTime);
		
		return "/manage/weixin/weidu/wdPayLogList";
	}
	
	/**
	 * 打款
	 * @param ids
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping("/analytics/caiwu/blance")
	public String caiwuBlance(
			@RequestParam(required = false, defaultValue = "") String ids, 
			HttpServletRequest request, Model model) {
		
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		
		// The handler always returns to the payout list; when ids are given, the list is filtered
		// to them.
		StringBuffer redirectUrl = new StringBuffer("redirect:/manage/weiduSpread/analytics/caiwu/blancePage");
		
		if(StringUtil.strNotNull(ids)){
			redirectUrl.append("?id=").append(ids);
			// indexOf greater than 0 means a comma after the first character; e.g. "3,7" marks
			// logs 3 and 7, while "5" goes to the else branch. A non-numeric piece, or a leading
			// comma, makes parseInt throw before the redirect, and ids already processed stay
			// updated.
			if(ids.indexOf(",") > 0){
				String [] split = ids.split(",");
				if(split != null && split.length > 0){
					for(int i = 0; i < split.length; i++){
						weiDuSpreadService.upWdPayStatus(Integer.parseInt(split[i]));
					}
				}
			}
			else{
				weiDuSpreadService.upWdPayStatus(Integer.parseInt(ids));
			}
		}
		
		return redirectUrl.toString();
	}
	
	/**
	 * 预打款进入页面 
	 * @param partnerId
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping("/analytics/add/advanceBlancePage")
	public String advanceBlancePage(
			@RequestParam(required = false, defaultValue = "0") int partnerId,
			HttpServletRequest request, Model model) {
		
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		
		// The form shows partner details only when the partner exists; partnerId is passed either
		// way.
		WeixinSpreadPartner spreadParter = weixinSpreadService.getSpreadParter(partnerId);
		if(spreadParter != null)
			model.addAttribute("spreadParter", spreadParter);
		model.addAttribute("partnerId", partnerId);
		return "/manage/weixin/weidu/advanceBlance";
	}
	
	/**
	 * 预打款
	 * @param partnerId
	 * @param money
	 * @param remark
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping("/analytics/add/advanceBlance")
	public String adBlance(
			@RequestParam(required = false, defaultValue = "0") int partnerId,
			@RequestParam(required = false, defaultValue = "") String money,
			@RequestParam(required = false, defaultValue = "") String remark,
			HttpServletRequest request, Model model) {
		
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		StringBuffer redirectUrl = new StringBuffer("redirect:/manage/weiduSpread/analytics/caiwu/blancePage");
		// Both a partner and an amount are required; otherwise nothing is stored and the list
		// opens unfiltered. Double.valueOf throws on a non-numeric amount, and this method has no
		// catch.
		if(partnerId != 0 && StringUtil.strNotNull(money)){
			weiDuSpreadService.addWdAdvancePay(partnerId, Double.valueOf(money), remark);
			// After storing, the list is filtered to that partner so the new advance is visible.
			redirectUrl.append("?partnerId=").append(partnerId);
		}
		
		return redirectUrl.toString();
	}
	
	/**
	 * 进入推广员下面的账号列表（最新数据）
	 * @param partnerId
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping("/analytics/lastDay/partAcc")
	public String getPartAccList(
			@RequestParam(required = false, defaultValue = "0") int partnerId,
			HttpServletRequest request, Model model) {
	
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		List<Map<String,Object>> retlist = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> accList = new ArrayList<Map<String,Object>>();
		// These scalars are overwritten on each pass of the partner loop, so the model gets the
		// last element's totals, while accList collects the accounts of every element.
		int partId = 0;
		int accCount = 0;
		int uv = 0;
		int pv = 0;
		double realbi = 0;
		BigDecimal partMoney = BigDecimal.ZERO;
		double chargePercent = 0;
		int chargeTimes = 0;
		int chargeUsers = 0;
		int registerUsers = 0;
		String analyticParTime = null;
		
		try {
			// With partnerId 0 the view opens with no data.
			if(partnerId != 0){
				WeixinSpreadPartner spreadParter = weixinSpreadService.getSpreadParter(partnerId);
				WeiduUser wdUser = null;
				if(spreadParter != null){
					// wdUser stays null when the partner or its user is missing, and the name and
					// image are then left out of the model.
					wdUser = userService.getWdUserById(spreadParter.getUserId());
				}
				if(wdUser != null){
					model.addAttribute("wdUserName", wdUser.getName());
					model.addAttribute("wdUserImgUrl", wdUser.getImgUrl());
				}
				// The fetched node is text that is itself a JSON document, so it is read again
				// into a tree whose elements are partner records.
				JsonNode jsonNode = StringUtil.getJsonNodeFromUrl("http://m.reading.example/analytics/ajax/weidu/day/spread/partner?partnerId="+partnerId);
				JsonNode readValue = objectMapper.readValue(jsonNode.asText(), JsonNode.class);
				Iterator<JsonNode> elements = readValue.elements();
				
				while(elements.hasNext()){
					JsonNode jNode = elements.next();
					Map<String,Object> maps = new HashMap<String,Object>();
					partId = jNode.get("partnerId").intValue();
					WeixinSpreadPartner parter = weixinSpreadService.getSpreadParter(partId);
					// A partner missing from the store leaves fcratio at 0, which makes getMoney
					// return zero for that partner and all of its accounts.
					int fcratio = 0;
					if(parter != null){
						if(parter.getFcratio() != 0){
							fcratio = parter.getFcratio();
						}else{
							fcratio = 70;
						}
					}
					accCount = jNode.get("accCount").intValue();
					uv = jNode.get("uv").intValue();
					pv = jNode.get("pv").intValue();
					
					// toString keeps the JSON number text, so getMoney gets an exact decimal. A
					// quoted value would fail BigDecimal parsing and land in the catch.
					partMoney = getMoney(jNode.get("money").toString(), fcratio);
					
					chargeTimes = jNode.get("chargeTimes").intValue();
					chargeUsers = jNode.get("chargeUsers").intValue();
					registerUsers = jNode.get("registerUsers").intValue();
					// The charge percent is chargeTimes divided by registerUsers, rounded to 4
					// places and then multiplied by 100; e.g. 3 / 8 = 0.3750, giving 37.5. With
					// zero registrations, the value from the previous element (or 0) stays.
					if(registerUsers != 0){
						BigDecimal chargeTimesBd = new BigDecimal(chargeTimes);
						BigDecimal registerUsersBd = new BigDecimal(registerUsers);
						BigDecimal percent = new BigDecimal(Double.toString(100D));
						chargePercent = chargeTimesBd
								.divide(registerUsersBd, 4, BigDecimal.ROUND_HALF_UP).multiply(percent)
								.doubleValue();
					}
					// These are the accounts under this partner; when the key is absent, the
					// element contributes only partner totals.
					JsonNode accNode = jNode.get("spreadAccList");
					if (accNode != null) {
						Iterator<JsonNode> elements2 = accNode.elements();
						while (elements2.hasNext()) {
							double chargePercentAcc = 0;
							JsonNode next = elements2.next();
							Map<String, Object> accMap = new HashMap<String, Object>();
							accMap.put("partnerId", next.get("partnerId").intValue());
							int spreadId = next.get("accSpreadId").intValue();
							WeiXinSpreadAccounts account = null;
							// Account id 0 gets no image or creation time; any other id is read
							// from the account store.
							if (spreadId != 0) {
								accMap.put("accSpreadId", spreadId);
								account = weiXinSpreadAccountsService.getAccount(spreadId);
								accMap.put("accImgUrl", account.getImgUrl());
								accMap.put("accCreatTime", account.getCreateTime());
							}
							accMap.put("accName", next.get("accName").asText());
							accMap.put("accUV", next.get("accUV").intValue());
							accMap.put("accPV", next.get("accPV").intValue());
							accMap.put("accChargeTimes", next.get("accChargeTimes").intValue());
							accMap.put("accChargeUsers", next.get("accChargeUsers").intValue());
							accMap.put("accRegisterUsers", next.get("accRegisterUsers").intValue());

							// accChargePercent is added only when registrations are non-zero, so
							// the view must handle a missing key.
							if (next.get("accRegisterUsers").intValue() != 0) {
								BigDecimal chargeTimesBdAcc = new BigDecimal(next.get("accChargeTimes").asDouble());
								BigDecimal registerUsersBdAcc = new BigDecimal(
										next.get("accRegisterUsers").asDouble());
								BigDecimal percentAcc = new BigDecimal(Double.toString(100D));
								chargePercentAcc = chargeTimesBdAcc
										.divide(registerUsersBdAcc, 4, BigDecimal.ROUND_HALF_UP)
										.multiply(percentAcc).doubleValue();
								accMap.put("accChargePercent", chargePercentAcc);
							}
							
							// Account money is scaled with the partner's fcratio, since no
							// per-account ratio exists.
							BigDecimal accMoney = getMoney(next.get("accMoney").toString(), fcratio);
							
							accMap.put("accMoney", accMoney);
							
							accMap.put("analyticAccTime", next.get("analyticAccTime").asText());
							// The partner-level time shown on the page is the analyticAccTime of
							// the last account read.
							analyticParTime = next.get("analyticAccTime").asText();
							accList.add(accMap);
						}
					}
				}
				// The model is filled only after the loop ends, so a failure partway through
				// leaves these attributes unset, apart from the user name and image added earlier.
				model.addAttribute("partId", partId);
				model.addAttribute("accCount", accCount);
				model.addAttribute("uv", uv);
				model.addAttribute("pv", pv);
				
				model.addAttribute("money", partMoney);
				model.addAttribute("chargeTimes", chargeTimes);
				model.addAttribute("chargeUsers", chargeUsers);
				model.addAttribute("registerUsers", registerUsers);
				model.addAttribute("chargePercent", chargePercent);
				model.addAttribute("analyticParTime", analyticParTime);
				
				model.addAttribute("accList", accList);
			}
			
		} catch (Exception e) {
			// Any failure in the remote call, the parsing or a missing field is logged, and the
			// page still renders with whatever was added before it.
			LOGGER.error("", e);
		}
		return "/manage/weixin/weidu/accList";
	}
	
	/**
	 * 进入推广员历史页面
	 * @param partnerId
	 * @param accCount
	 * @param uv
	 * @param pv
	 * @param money
	 * @param analyticParTime
	 * @param beginDate
	 * @param endDate
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping("/analytics/history/partner")
	public String getPartHisDetail(
			@RequestParam(required = false, defaultValue = "0") int partnerId,
			@RequestParam(required = false, defaultValue = "0") int accCount,
			@RequestParam(required = false, defaultValue = "0") int uv,
			@RequestParam(required = false, defaultValue = "0") int pv,
			@RequestParam(required = false, defaultValue = "0.00") BigDecimal money,
			@RequestParam(required = false, defaultValue = "") String analyticParTime,
			@RequestParam(required = false, defaultValue = "") String beginDate,
			@RequestParam(required = false, defaultValue = "") String endDate,
			HttpServletRequest request, Model model) {

		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		List<Map<String, Object>> retList = new ArrayList<Map<String, Object>>();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String bDate = null;
			String eDate = null;
			// Empty dates default to a range ending today, computed by the DateUtil helpers and
			// formatted as yyyy-MM-dd. These resolved dates, not the raw parameters, are returned
			// to the view.
			if (StringUtil.strNotNull(beginDate)) {
				bDate = beginDate;
			} else {
				bDate = sdf.format(DateUtil.get30DayZeroClock(new Date()));
			}
			if (StringUtil.strNotNull(endDate)) {
				eDate = endDate;
			} else {
				eDate = sdf.format(DateUtil.getDayZeroClock(new Date(), 0));
			}
			JsonNode jsonNode = null;
			if (partnerId != 0) {
				// URLEncoder makes the date strings safe to put in the query.
				jsonNode = StringUtil.getJsonNodeFromUrl("http://m.reading.example"
						+ "/analytics/ajax/weidu/history/spread/partner?partnerId=" 
						+ partnerId + "&beginDate=" + URLEncoder.encode(bDate, "UTF-8")
						+ "&endDate=" + URLEncoder.encode(eDate, "UTF-8"));
			}
			// The same double parse as the latest-data page; each element is one partner record
			// for one analytics time.
			JsonNode readValue = objectMapper.readValue(jsonNode.asText(), JsonNode.class);
			Iterator<JsonNode> elements = readValue.elements();
			while (elements.hasNext()) {
				JsonNode partNode = elements.next();
				Map<String, Object> retMap = new HashMap<String, Object>();
				int partId = partNode.get("partnerId").intValue();
				retMap.put("partnerId", partId);
				//推广员对应的分成比，未设置时为70
				WeixinSpreadPartner parter = weixinSpreadService.getSpreadParter(partId);
				// Unlike the account-history page, a partner missing from the store leaves fcratio
				// at 0 here, so its money comes out as zero.
				int fcratio = 0;
				if(parter != null){
					if(parter.getFcratio() != 0){
						fcratio = parter.getFcratio();
					}else{
						fcratio = 70;
					}
				}
				retMap.put("uv", partNode.get("uv").intValue());
				retMap.put("pv", partNode.get("pv").intValue());
				BigDecimal partMoney = getMoney(partNode.get("money").toString(), fcratio);
				retMap.put("money", partMoney);
				retMap.put("analyticParTime", partNode.get("analyticParTime").asText());
				retList.add(retMap);
			}
			
			model.addAttribute("partHisList", retList);
			
			// The request's accCount, uv, pv, money and analyticParTime are passed back unchanged,
			// so the page header keeps the summary the caller linked from.
			model.addAttribute("partnerId", partnerId);
			model.addAttribute("accCount", accCount);
			model.addAttribute("uv", uv);
			model.addAttribute("pv", pv);
			model.addAttribute("money", money);
			model.addAttribute("analyticParTime", analyticParTime);
			model.addAttribute("beginDate", bDate);
			model.addAttribute("endDate", eDate);
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		return "/manage/weixin/weidu/partHisList";
	}
	
	/**
	 * 进入推广账号的历史数据页面
	 * @param spreadId
	 * @param partnerId
	 * @param name
	 * @param uv
	 * @param pv
	 * @param money
	 * @param chargeTimes
	 * @param chargeUsers
	 * @param registerUsers
	 * @param chargePercent
	 * @param analyticAccDate
	 * @param beginDate
	 * @param endDate
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping("/analytics/history/spreadAcc")
	public String getAccHisDetail(
			@RequestParam(required = false, defaultValue = "0") int spreadId,
			@RequestParam(required = false, defaultValue = "0") int partnerId,
			@RequestParam(required = false, defaultValue = "") String name,
			@RequestParam(required = false, defaultValue = "0") int uv,
			@RequestParam(required = false, defaultValue = "0") int pv,
			@RequestParam(required = false, defaultValue = "0.00") BigDecimal money,
			@RequestParam(required = false, defaultValue = "0") int chargeTimes,
			@RequestParam(required = false, defaultValue = "0") int chargeUsers,
			@RequestParam(required = false, defaultValue = "0") int registerUsers,
			@RequestParam(required = false, defaultValue = "0.0") double chargePercent,
			@RequestParam(required = false, defaultValue = "") String analyticAccDate,
			@RequestParam(required = false, defaultValue = "") String beginDate,
			@RequestParam(required = false, defaultValue = "") String endDate,
			HttpServletRequest request, Model model) {
		
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		List<Map<String, Object>> retList = new ArrayList<Map<String, Object>>();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String bDate = null;
			String eDate = null;
			if (StringUtil.strNotNull(beginDate)) {
				bDate = beginDate;
			} else {
				bDate = sdf.format(DateUtil.get30DayZeroClock(new Date()));
			}
			if (StringUtil.strNotNull(endDate)) {
				eDate = endDate;
			} else {
				eDate = sdf.format(DateUtil.getDayZeroClock(new Date(), 0));
			}
			// This query is keyed by the spread account id, not the partner; partnerId is used
			// only to find the share ratio.
			JsonNode jsonNode = StringUtil.getJsonNodeFromUrl("http://m.reading.example"
					+ "/analytics/ajax/weidu/history/spread/accounts?spreadId=" + spreadId
					+ "&beginDate=" + URLEncoder.encode(bDate, "UTF-8")
					+ "&endDate=" + URLEncoder.encode(eDate, "UTF-8"));
			JsonNode readValue = objectMapper.readValue(jsonNode.asText(), JsonNode.class);
			Iterator<JsonNode> elements = readValue.elements();
			
			//推广员对应的分成比，未设置时为70
			WeixinSpreadPartner parter = weixinSpreadService.getSpreadParter(partnerId);
			// Here a missing partner also falls back to 70, so a failed lookup never zeroes the
			// money.
			int fcratio = 0;
			if(parter != null){
				if(parter.getFcratio() != 0){
					fcratio = parter.getFcratio();
				}else{
					fcratio = 70;
				}
			}else{
				fcratio = 70;
			}
			
			while (elements.hasNext()) {
				double chargePercentAcc = 0;
				JsonNode accNode = elements.next();
				Map<String, Object> retMap = new HashMap<String, Object>();
				
				retMap.put("accSpreadId", accNode.get("accSpreadId").intValue());
				retMap.put("accUV", accNode.get("accUV").intValue());
				retMap.put("accPV", accNode.get("accPV").intValue());
				
				// e.g. an accMoney of 1234 with fcratio 70 gives 8.64; see getMoney for the steps.
				BigDecimal accMoney = getMoney(accNode.get("accMoney").toString(), fcratio);
				retMap.put("accMoney", accMoney);
				
				retMap.put("accChargeTimes", accNode.get("accChargeTimes").intValue());
				retMap.put("accChargeUsers", accNode.get("accChargeUsers").intValue());
				retMap.put("accRegisterUsers", accNode.get("accRegisterUsers").intValue());

				// Same percent rule as the latest-data page; the key is left out when
				// registrations are zero.
				if (accNode.get("accRegisterUsers").intValue() != 0) {
					BigDecimal chargeTimesBdAcc = new BigDecimal(accNode.get("accChargeTimes").asDouble());
					BigDecimal registerUsersBdAcc = new BigDecimal(accNode.get("accRegisterUsers").asDouble());
					BigDecimal percentAcc = new BigDecimal(Double.toString(100D));
					chargePercentAcc = chargeTimesBdAcc.divide(registerUsersBdAcc, 4, BigDecimal.ROUND_HALF_UP).multiply(percentAcc).doubleValue();
					retMap.put("accChargePercent", chargePercentAcc);
				}
				
				retMap.put("analyticAccTime", accNode.get("analyticAccTime").asText());
				
				retList.add(retMap);
			}
			model.addAttribute("accHisList", retList);
			
			// The header values come from the request, not from the fetched rows.
			model.addAttribute("spreadId", spreadId);
			model.addAttribute("partnerId", partnerId);
			model.addAttribute("name", name);
			model.addAttribute("uv", uv);
			model.addAttribute("pv", pv);
			model.addAttribute("money", money);
			model.addAttribute("chargeTimes", chargeTimes);
			model.addAttribute("chargeUsers", chargeUsers);
			model.addAttribute("chargePercent", chargePercent);
			model.addAttribute("registerUsers", registerUsers);
			model.addAttribute("analyticAccDate", analyticAccDate);
			model.addAttribute("beginDate", bDate);
			model.addAttribute("endDate", eDate);
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		return "/manage/weixin/weidu/accHisList";
	}
	
	/**
	 * 收入信息
	 * @param partnerId
	 * @param incomeTotal
	 * @param blanceTotal
	 * @param notBlanceTotal
	 * @param beginDate
	 * @param endDate
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping("/analytics/history/incomeDetail")
	public String getIncomeDetail(
			@RequestParam(required = false, defaultValue = "0") int partnerId,
			@RequestParam(required = false, defaultValue = "-1") double incomeTotal,
			@RequestParam(required = false, defaultValue = "-1") double blanceTotal,
			@RequestParam(required = false, defaultValue = "-1") double notBlanceTotal,
			@RequestParam(required = false, defaultValue = "") String beginDate,
			@RequestParam(required = false, defaultValue = "") String endDate,
			HttpServletRequest request, Model model) {
		
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		// The partner may be null; it is passed to the view under the name parter.
		WeixinSpreadPartner spreadParter = weixinSpreadService.getSpreadParter(partnerId);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String bDate = null;
		String eDate = null;
		if (StringUtil.strNotNull(beginDate)) {
			bDate = beginDate;
		} else {
			bDate = sdf.format(DateUtil.get30DayZeroClock(new Date()));
		}
		if (StringUtil.strNotNull(endDate)) {
			eDate = endDate;
		} else {
			eDate = sdf.format(DateUtil.getDayZeroClock(new Date(), 0));
		}
		Object[] allTotal = null;
		// The totals use the raw request dates, which may be empty, while the pay-log list below
		// uses the defaulted range, so the two can cover different periods.
		allTotal = getAllTotal(partnerId, beginDate, endDate);
		if(allTotal != null && allTotal.length >= 3){
			model.addAttribute("incomeTotal", allTotal[0]);
			model.addAttribute("blanceTotal", allTotal[1]);
			model.addAttribute("notBlanceTotal", allTotal[2]);
		}
		
		// Lists the pay logs for the partner within the resolved date range.
		ResultFilter<WeiduPayLog> rf = wdPayLogService.getWdPayLog(partnerId, bDate, eDate);
		List<WeiduPayLog> retList = rf.getItems();
		double fcqMoney = 0.00;
		double fchMoney = 0.00;
		if (null != rf && !rf.getItems().isEmpty()) {
			for (WeiduPayLog log : rf.getItems()) {
				// A non-zero amount is divided by a fixed 0.7, whatever the partner's fcratio, to
				// three places; e.g. 14.0 becomes 20.0. A zero amount is set to 0.0 without a
				// division.
				if (0.00 != log.getMoney()) {
					log.setTotalMoney(getTotalMoney(log.getMoney(), 0.7, 3));
				} else {
					log.setTotalMoney(0.00);
				}
				// fcqMoney sums the divided values and fchMoney the original amounts; both are
				// rounded half-up to cents below.
				fcqMoney+=log.getTotalMoney();
				fchMoney+=log.getMoney();
			}
		}
		
		BigDecimal bgFcq = new BigDecimal(fcqMoney);
		double totalfcqMoney = bgFcq.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		
		BigDecimal bgFch = new BigDecimal(fchMoney);
		double totalfchMoney = bgFch.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		
		model.addAttribute("wdPayLogList", retList);
		model.addAttribute("beginDate", bDate);
		model.addAttribute("endDate", eDate);
		model.addAttribute("partnerId", partnerId);
		model.addAttribute("parter", spreadParter);
		model.addAttribute("totalfcqMoney", totalfcqMoney);
		model.addAttribute("totalfchMoney", totalfchMoney);
		return "/manage/weixin/weidu/incomeList";
	}
	
	/**
	 * 打款记录
	 * @param partnerId
	 * @param incomeTotal
	 * @param blanceTotal
	 * @param notBlanceTotal
	 * @param beginDate
	 * @param endDate
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping("/analytics/history/blanceDetail")
	public String getBlanceDetail(
			@RequestParam(required = false, defaultValue = "0") int partnerId,
			@RequestParam(required = false, defaultValue = "-1") double incomeTotal,
			@RequestParam(required = false, defaultValue = "-1") double blanceTotal,
			@RequestParam(required = false, defaultValue = "-1") double notBlanceTotal,
			@RequestParam(required = false, defaultValue = "") String beginDate,
			@RequestParam(required = false, defaultValue = "") String endDate,
			HttpServletRequest request, Model model) {
	
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String bDate = null;
		String eDate = null;
		if (StringUtil.strNotNull(beginDate)) {
			bDate = beginDate;
		} else {
			bDate = sdf.format(DateUtil.get30DayZeroClock(new Date()));
		}
		if (StringUtil.strNotNull(endDate)) {
			eDate = endDate;
		} else {
			eDate = sdf.format(DateUtil.getDayZeroClock(new Date(), 0));
		}
		
		Object[] allTotal = null;
		// As on the income page, the totals use the raw request dates while the list uses the
		// defaulted range.
		allTotal = getAllTotal(partnerId, beginDate, endDate);
		if(allTotal != null && allTotal.length >= 3){
			model.addAttribute("incomeTotal", allTotal[0]);
			model.addAttribute("blanceTotal", allTotal[1]);
			model.addAttribute("notBlanceTotal", allTotal[2]);
		}
		
		// Payout history for the partner within the resolved date range.
		ResultFilter<WeiduPayLog> rf = wdPayLogService.getBlanceHis(partnerId, bDate, eDate);
		List<WeiduPayLog> retList = rf.getItems();
	
		model.addAttribute("blanceHisList", retList);
		model.addAttribute("beginDate", bDate);
		model.addAttribute("endDate", eDate);
		model.addAttribute("partnerId", partnerId);
		return "/manage/weixin/weidu/blanceList";
	}
	/**
	 * 查询推广计划列表
	 */
	@RequestMapping("/spreadPlan/list")
	public String getSpreadPlanList(
			@RequestParam(required = false, defaultValue = "") String planIds,
			@RequestParam(required = false, defaultValue = "0")int bookId,
			@RequestParam(required = false, defaultValue = "0")int spreadId,
			@RequestParam(required = false, defaultValue = "0")int partnerId,
			@RequestParam(required = false, defaultValue = "500") int pageSize, 
			@RequestParam(required = false, defaultValue = "1") int page, 
			HttpServletRequest request, Model model){
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		// planIds, as sent by the redirect from addWdPlan, narrows the list to the plans just
		// created. Note that page precedes pageSize in this call.
		ResultFilter<WeixinSpreadPlan> listWdSpreadPlan = weiDuSpreadService.listWdSpreadPlan(planIds, partnerId, spreadId, bookId, page, pageSize);
		// Each plan costs three lookups: its partner, its book through the inherited bookService,
		// and its spread account.
		for(WeixinSpreadPlan ws : listWdSpreadPlan.getItems()){
			ws.setPartner(weixinSpreadService.getSpreadParter(ws.getPartnerId()));
			ws.setBook(bookService.getBook(ws.getBookId()));
			WeiXinSpreadAccounts account = weiXinSpreadAccountsService.getAccount(ws.getSpreadId());
			ws.setSpreadAccounts(account);
			
			// The spread link is the site host, then the site type's path when siteId maps to a
			// known type, then the entry path with spread id, a backUrl of "book/" plus backVal,
			// book id, plan id and public account id.
			StringBuffer spreadUrl = new StringBuffer("http://m.reading.example");
			EnumWeixinSiteType weixinSiteType = EnumWeixinSiteType.getWeixinSiteType(ws.getSiteId());
			if (weixinSiteType != null) {
				spreadUrl.append(weixinSiteType.getSiteUri());
			}
			spreadUrl.append("/weixin_ixletor?spread=").append(ws.getSpreadId());
			spreadUrl.append("&backUrl=book/").append(ws.getBackVal());
			spreadUrl.append("&bookId=").append(ws.getBookId());
			spreadUrl.append("&planId=").append(ws.getId());
			spreadUrl.append("&publicId=").append(ws.getWeixinId());
			ws.setSpreadUrl(spreadUrl.toString());
			
			//获取阅读地址
			StringBuffer readUrl = new StringBuffer("http://m.reading.example/wx");
			// The reading link always uses the wx path and a fixed shelf backUrl, whatever the
			// plan's site.
			readUrl.append("/weixin_ixletor?spread=").append(ws.getSpreadId());
			readUrl.append("&backUrl=wx/i/wxshelf?record=1");
			readUrl.append("&bookId=").append(ws.getBookId());
			readUrl.append("&planId=").append(ws.getId());
			readUrl.append("&publicId=").append(ws.getWeixinId());
			ws.setReadingUrl(readUrl.toString());
			
		}
		model.addAttribute("bookId", bookId);
		model.addAttribute("spreadId", spreadId);
		model.addAttribute("partnerId", partnerId);
		model.addAttribute("result", listWdSpreadPlan);
		return "/manage/weixin/weidu/spreadPlan";
	}
	
	/**
	 * 新增推广计划时选择推广员的列表
	 * @param id
	 * @param name
	 * @param idNo
	 * @param account
	 * @param email
	 * @param qq
	 * @param beginDate
	 * @param endDate
	 * @param pageSize
	 * @param page
	 * @param model
	 * @param request
	 * @param httpResponse
	 * @return
	 */
	@RequestMapping("/spreadUrl/partnerList")
	public String partnerListForUrl(
			@RequestParam(required = false, defaultValue = "0") int id,
			@RequestParam(required = false, defaultValue = "") String name, 
			@RequestParam(required = false, defaultValue = "") String idNo,
			@RequestParam(required = false, defaultValue = "") String account,
			@RequestParam(required = false, defaultValue = "") String email, 
			@RequestParam(required = false, defaultValue = "") String qq,
			@RequestParam(required = false, defaultValue = "") String beginDate, 
			@RequestParam(required = false, defaultValue = "") String endDate,
			@RequestParam(required = false, defaultValue = "500") int pageSize, 
			@RequestParam(required = false, defaultValue = "1") int page,
			Model model, HttpServletRequest request, HttpServletResponse httpResponse){
		
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}

		// Same query and argument order as getPartList, rendered as the picker used before
		// creating a plan.
		ResultFilter<WeixinSpreadPartner> resultFilter = weiDuSpreadService
				.listSpreadPartnerWd(id, name, idNo, account, email, qq, beginDate, endDate, pageSize, page);
		
		model.addAttribute("result", resultFilter);
		return "/manage/weixin/weidu/partListForUrl";
	}
	
	/**
	 * 新增推广计划页面
	 * @param partnerId
	 * @param model
	 * @param request
	 * @param httpResponse
	 * @return
	 */
	@RequestMapping("/spreadUrl/addWdPlanForPage")
	public String addWdPlanForPage(
			@RequestParam(required = false, defaultValue = "0") int partnerId,
			Model model, HttpServletRequest request, HttpServletResponse httpResponse){
		
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		// For a chosen partner, the form gets its name and its spread accounts to pick from; with
		// 0 the form opens without them.
		if(partnerId != 0){
			WeixinSpreadPartner spreadParter = weixinSpreadService.getSpreadParter(partnerId);
			model.addAttribute("partnerName", spreadParter.getName());
			List<WeiXinSpreadAccounts> listAccounts = weiXinSpreadAccountsService.listAccountsByPartnerId(partnerId);
			model.addAttribute("listAccounts", listAccounts);
		}
		
		model.addAttribute("partnerId", partnerId);
		return "/manage/weixin/weidu/addWdPlan";
	}
	/**
	 * 新增推广计划到数据库
	 * @param partnerId
	 * @param wdBookId
	 * @param accId
	 * @param model
	 * @param request
	 * @param httpResponse
	 * @return
	 */
	@RequestMapping("/spreadPlan/addWdPlan")
	public String addWdPlan(
			@RequestParam(required = false, defaultValue = "0") int partnerId,
			@RequestParam(required = false, defaultValue = "") String wdBookId,
			@RequestParam(required = false, defaultValue = "") String accId,
			Model model, HttpServletRequest request, HttpServletResponse httpResponse){
		
		UserVOOld userVO = getUserVO(request);
		if (userVO == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		StringBuffer redirectUrl = new StringBuffer("redirect:/manage/weiduSpread/spreadPlan/list");
		try {
			StringBuffer planIds = new StringBuffer();
			// All three inputs are required; otherwise no plan is made and the list opens
			// unfiltered.
			if(partnerId != 0 && StringUtil.strNotNull(wdBookId) && StringUtil.strNotNull(accId)){
				String [] backValStr = null;
				// wdBookId is expected as two numbers joined by a slash; e.g. "12/034" gives
				// bookId 12 and backVal "12/34", because both parts are re-printed through
				// parseInt. Without exactly one inner slash, bookId stays 0 and backVal stays
				// null.
				if(wdBookId.indexOf("/") > 0){
					backValStr = wdBookId.split("/");
				}
				int bookId = 0;
				String backVal = null;
				if(backValStr != null && backValStr.length == 2){
					bookId = Integer.parseInt(backValStr[0]);
					backVal = Integer.parseInt(backValStr[0]) + "/" + Integer.parseInt(backValStr[1]);
				}
				// One plan is created per comma-separated account id. A non-numeric id throws, the
				// error is logged, and the plans already added stay.
				String [] spreadIds = accId.split(",");
				for(int i=0; i<spreadIds.length; i++){
					WeixinSpreadPlan spreadPlan = new WeixinSpreadPlan();
					spreadPlan.setBookId(bookId);
					spreadPlan.setPartnerId(partnerId);
					spreadPlan.setSpreadId(Integer.parseInt(spreadIds[i]));
					// Every plan is created for the LAI_KAN site with the auth status, and today's
					// zero-clock date as both plan date and pay date.
					spreadPlan.setSiteId(EnumWeixinSiteType.LAI_KAN.getValue());
					spreadPlan.setCreateTime(new Date());
					spreadPlan.setStatus(EnumWeiduUserType.WEIDU_STATUS_AUTH.getValue());
					spreadPlan.setBackVal(backVal);
					spreadPlan.setPlanDate(DateUtil.getDayZeroClock(new Date(), 0));
					spreadPlan.setPayDate(DateUtil.getDayZeroClock(new Date(), 0));
					// Records which admin created the plan.
					spreadPlan.setOperatorId(userVO.getId());
					
					weixinSpreadService.addPlan(spreadPlan);
					
					// The id is read back after addPlan. The ids are joined with commas and no
					// trailing comma, e.g. "41,42,43", which the list page then uses as its
					// filter.
					planIds.append(spreadPlan.getId());
					if(i != spreadIds.length-1)
						planIds.append(",");
				}
				if(StringUtil.strNotNull(planIds.toString())){
					redirectUrl.append("?planIds=").append(planIds);
					LOGGER.debug("planIds= {} ", planIds);
				}
			}
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		return redirectUrl.toString();
	}
	
	//获取全部收入总数，已打款总数，未打款总数
	public Object[] getAllTotal(int partnerId, String staTime, String endTime){
		
		// Slot 0 holds income and slot 1 the paid amount, each as the first row's string form, or
		// 0d when the query returns no row or a null. Slot 2 holds their BigDecimal difference.
		Object[] allTotal = new Object[3];
		
		List income = wdPayLogService.getIncomeTotal(partnerId, staTime, endTime);
		if(income != null && income.size() > 0){
			if(income.get(0) != null)
				allTotal[0] = income.get(0).toString();
			else
				allTotal[0] = 0d;	
		}else{
			allTotal[0] = 0d;
		}
		
		List blance = wdPayLogService.getBlanceTotal(partnerId, staTime, endTime);
		if(blance != null && blance.size() > 0){
			if(blance.get(0) != null)
				allTotal[1] = blance.get(0).toString();
			else
				allTotal[1] = 0d;
		}else{
			allTotal[1] = 0d;
		}
		
		// Both slots pass through toString so that strings and 0d parse alike; e.g. "120.50" minus
		// "100" gives 20.50. A non-numeric value throws NumberFormatException.
		BigDecimal bgIncome = new BigDecimal(allTotal[0].toString());
		BigDecimal bgBlance = new BigDecimal(allTotal[1].toString());
		allTotal[2] = bgIncome.subtract(bgBlance);

		return allTotal;
	}
	
	//获取用户能获取到的money
	public BigDecimal getMoney(String realbiStr, int fcratio){
		// realbiStr must be plain decimal number text, such as "1234"; "0" yields zero at the
		// product's scale.
		BigDecimal realbi = new BigDecimal(realbiStr);
		// e.g. fcratio 70 gives 0.7f, which is formatted as "0.70", so the ratio has exactly two
		// decimals and float noise is dropped.
		float num = (float) fcratio / 100;
		//保留两位小数，不够补零
		DecimalFormat df = new DecimalFormat("0.00");
		String s = df.format(num);
		
		BigDecimal scale = new BigDecimal(s);
		BigDecimal multiply = realbi.multiply(scale);
		BigDecimal rbitomoney = new BigDecimal(Double.toString(100D));
		// The int argument here is the rounding mode (4 is ROUND_HALF_UP), not a scale, so the
		// result keeps the product's scale: 1234 × 0.70 = 863.80, and dividing by 100 rounds to
		// 8.64.
		BigDecimal divide = multiply.divide(rbitomoney, 4);
		
		return divide;
	}
	
	/**
	 * Divides d1 by d2 through their decimal string forms and rounds half-up to scale places; e.g.
	 * (14.0, 0.7, 3) gives 20.000, returned as 20.0. A zero d2 throws ArithmeticException.
	 */
	public double getTotalMoney(double d1, double d2, int scale){
		BigDecimal bd1=new BigDecimal(Double.toString(d1));
		BigDecimal bd2=new BigDecimal(Double.toString(d2));
		return bd1.divide(bd2,scale,BigDecimal.ROUND_HALF_UP).doubleValue();
	}

}
