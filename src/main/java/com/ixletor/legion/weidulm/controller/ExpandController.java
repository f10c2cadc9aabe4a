/*
 * Serves the public landing links for channel orders under /wd/ and /weidulm-expand/. Each entry
 * writes the order id into the channel cookie with type "0", records a visit through
 * AccessRecordService, and returns a redirect to a reading page. When checkWeixinBrowser matches,
 * the redirect goes through /wx/weixin_ixletor_base with a hidden flag and the real target as
 * backUrl. These cookies are the ones WeiDuConstats reads back later.
 */
package com.ixletor.legion.weidulm.controller;

import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;
import com.ixletor.legion.mobile.web.controller.IndexController;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.weidulm.common.WeiDuConstats;
import com.ixletor.legion.weidulm.entity.Channel;
import com.ixletor.legion.weidulm.entity.ChannelOrder;
import com.ixletor.legion.weidulm.entity.WeiDulmUser;
import com.ixletor.legion.weidulm.service.AccessRecordService;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.wxspread.service.WeiXinSpreadBaseService;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping({"/weidulm-expand/","/wd/"})
@Controller
public class ExpandController extends WingsBaseController {

	private static final Logger log = LoggerFactory.getLogger(WeiDuConstats.WEIDU_LOGGER);
	@Resource
	private IndexController indexController;
	@Resource
	private AccessRecordService accessRecordService;
	@Resource
	private WeiXinSpreadBaseService weiXinSpreadBaseService;
	

	/**
	 * @description 快码入口
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@Deprecated
	@RequestMapping("/km/")
	public void kmIndex(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Writes "-1" through the boolean overload of setCookie rather than with COOKIE_EXPIRY;
		// getWeiDuCookie then returns -1 for this visitor.
		CookieUtil.setCookie(request, response, WeiDuConstats.EXPANDCHANNEL_COOKIE_KEY, "-1", true);
		CookieUtil.setCookie(request, response, WeiDuConstats.CHANNEL_TYPE_COOKIE_KEY, "0", WeiDuConstats.COOKIE_EXPIRY);
		indexController.kuaiMaPage(request, response, "index", 1);
	}
	

	/**
	 * @description 投放地址
	 * @param channelOrder 渠道订单
	 * @param bookId 书ID
	 * @param chapterId 章节ID
	 * @param response
	 * @param request
	 * @return 
	 */
	@RequestMapping("{channelOrder}/{bookId}/{chapterId}")
	public String index(
			@PathVariable String channelOrder,
			@PathVariable int bookId, 
			@PathVariable int chapterId, 
			HttpServletResponse response, 
			HttpServletRequest request) {

		// Both cookies are written before the path value is parsed, so a non-numeric channelOrder
		// is still stored in the cookie and then makes Integer.valueOf throw.
		CookieUtil.setCookie(request, response, WeiDuConstats.EXPANDCHANNEL_COOKIE_KEY, channelOrder, WeiDuConstats.COOKIE_EXPIRY);
		CookieUtil.setCookie(request, response, WeiDuConstats.CHANNEL_TYPE_COOKIE_KEY, "0", WeiDuConstats.COOKIE_EXPIRY);
		
		String backUrl = "redirect:";
		ChannelOrder order = channelService.getChannelOrderById(Integer.valueOf(channelOrder));
		WeiDulmUser weiDulmUser = weiDuUserService.getById(order.getUserId());
		String hidden = "false";
		// hidden becomes "true" only when the order's owner exists and has accountNature 0; a
		// missing owner keeps "false".
		if( weiDulmUser != null && weiDulmUser.getAccountNature() == 0 ){
			hidden = "true";
		}
		if (UserCheckerInterceptor.checkWeixinBrowser(request)) {
			// Example: owner with accountNature 0, book 12, chapter 3 gives
			// redirect:/wx/weixin_ixletor_base?hidden=true&backUrl=/wx/book/12/3.
			backUrl += "/wx/weixin_ixletor_base?hidden="+hidden+"&backUrl=/wx/book/" + bookId + "/" + chapterId;
		} else {
			backUrl += "/wx/book/" + bookId + "/" + chapterId;
		}

		// The visit is recorded only after the lookups succeed, so a request that fails earlier
		// counts nothing.
		accessRecordService.add(Integer.valueOf(channelOrder));
		return backUrl;
	}

	
	/**
	 * @description 首页投放地址
	 * @param channelOrder
	 * @param response
	 * @param request
	 * @return
	 */
	@RequestMapping("{channelOrder}")
	public String index(@PathVariable String channelOrder, HttpServletResponse response,HttpServletRequest request) {
		
		CookieUtil.setCookie(request, response, WeiDuConstats.EXPANDCHANNEL_COOKIE_KEY, channelOrder, WeiDuConstats.COOKIE_EXPIRY);
		CookieUtil.setCookie(request, response, WeiDuConstats.CHANNEL_TYPE_COOKIE_KEY, "0", WeiDuConstats.COOKIE_EXPIRY);

		int channelOrderId = Integer.valueOf(channelOrder);
		ChannelOrder order = channelService.getChannelOrderById(channelOrderId);
		// The order's bookId holds a recommendation id, set from recommendId in
		// ChannelController.addChannelOrder; the recommendation supplies the real book and
		// chapter.
		int recommend = order.getBookId();
		WeiXinRecommend weiXinRecommend = weiXinRecommendService.getObjById(recommend);
		int bookId = weiXinRecommend.getItemId();
		int chapterId = weiXinRecommend.getChapterId();
		WeiDulmUser weiDulmUser = weiDuUserService.getById(order.getUserId());
		String hidden = "false";
		if( weiDulmUser != null && weiDulmUser.getAccountNature() == 0 ){
			hidden = "true";
		}
		
		String backUrl = "redirect:";
		String readUrl = "/wx/book/" + bookId + "/" + chapterId;
		
		if (UserCheckerInterceptor.checkWeixinBrowser(request)) {
			
			//对分销用户做特殊处理
			if( null != weiDulmUser && weiXinSpreadBaseService.isSpread(weiDulmUser.getId())){
				readUrl = "/wxsp/book/" + bookId + "/" + chapterId ;
				readUrl += "/0_"+channelOrderId;
			}
			backUrl += "/wx/weixin_ixletor_base?hidden="+hidden+"&backUrl="+readUrl ;
		} else {
			backUrl +=  readUrl;
		}
		accessRecordService.add(channelOrderId);
		return backUrl;
	}
	
	/**
	 * 
	 * @description 阅读
	 * @param channelId
	 * @param response
	 * @param request
	 * @return
	 */
	@RequestMapping("read/{channelId}")
	public String read(@PathVariable int channelId, HttpServletResponse response,HttpServletRequest request) {
		// Reuses the first existing order for the channel; only when the channel has none is a new
		// order created, owned by the channel's user.
		List<ChannelOrder> list = channelService.channelOrderList(channelId);
		ChannelOrder channelOrder = null;
		if( list != null && list.size() > 0) {
			channelOrder = list.get(0);
		} else {
			Channel channel = channelService.getById(channelId);;
			channelOrder  = new ChannelOrder();
			channelOrder.setCreateTime(new Date());
			channelOrder.setChannelId(channelId);
			channelOrder.setUserId(channel.getWeiduUserId());
			channelService.addChannelOrder(channelOrder);;
		}
		//记录访问量
		accessRecordService.add(channelOrder.getId());
		
		// Uses the id of the reused or newly added order, so later reads of the cookie attribute
		// the visitor to that order.
		CookieUtil.setCookie(request, response, WeiDuConstats.EXPANDCHANNEL_COOKIE_KEY, channelOrder.getId()+"", WeiDuConstats.COOKIE_EXPIRY);
		CookieUtil.setCookie(request, response, WeiDuConstats.CHANNEL_TYPE_COOKIE_KEY, "0", WeiDuConstats.COOKIE_EXPIRY);
		String backUrl = "redirect:";
		WeiDulmUser weiDulmUser = weiDuUserService.getById(channelOrder.getUserId());
		String hidden = "false";
		if( weiDulmUser != null && weiDulmUser.getAccountNature() == 0 ){
			hidden = "true";
		}
		if (UserCheckerInterceptor.checkWeixinBrowser(request)) {
			// Unlike the other entries, this one lands on the site root (/wx/ or /) rather than on
			// a book.
			backUrl += "/wx/weixin_ixletor_base?hidden="+hidden+"&backUrl=/wx/";
		} else {
			backUrl += "/";
		}
		return backUrl;
	}
}
