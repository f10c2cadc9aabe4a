/*
 * Serves the personal centre for the spread channel: top-up history, purchase history and the
 * reader's viewing footprints. Each endpoint resolves the user from the request first and, without
 * one, returns only a login URL carrying its own path as backUrl. The two money endpoints page
 * through records ten at a time and let the mobile user service annotate each record with the site
 * as a string. The footprint endpoint maps visit records to spread entries by live id.
 */
package com.ixletor.legion.wxspread.web.api;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IMobileUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.entity.Visitor;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.money.EnumPayViewType;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.web.vo.MoneyVO;
import com.ixletor.legion.weidulm.service.ChannelService;
import com.ixletor.legion.weixin.service.IWeiXinRecommendService;
import com.ixletor.legion.wxspread.service.WeiXinSpreadBaseService;
import com.ixletor.legion.wxspread.web.vo.SpreadDTO;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 个人中心
 */
@RestController
@RequestMapping("/wxsp/api/i")
public class WeiXinSpreadUserApiController {

	@Resource
	private MobileBaseService mobileBaseService;

	@Resource
	private IMobileUserService mobileUserService;

	@Resource
	private INewMoneyService newMoneyService;
	
	@Resource
	private IAttributeService attributeService;
	
	@Resource
	private ChannelService channelService;
	
	@Resource
	private IWeiXinRecommendService weiXinRecommendService;
	
	@Resource
	private WeiXinSpreadBaseService weiXinSpreadBaseService;

	/**
	 * 
	 * 充值记录(登录)
	 * 
	 */
	@RequestMapping(value = "/paylogs", method = { RequestMethod.GET, RequestMethod.POST })
	public PageResult getPayLogs(HttpServletRequest request, HttpServletResponse response,
			@RequestParam(required = false, defaultValue = "0") int site,
			@RequestParam(required = false, defaultValue = "1") int page) {

		PageResult pr = new PageResult();
		pr.put("site", site);

		UserVOOld userVO = mobileBaseService.getUserVO(request);
		if (null == userVO) {
			pr.setUrl("/wx/weixin_ixletor_base?backUrl=/wxsp/api/i/paylogs");
			return pr;
		}

		// Top-up records only; the two nulls leave the other filters open, and 10 is the page size
		// used for the requested page.
		ResultFilter<MoneyVO> moneys = newMoneyService.listUserMoneyByType(userVO.getId(), EnumPayViewType.TOPUP, null, null, 10,
				page);

		// 添加备注
		for (MoneyVO moneyVO : moneys.getItems()) {
			// Annotates each record in place; the site is passed as a string.
			mobileUserService.setObjectContentForWxSpread(moneyVO, null, site+"");
		}

		pr.put("moneys", moneys);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}

	/**
	 * 
	 * 购买记录(登录后)
	 * 
	 */
	@RequestMapping(value = "/buylogs", method = { RequestMethod.GET, RequestMethod.POST })
	public PageResult getBuyLogs(HttpServletRequest request, HttpServletResponse response,
			@RequestParam(required = false, defaultValue = "0") int site,
			@RequestParam(required = false, defaultValue = "1") int page) {

		PageResult pr = new PageResult();
		pr.put("site", site);

		UserVOOld userVO = mobileBaseService.getUserVO(request);
		if (null == userVO) {
			pr.setUrl("/wx/weixin_ixletor_base?backUrl=/wxsp/api/i/buylogs");
			return pr;
		}

		// 查询购买记录
		ResultFilter<MoneyVO> moneys = newMoneyService.listBuyLogsOfUser(userVO.getId(), null, null, 10, page);

		// Unlike the top-up list, this one is checked for null. A null result is still put into
		// the response as moneys.
		if (moneys != null) {
			// 添加备注
			for (MoneyVO moneyVO : moneys.getItems()) {
				mobileUserService.setObjectContentForWxSpread(moneyVO, null, site+"");
			}
		}

		pr.put("moneys", moneys);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * 
	 * 我的足迹(浏览记录)
	 * 
	 */
	@RequestMapping(value = "/scanlogs", method = { RequestMethod.GET, RequestMethod.POST })
	public PageResult getScanLogs(HttpServletRequest request, HttpServletResponse response,
			@RequestParam(required = false, defaultValue = "0") int site,
			@RequestParam(required = false, defaultValue = "1") int page) {

		PageResult pr = new PageResult();
		pr.put("site", site);

		UserVOOld userVO = mobileBaseService.getUserVO(request);
		if (null == userVO) {
			pr.setUrl("/wx/weixin_ixletor_base?backUrl=/wxsp/api/i/scanlogs");
			return pr;
		}
		
		// Stays 0 when there are no visits, so clients see an empty list with totalPage 0.
		int totalPage = 0;
		
		List<SpreadDTO> list = new ArrayList<SpreadDTO>();
		
		// Visits to objects of type WEIXIN_RECOMMEND for this user, ten per page. The 0 passed as
		// the second argument is handed to the service unchanged.
		ResultFilter<Visitor> rf = attributeService.listVisitor(userVO.getId(), 0, EnumObjectType.WEIXIN_RECOMMEND, page, 10);
		
		if (null != rf && null != rf.getItems() && rf.getItems().size() > 0) {
			totalPage = rf.getPageCount();
			List<Visitor> visitorList = rf.getItems();
			
			for (Visitor visitor : visitorList) {
				// The visited object's id is used as a live id to look up the spread entry.
				int liveId = visitor.getObjectId();

				SpreadDTO dto = weiXinSpreadBaseService.getSpreadByLiveId(liveId);
				// Live ids with no spread entry are dropped, so a page can hold fewer than ten
				// items while totalPage still counts raw visit pages.
				if (null != dto) {
					list.add(dto);
				}
			}
		}
		
		pr.put("visitor", list);
		pr.put("page", page);
		pr.put("totalPage", totalPage);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
}
