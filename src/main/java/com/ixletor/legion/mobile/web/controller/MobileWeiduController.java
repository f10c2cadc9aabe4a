/*
 * Spring MVC controller under /mobile/weidu that serves mobile pages for spread partners: choosing
 * public accounts for a book chapter, creating spread plans with their promotion links, and
 * showing daily and historical traffic, earnings and settlement reports. Every handler first gates
 * access, either by the WeChat browser check or, in the report handlers, by a logged-in staff user
 * outside WeChat, and then by ownsPartner. It then fills the Model and returns a view name. Report
 * handlers fetch JSON from an analytics HTTP endpoint, parse it with the shared objectMapper, and
 * scale raw amounts with getMoney using the partner's fcratio. Each handler logs exceptions in its
 * catch and still returns its normal view, so the page may render with only part of its
 * attributes.
 */
package com.ixletor.legion.mobile.web.controller;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.weidu.EnumWeiduUserType;
import com.ixletor.legion.enums.weixin.EnumWeixinSiteType;
import com.ixletor.legion.money.entity.WeiduPayLog;
import com.ixletor.legion.money.service.IWdPayLogService;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccounts;
import com.ixletor.legion.weixin.entity.WeiduUser;
import com.ixletor.legion.weixin.entity.WeixinSpreadPartner;
import com.ixletor.legion.weixin.entity.WeixinSpreadPlan;
import com.ixletor.legion.weixin.service.IWeiXinSpreadAccountsService;
import com.ixletor.legion.weixin.service.IWeixinSpreadService;
import com.ixletor.legion.writing.book.entity.Book;

import java.math.BigDecimal;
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
 * 微读表盘手机
 */
@Controller
@RequestMapping(value = "/mobile/weidu")
public class MobileWeiduController extends WingsBaseController {
	private static final Logger LOGGER = LoggerFactory.getLogger(MobileWeiduController.class);

	@Resource
	protected IWeiXinSpreadAccountsService weiXinSpreadAccountsService; // 推荐的公众号service
	@Resource
	private IWeixinSpreadService weixinSpreadService; // 微信推广
	
	@Resource
	private IWdPayLogService wdPayLogService; // 收益明细,以供查询

	/**
	 * Shared by every request and used only to parse JSON text into a JsonNode tree with
	 * readValue.
	 */
	static ObjectMapper objectMapper = new ObjectMapper();
	
	@RequestMapping(value = "/spread/book/getBook")
	public String getSpreadBookById(
			@RequestParam(value = "bookId", required = false, defaultValue = "0") int bookId,
			@RequestParam(value = "chapterId", required = false, defaultValue = "0") int chapterId,
			@RequestParam(value = "partnerId", required = false, defaultValue = "0") int partnerId,
			Model model,
			HttpServletRequest request, HttpServletResponse httpResponse) {
		// Unlike the report handlers, this page has no staff fallback: outside the WeChat browser
		// it always goes to the authorization view.
		if(!UserCheckerInterceptor.checkWeixinBrowser(request)){
			return "/mobile/weixin/weidu/shouquan";
		}
		
		// A missing partnerId arrives as the default 0 and is rejected before the ownership
		// lookup.
		if(partnerId == 0 || !ownsPartner(request, partnerId)){
			return "/mobile/weixin/weidu/shouquan";
		}
		try {
			// 需要带值，不然获取不到公众号列表
			if(bookId != 0 && partnerId != 0 && chapterId != 0){
				model.addAttribute("chapterId", chapterId);
				model.addAttribute("bookId", bookId);
				model.addAttribute("partnerId", partnerId);
				
				Book book = this.bookService.getBook(bookId); 
				if(book != null){
					model.addAttribute("bookName", book.getName());
				}
				
				// 获取以下公众号列表
				List<WeiXinSpreadAccounts> listAccounts = this.weiXinSpreadAccountsService.listAccountsByPartnerId(partnerId);
				// The account list is scoped to the partner, so the page only offers accounts that
				// belong to that partner.
				model.addAttribute("listAccounts", listAccounts);
			}
		} catch (Exception e) {
			// Lookup failures are only logged, and the view below still renders with whatever
			// attributes were already added.
			LOGGER.error("",e);
		}
		return "/mobile/weixin/weidu/weidu_qudao";
	}
	
	/**
	 * 设置推广
	 * @param bookId
	 * @param partnerId
	 * @param ids
	 * @param httpResponse
	 * @return
	 */
	@RequestMapping(value = "/spread/plan/setPlan")
	public String setSpreadPlan(
			@RequestParam(value = "bookId", required = false, defaultValue = "0") int bookId,
			@RequestParam(value = "chapterId", required = false, defaultValue = "0") int chapterId,
			@RequestParam(value = "partnerId", required = false, defaultValue = "0") int partnerId,
			@RequestParam(required = true) String ids,
			Model model,
			HttpServletRequest request, HttpServletResponse httpResponse) {
		// Same gate as the account picker: requests from outside the WeChat browser get the
		// authorization view.
		if(!UserCheckerInterceptor.checkWeixinBrowser(request)){
			return "/mobile/weixin/weidu/shouquan";
		}

		// One map per created plan, holding the account name (when found) and the promotion link
		// shown on the result page.
		List<Map<String,Object>> retList = new ArrayList<Map<String,Object>>();
		if(partnerId == 0 || !ownsPartner(request, partnerId)){
			return "/mobile/weixin/weidu/shouquan";
		}

		try {
			// 需要带值，不然获取不到公众号列表
			if(bookId != 0 && chapterId != 0 && StringUtil.strNotNull(ids)){

				// The return path stored on each plan, for example bookId 12 and chapterId 345
				// give "12/345", later emitted as backUrl=book/12/345.
				String backVal = bookId + "/" + chapterId; 
				
				this.bookService.getBook(bookId); 
				
				// ids is a comma-separated list of spread account ids, for example "3,5" creates
				// two plans; a non-numeric entry makes parseInt throw, and plans added before it
				// stay added.
				String[] spreadIds = ids.split(",");
				for(int i = 0; i < spreadIds.length; i++){
					WeixinSpreadPlan spreadPlan = new WeixinSpreadPlan();
					spreadPlan.setBookId(bookId);
					spreadPlan.setPartnerId(partnerId);
					spreadPlan.setSpreadId(Integer.parseInt(spreadIds[i]));
					// Each plan gets a fixed site type, the authorized status, and today's zero
					// clock as both plan and pay date, with the partner recorded as operator.
					spreadPlan.setSiteId(EnumWeixinSiteType.LAI_KAN.getValue());
					spreadPlan.setCreateTime(new Date());
					spreadPlan.setStatus(EnumWeiduUserType.WEIDU_STATUS_AUTH.getValue());
					spreadPlan.setBackVal(backVal);
					spreadPlan.setPlanDate(DateUtil.getDayZeroClock(new Date(), 0));
					spreadPlan.setPayDate(DateUtil.getDayZeroClock(new Date(), 0));
					spreadPlan.setOperatorId(partnerId);
					
					// The plan is stored before the link is built, so the planId in the URL is
					// whatever id addPlan leaves on the object.
					this.weixinSpreadService.addPlan(spreadPlan);
					
					// The site's URI segment is inserted only when the plan's site id maps to a
					// known EnumWeixinSiteType; otherwise the link goes straight to the host root.
					StringBuffer spreadUrl = new StringBuffer("http://m.reader-site.example");
					EnumWeixinSiteType weixinSiteType = EnumWeixinSiteType.getWeixinSiteType(spreadPlan.getSiteId());
					if(weixinSiteType != null){
						spreadUrl.append(weixinSiteType.getSiteUri());
					}
					Map<String,Object>retMap = new HashMap<String,Object>();
					// accountName is left out of the map when no account matches the spread id, so
					// the view must allow it to be absent.
					WeiXinSpreadAccounts account = this.weiXinSpreadAccountsService.getAccount(spreadPlan.getSpreadId());
					if(account != null){
						retMap.put("accountName", account.getName());
					}
					// For spread 3, back value "12/345" and book 12, the link ends in
					// /weixin_ixletor?spread=3&backUrl=book/12/345&bookId=12&planId=..&publicId=..
					// after the site URI.
					spreadUrl.append("/weixin_ixletor?spread=").append(spreadPlan.getSpreadId());
					spreadUrl.append("&backUrl=book/").append(spreadPlan.getBackVal());
					spreadUrl.append("&bookId=").append(spreadPlan.getBookId());
					spreadUrl.append("&planId=").append(spreadPlan.getId());
					spreadUrl.append("&publicId=").append(spreadPlan.getWeixinId());
					LOGGER.info(spreadUrl.toString());
					retMap.put("spreadUrl", spreadUrl.toString());
					retList.add(retMap);
					
				}
				// Added only after the whole loop finishes, so an exception partway through leaves
				// retList off the model.
				model.addAttribute("retList", retList);
			}

		} catch (Exception e) {
			LOGGER.error("",e);
		}
		return "/mobile/weixin/weidu/tuiguang_site";
	}
	
	// 最近日报
	@RequestMapping(value = "/analytics/lastDay/partAcc")
	public String getPartAccList(@RequestParam(value = "partnerId", required = false, defaultValue = "0")int partnerId,
			HttpServletRequest request,
			Model model){

		// Outside WeChat only a logged-in staff user passes: no session user yields the 404 code
		// value and a non-staff user gets the authorization view.
		if(!UserCheckerInterceptor.checkWeixinBrowser(request)){
			UserVOOld userVO = this.getUserVO(request);
			if (userVO == null) {
				return EnumErrorCode.ERROR_404.getValue();
			}
			UserStaff staff = userService.getUserStaff(userVO.getId());
			if(staff == null){
				return "/mobile/weixin/weidu/shouquan";
			}
			
		}
		
		// Inside WeChat no staff check runs here, so ownsPartner is the only check for WeChat
		// users.
		if(partnerId == 0 || !ownsPartner(request, partnerId)){
			return "/mobile/weixin/weidu/shouquan";
		}
		List<Map<String, Object>> listPartner = new ArrayList<Map<String,Object>>();
		
		List<Map<String, Object>> accList = new ArrayList<Map<String,Object>>();
		
		// These summary values are overwritten for each partner element, so the model ends up with
		// the last element's figures.
		int partId = 0;
		int accCount =0;
		int uv =0;
		int pv =0;
		double realbi = 0;
		BigDecimal partMoney = new BigDecimal("0.00");
		String analyticParTime = null;
        try {
        	if(partnerId == 0){
        		return "/mobile/weixin/weidu/shouquan";
    		}
        	
        	// 获取一个userId 等于 被查看partnerId 的userId,吐出用户name,和imgUrl
        	WeixinSpreadPartner spreadParter = this.weixinSpreadService.getSpreadParter(partnerId);
        	// The partner's owning user supplies the header name and avatar; both attributes are
        	// skipped if either lookup finds nothing.
        	WeiduUser wdUser = null;
        	if(spreadParter != null){
        		wdUser = this.userService.getWdUserById(spreadParter.getUserId());
        	}
        	if(wdUser != null){
        		model.addAttribute("wdUserName", wdUser.getName());
        		model.addAttribute("wdUserImgUrl", wdUser.getImgUrl());
        	}
        	
        	// The response is read as text and parsed again below, so the endpoint is expected to
        	// return a JSON string that itself contains the array of partner rows.
        	JsonNode jsonNode = StringUtil.getJsonNodeFromUrl("http://m.reader-site.example/analytics/ajax/weidu/day/spread/partner?partnerId=" + partnerId);
    		JsonNode readValue = (JsonNode)objectMapper.readValue(jsonNode.asText(), JsonNode.class);
    		// A null tree renders the page with only the header attributes and no report figures.
    		if(readValue == null){
    			return "/mobile/weixin/weidu/weidu_myself";
    		}
    		Iterator<JsonNode> elements = readValue.elements();
    		while(elements.hasNext()){
    			JsonNode jNode = elements.next();
    			Map<String, Object> mapPartner = new HashMap<String, Object>();
    			// 计算比例
    			partId = jNode.get("partnerId").intValue();
    			// fcratio stays 0 when the partner row is unknown, which makes every amount 0; a
    			// stored ratio of 0 falls back to 70 percent.
    			WeixinSpreadPartner parter = weixinSpreadService.getSpreadParter(partId);
    			int fcratio = 0;
    			if(parter != null){
    				if(parter.getFcratio()!=0){
    					fcratio = parter.getFcratio();
    				}else{
    					fcratio = 70;
    				}
    			}
    			accCount = jNode.get("accCount").intValue();
    			uv = jNode.get("uv").intValue();
    			pv = jNode.get("pv").intValue();
    					
    			// A zero raw amount skips the conversion, so partMoney keeps the value from an
    			// earlier element or its initial 0.00.
    			if(Integer.parseInt(jNode.get("money").toString())!=0){
    	        	partMoney = getMoney(jNode.get("money").toString(), fcratio);
    			}
				// spreadAccList is optional per partner row; rows without it add no account
				// entries.
				JsonNode accNode = jNode.get("spreadAccList");
				if(accNode != null){
					Iterator<JsonNode> elements2 = accNode.elements();
	    			while(elements2.hasNext()){
	    				JsonNode next = elements2.next();
	    				Map<String, Object> accMap = new HashMap<String, Object>();
	    				accMap.put("partnerId", next.get("partnerId").intValue());
	    				int spreadId = next.get("accSpreadId").intValue();
	    				// Account number, avatar and creation time are looked up only for a
	    				// nonzero accSpreadId; getAccount returning null here throws into the
	    				// catch, and then none of the summary attributes below are set.
	    				if(spreadId != 0){
	    					accMap.put("accSpreadId", spreadId);
	    					WeiXinSpreadAccounts account = weiXinSpreadAccountsService.getAccount(spreadId);
		    				accMap.put("accNumber", account.getNumber());
		    				accMap.put("accImgUrl", account.getImgUrl());
		    				accMap.put("accCreatTime", account.getCreateTime());
	    				}
	    				
	    				accMap.put("accName", next.get("accName").asText());
	    				accMap.put("accUV", next.get("accUV").intValue());
	    				accMap.put("accPV", next.get("accPV").intValue());
	    				// Same conversion as the partner total, for example raw accMoney 1234 with
	    				// fcratio 70 gives 8.64.
	    				BigDecimal accMoney = MobileWeiduController.this.getMoney(next.get("accMoney").toString(), fcratio);
	    				accMap.put("accMoney", accMoney);
	    				accMap.put("analyticAccTime", next.get("analyticAccTime").asText());
	    				// The partner-level time shown on the page is the analyticAccTime of the
	    				// last account row processed.
	    				analyticParTime = next.get("analyticAccTime").asText();
	    				
	    				accList.add(accMap);
	    			}
				}
				
				
			
    		}
    		
    		// All summary attributes come from the last partner element, plus the account rows
    		// collected across every element.
    		model.addAttribute("partId", partId);
    		model.addAttribute("accCount", accCount);
    		model.addAttribute("uv", uv);
    		model.addAttribute("pv", pv);
    		model.addAttribute("money", partMoney);
    		model.addAttribute("analyticParTime", analyticParTime);
    		model.addAttribute("accList", accList);
		} catch (Exception e) {
			LOGGER.error("",e);
		}
        
        return "/mobile/weixin/weidu/weidu_myself";
        
	}
	
	@RequestMapping(value = "/analytics/history/partner")
	public String getPartHisDetail(
			@RequestParam(value = "partnerId", required = false, defaultValue = "0")int partnerId,
			@RequestParam(value = "accCount", required = false, defaultValue = "0")int accCount,
			@RequestParam(value = "uv", required = false, defaultValue = "0")int uv,
			@RequestParam(value = "pv", required = false, defaultValue = "0")int pv,
			@RequestParam(value = "money", required = false, defaultValue = "0.00")BigDecimal money,
			@RequestParam(value = "analyticParTime", required = false, defaultValue = "")String analyticParTime,
			@RequestParam(value = "beginDate", required = false, defaultValue = "")String beginDate,
			@RequestParam(value = "endDate", required = false, defaultValue = "")String endDate,
			HttpServletRequest request,
			Model model){
		
		List<Map<String, Object>> retList = new ArrayList<Map<String,Object>>();
		// Same staff fallback as the daily report: outside WeChat a logged-in staff user is
		// required.
		if(!UserCheckerInterceptor.checkWeixinBrowser(request)){
			UserVOOld userVO = this.getUserVO(request);
			if (userVO == null) {
				return EnumErrorCode.ERROR_404.getValue();
			}
			UserStaff staff = userService.getUserStaff(userVO.getId());
			if(staff == null){
				return "/mobile/weixin/weidu/shouquan";
			}
			
		}
		// There is no explicit partnerId 0 check here; ownsPartner decides, and it returns true
		// for any staff user.
		if(!ownsPartner(request, partnerId)){
			return "/mobile/weixin/weidu/shouquan";
		}
		
		try {
			// 没有日期,则取近一个月的报表
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			String bDate = null;
			String eDate = null;
			// Dates are passed on as given when present; otherwise the range defaults to the
			// DateUtil.get30DayZeroClock date through today's zero clock, both as yyyy-MM-dd.
			if(StringUtil.strNotNull(beginDate)){
				bDate = beginDate;
			}else{
				bDate = sdf.format(DateUtil.get30DayZeroClock(new Date()));
			}
			
			if(StringUtil.strNotNull(endDate)){
				eDate = endDate;
			}else{
				eDate = sdf.format(DateUtil.getDayZeroClock(new Date(), 0));
			}
			
			JsonNode jsonNode = null;
        	// The partner's history is requested with its id and the resolved date range in the
        	// query string.
        	if(partnerId != 0){
        		jsonNode = StringUtil.getJsonNodeFromUrl("http://m.reader-site.example/analytics/ajax/weidu/history/spread/partner?partnerId=" + partnerId + "&beginDate=" + bDate + "&endDate=" + eDate);
        	}
    		// The text-then-parse step is the same as in the daily report.
    		JsonNode readValue = (JsonNode)objectMapper.readValue(jsonNode.asText(), JsonNode.class);
    		if(readValue == null){
    			return "/mobile/weixin/weidu/baobiao";
    		}
    		Iterator<JsonNode> elements = readValue.elements();
    		while(elements.hasNext()){
    			JsonNode partNode = elements.next();
    			Map<String, Object> retMap = new HashMap<String,Object>();
    			int partId = partNode.get("partnerId").intValue();
    			retMap.put("partnerId", partId);
    			// Here fcratio stays 0 for an unknown partner, so that row's money becomes 0,
    			// while a stored 0 ratio becomes 70.
    			WeixinSpreadPartner parter = this.weixinSpreadService.getSpreadParter(partId);
    			int fcratio = 0;
    			if(parter != null){
    				if(parter.getFcratio()!=0){
    					fcratio = parter.getFcratio();
    				}else{
    					fcratio = 70;
    				}
    			}
    			retMap.put("uv", partNode.get("uv").intValue());
    			retMap.put("pv", partNode.get("pv").intValue());
    			BigDecimal partMoney = this.getMoney(partNode.get("money").toString(), fcratio);
				retMap.put("money", partMoney);
				retMap.put("analyticParTime", partNode.get("analyticParTime").asText());
				
				retList.add(retMap);
    		}
    		model.addAttribute("partHisList", retList);
    		model.addAttribute("partnerId", partnerId);
    		// These values are the request parameters echoed back so the page can show the summary
    		// passed from the daily view, not values from the history response.
    		model.addAttribute("accCount", accCount);
    		model.addAttribute("uv", uv);
    		model.addAttribute("pv", pv);
    		model.addAttribute("money", money);
    		model.addAttribute("analyticParTime", analyticParTime);
    		// The resolved dates, defaults included, go back to the page so its date pickers show
    		// the range actually queried.
    		model.addAttribute("beginDate", bDate);
    		model.addAttribute("endDate", eDate);
		} catch (Exception e) {
			LOGGER.error("",e);
		}
		
		return "/mobile/weixin/weidu/baobiao";
	}

	@RequestMapping(value = "/analytics/history/spreadAcc")
	public String getAccHisDetail(
			@RequestParam(value = "spreadId", required = false, defaultValue = "0")int spreadId,
			@RequestParam(value = "partnerId", required = false, defaultValue = "0")int partnerId,
			@RequestParam(value = "name", required = false, defaultValue = "")String name,
			@RequestParam(value = "uv", required = false, defaultValue = "0")int uv,
			@RequestParam(value = "pv", required = false, defaultValue = "0")int pv,
			@RequestParam(value = "money", required = false, defaultValue = "0.00")BigDecimal money,
			@RequestParam(value = "analyticAccDate", required = false, defaultValue = "")String analyticAccDate,
			@RequestParam(value = "beginDate", required = false, defaultValue = "")String beginDate,
			@RequestParam(value = "endDate", required = false, defaultValue = "")String endDate,
			HttpServletRequest request,
			Model model){
		
		if(!UserCheckerInterceptor.checkWeixinBrowser(request)){
			UserVOOld userVO = this.getUserVO(request);
			if (userVO == null) {
				return EnumErrorCode.ERROR_404.getValue();
			}
			UserStaff staff = userService.getUserStaff(userVO.getId());
			if(staff == null){
				return "/mobile/weixin/weidu/shouquan";
			}
			
		}
		// The account is loaded before the try so the ownership check can use the partner that
		// owns it.
		WeiXinSpreadAccounts spreadAccount = this.weiXinSpreadAccountsService.getAccount(spreadId);
		// Both the requested partner and the account's owning partner must pass ownsPartner; a
		// missing account or blank owner id becomes 0.
		if(!ownsPartner(request, partnerId) || !ownsPartner(request, spreadAccount == null ? 0 : StringUtil.str2Int0(spreadAccount.getPartnerId()))){
			return "/mobile/weixin/weidu/shouquan";
		}
		
		List<Map<String, Object>> retList = new ArrayList<Map<String,Object>>();
		try {
			// 没有日期,则取近一个月的报表
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			String bDate = null;
			String eDate = null;
			if(StringUtil.strNotNull(beginDate)){
				bDate = beginDate;
			}else{
				bDate = sdf.format(DateUtil.get30DayZeroClock(new Date()));
			}
			
			if(StringUtil.strNotNull(endDate)){
				eDate = endDate;
			}else{
				eDate = sdf.format(DateUtil.getDayZeroClock(new Date(), 0));
			}
			
        	JsonNode jsonNode = StringUtil.getJsonNodeFromUrl("http://m.reader-site.example/analytics/ajax/weidu/history/spread/accounts?spreadId=" + spreadId + "&beginDate=" + bDate + "&endDate=" + eDate);
    		JsonNode readValue = (JsonNode)objectMapper.readValue(jsonNode.asText(), JsonNode.class);
    		if(readValue == null){
    			return "/mobile/weixin/weidu/qudao_detail";
    		}
    		Iterator<JsonNode> elements = readValue.elements();
    		// accNumber is added only for a nonzero spreadId, and this second lookup repeats the
    		// one made before the try.
    		if(spreadId!=0){
		    	// 以spreadId 获取公众号号码
				WeiXinSpreadAccounts account = weiXinSpreadAccountsService.getAccount(spreadId);
				model.addAttribute("accNumber", account.getNumber());
    		}

			// 算出fcratio,计算金额
			WeixinSpreadPartner parter = this.weixinSpreadService.getSpreadParter(partnerId);
			int fcratio = 0;
			if(parter != null){
				if(parter.getFcratio()!=0){
					fcratio = parter.getFcratio();
				}else{
					fcratio = 70;
				}
			}else{
				fcratio = 70;
			}
    		
    		// Each history row becomes one map with the account id, traffic, converted money and
    		// the analytics time.
    		while(elements.hasNext()){
    			JsonNode accNode = elements.next();
    			Map<String, Object> retMap = new HashMap<String, Object>();
				retMap.put("accSpreadId", accNode.get("accSpreadId").intValue());
				retMap.put("accUV", accNode.get("accUV").intValue());
				retMap.put("accPV", accNode.get("accPV").intValue());
				BigDecimal accMoney = this.getMoney(accNode.get("accMoney").toString(), fcratio);
				retMap.put("accMoney", accMoney);
				retMap.put("analyticAccTime", accNode.get("analyticAccTime").asText());

				retList.add(retMap);
    		}
    		// The list comes from the response; the other attributes echo the request or the
    		// resolved dates.
    		model.addAttribute("accHisList", retList);
    		model.addAttribute("spreadId", spreadId); 
    		model.addAttribute("partnerId", partnerId);
    		model.addAttribute("name", name);
    		model.addAttribute("uv", uv);
    		model.addAttribute("pv", pv);
    		model.addAttribute("money", money);
    		model.addAttribute("analyticAccDate", analyticAccDate);
    		model.addAttribute("beginDate", bDate);
    		model.addAttribute("endDate", eDate);

		} catch (Exception e) {
			LOGGER.error("",e);
		}
		return "/mobile/weixin/weidu/qudao_detail";
	}

	/**
	 * 收益明细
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
	@RequestMapping(value = "/analytics/history/incomeDetail")
	public String getIncomeDetail(@RequestParam(value = "partnerId", required = false, defaultValue = "0")int partnerId,
			@RequestParam(value = "incomeTotal", required = false, defaultValue = "-1")double incomeTotal,
			@RequestParam(value = "blanceTotal", required = false, defaultValue = "-1")double blanceTotal,
			@RequestParam(value = "notBlanceTotal", required = false, defaultValue = "-1")double notBlanceTotal,
			@RequestParam(value = "beginDate", required = false, defaultValue = "")String beginDate,
			@RequestParam(value = "endDate", required = false, defaultValue = "")String endDate,
			HttpServletRequest request,
			Model model){

		// Same access gate as the other report pages.
		if(!UserCheckerInterceptor.checkWeixinBrowser(request)){
			UserVOOld userVO = this.getUserVO(request);
			if (userVO == null) {
				return EnumErrorCode.ERROR_404.getValue();
			}
			UserStaff staff = userService.getUserStaff(userVO.getId());
			if(staff == null){
				return "/mobile/weixin/weidu/shouquan";
			}
			
		}
		
		// Partner 0 is refused before any lookup.
		if(partnerId == 0 || !ownsPartner(request, partnerId)){
			return "/mobile/weixin/weidu/shouquan";
		}
		
		try {
			// 获取一个userId 等于 被查看partnerId 的userId,吐出用户name,和imgUrl
			WeixinSpreadPartner spreadParter = this.weixinSpreadService.getSpreadParter(partnerId);
			WeiduUser wdUser = null;
			if(spreadParter != null){
				wdUser = this.userService.getWdUserById(spreadParter.getUserId());
			}
			if(wdUser != null){
				model.addAttribute("wdUserName", wdUser.getName());
				model.addAttribute("wdUserImgUrl", wdUser.getImgUrl());
			}

			// 没有日期,则取近一个月的报表
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			String bDate = null;
			String eDate = null;
			if(StringUtil.strNotNull(beginDate)){
				bDate = beginDate;
			}else{
				bDate = sdf.format(DateUtil.get30DayZeroClock(new Date()));
			}

			if(StringUtil.strNotNull(endDate)){
				eDate = endDate;
			}else{
				eDate = sdf.format(DateUtil.getDayZeroClock(new Date(), 0));
			}

			// 获取 总收益, 已结算, 待结算 
			Object[] allTotal = null;
			allTotal = this.getAllTotal(partnerId, beginDate, endDate);
			// getAllTotal always returns three slots: income, balance, and their difference.
			if(allTotal != null && allTotal.length >= 3){
				model.addAttribute("incomeTotal", allTotal[0]);
				model.addAttribute("blanceTotal", allTotal[1]);
				model.addAttribute("notBlanceTotal", allTotal[2]);
			}

			// The pay log entries are queried with the resolved range, defaults included.
			ResultFilter<WeiduPayLog> rf = this.wdPayLogService.getWdPayLog(partnerId, bDate, eDate);
			List<WeiduPayLog> retList = rf.getItems();
			model.addAttribute("wdPayLogList", retList);

			model.addAttribute("beginDate", bDate);
			model.addAttribute("endDate", eDate);
			model.addAttribute("partnerId", partnerId);
		} catch (Exception e) {
			LOGGER.error("",e);
		}

		return "/mobile/weixin/weidu/shouru";
	}
	
	/**
	 * 结算明细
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
	@RequestMapping(value = "/analytics/history/blanceDetail")
	public String getBlanceDetail(@RequestParam(value = "partnerId", required = false, defaultValue = "0")int partnerId,
			@RequestParam(value = "incomeTotal", required = false, defaultValue = "-1")double incomeTotal,
			@RequestParam(value = "blanceTotal", required = false, defaultValue = "-1")double blanceTotal,
			@RequestParam(value = "notBlanceTotal", required = false, defaultValue = "-1")double notBlanceTotal,
			@RequestParam(value = "beginDate", required = false, defaultValue = "")String beginDate,
			@RequestParam(value = "endDate", required = false, defaultValue = "")String endDate,
			HttpServletRequest request,
			Model model){

		// Same access gate as the income detail page.
		if(!UserCheckerInterceptor.checkWeixinBrowser(request)){
			UserVOOld userVO = this.getUserVO(request);
			if (userVO == null) {
				return EnumErrorCode.ERROR_404.getValue();
			}
			UserStaff staff = userService.getUserStaff(userVO.getId());
			if(staff == null){
				return "/mobile/weixin/weidu/shouquan";
			}
			
		}
		
		if(partnerId == 0 || !ownsPartner(request, partnerId)){
			return "/mobile/weixin/weidu/shouquan";
		}
		
		try {
			// 获取一个userId 等于 被查看partnerId 的userId,吐出用户name,和imgUrl
			WeixinSpreadPartner spreadParter = this.weixinSpreadService.getSpreadParter(partnerId);
			WeiduUser wdUser = null;
			if(spreadParter != null){
				wdUser = this.userService.getWdUserById(spreadParter.getUserId());
			}
			if(wdUser != null){
				model.addAttribute("wdUserName", wdUser.getName());
				model.addAttribute("wdUserImgUrl", wdUser.getImgUrl());
			}

			// 没有日期,则取近一个月的报表
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			String bDate = null;
			String eDate = null;
			if(StringUtil.strNotNull(beginDate)){
				bDate = beginDate;
			}else{
				bDate = sdf.format(DateUtil.get30DayZeroClock(new Date()));
			}

			if(StringUtil.strNotNull(endDate)){
				eDate = endDate;
			}else{
				eDate = sdf.format(DateUtil.getDayZeroClock(new Date(), 0));
			}

			// 获取 总收益, 已结算, 待结算 
			Object[] allTotal = null;
			allTotal = this.getAllTotal(partnerId, beginDate, endDate);
			// Totals are the same three figures as on the income page.
			if(allTotal != null && allTotal.length >= 3){
				model.addAttribute("incomeTotal", allTotal[0]);
				model.addAttribute("blanceTotal", allTotal[1]);
				model.addAttribute("notBlanceTotal", allTotal[2]);
			}

			// Differs from the income page only in the service query and the attribute name used
			// for the list.
			ResultFilter<WeiduPayLog> rf = this.wdPayLogService.getBlanceHis(partnerId, bDate, eDate);
			List<WeiduPayLog> retList = rf.getItems();
			model.addAttribute("blanceHisList", retList);

			model.addAttribute("beginDate", bDate);
			model.addAttribute("endDate", eDate);
			model.addAttribute("partnerId", partnerId);
		} catch (Exception e) {
			LOGGER.error("",e);
		}

		return "/mobile/weixin/weidu/jiesuan";
	}
	
	/**
	 * 可查看、操作该合作方：员工，或微信内微读登录(WEIDU_LOGIN_USER)的合作方本人
	 */
	private boolean ownsPartner(HttpServletRequest request, int partnerId) {
		// Any logged-in staff user may view or act on any partner, so the id is not checked for
		// staff.
		UserVOOld userVO = this.getUserVO(request);
		if (userVO != null && userService.getUserStaff(userVO.getId()) != null) {
			return true;
		}
		// Otherwise the WeChat user is found by the openId stored in the WEIDU_LOGIN_USER cookie
		// and must be the user recorded on the partner; a missing user or partner yields false.
		WeiduUser wdUser = userService.getWdUserByOpenId(CookieUtil.getCookieValue(request, "WEIDU_LOGIN_USER"));
		WeixinSpreadPartner partner = this.weixinSpreadService.getSpreadParter(partnerId);
		return wdUser != null && partner != null && partner.getUserId() == wdUser.getId();
	}

	/**
	 * 取所有加总的值
	 * @param partnerId 查看人
	 * @param staTime 起始日期
	 * @param endTime 结束日期
	 * @return
	 */
 	public Object[] getAllTotal(int partnerId, String staTime, String endTime){
		// Slot 0 holds total income and slot 1 total balance, each as a String from the first
		// query row or 0.0 when there is no row or the row is null; slot 2 is a BigDecimal.
		Object [] allTotal = new Object[3];
		List incomeAll = this.wdPayLogService.getIncomeTotal(partnerId, staTime, endTime);
 		if(incomeAll != null && incomeAll.size()>0){
 			if(incomeAll.get(0) != null){
 				allTotal[0] = incomeAll.get(0).toString();
 			}else{
 				allTotal[0] = 0.0;
 			}
 			
 		}else{
 			allTotal[0] = 0.0;
 		}
 		List blanceAll = this.wdPayLogService.getBlanceTotal(partnerId, staTime, endTime);
 		if(blanceAll != null && blanceAll.size()>0){
			if(blanceAll.get(0) != null){
 				allTotal[1] = blanceAll.get(0).toString();
 			}else{
 				allTotal[1] = 0.0;
 			}
 		}else{
 			allTotal[1] = 0.0;
 		}
 		
		// Both slots are rebuilt from their text, so a String and a Double 0.0 are handled alike,
		// for example income "150.50" and balance 0.0 give 150.50 pending.
		BigDecimal income = new BigDecimal(allTotal[0].toString());
		BigDecimal blance = new BigDecimal(allTotal[1].toString());
		allTotal[2] = income.subtract(blance);//相减
		
 		return allTotal;
 	}

 	/**
 	 * 根据比例算出金额(带 元 单位)
 	 * @param realbiStr 原始报表数字
 	 * @param fcratio 分成比例
 	 * @return
 	 */
	public BigDecimal getMoney(String realbiStr, int fcratio){
		// realbiStr must be plain numeric text such as a JSON number's toString; the amount is
		// treated as hundredths of a yuan.
		BigDecimal realbi = new BigDecimal(realbiStr);
		// The ratio becomes a two-decimal fraction, for example 70 gives 0.70, and the text round
		// trip avoids float noise in the BigDecimal.
		float num = fcratio / 100.0F;//转化成float
        DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
        String s = df.format(num);
        BigDecimal scale = new BigDecimal(s);
        // With raw 1234 and ratio 0.70 the product is 863.80, carrying the sum of both scales.
        BigDecimal multiply = realbi.multiply(scale);
        BigDecimal rbitomoney = new BigDecimal(Double.toString(100));
        // The two-argument divide keeps the product's scale and rounds half up (mode 4), so 863.80
        // / 100 = 8.638 becomes 8.64.
        BigDecimal divide = multiply.divide(rbitomoney,4);
        return divide;
	}
	
}
