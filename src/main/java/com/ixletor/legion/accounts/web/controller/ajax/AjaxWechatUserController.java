/*
 * Serves the JSON endpoints of a signed-in WeChat user's personal area: account balance, book
 * cards, shelf, reading history, top-up and purchase logs, tickets, messages and collected lives,
 * plus the auto-subscribe toggle and mobile binding. Nearly every handler first asks
 * MobileBaseService.isLogin about the request. If that fails, it returns a PageResult that holds
 * only a login URL with a backUrl and leaves the status unset. Otherwise it resolves the current
 * user with getUserVO and hands the user id to one of the injected services. Results go into the
 * PageResult under fixed keys, and SUCCESS is set only on the success path. Paged lists always ask
 * for 10 items per page.
 */
package com.ixletor.legion.accounts.web.controller.ajax;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.UserThirdpart;
import com.ixletor.legion.accounts.service.IMobileUserService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.bookpack.entity.BookPackCard;
import com.ixletor.legion.bookpack.service.BookPackCardService;
import com.ixletor.legion.enums.EnumMotieTicketStatus;
import com.ixletor.legion.enums.activity.EnumRedPacketType;
import com.ixletor.legion.enums.mobile.ios.EnumIphoneMessageType;
import com.ixletor.legion.enums.mobile.ios.EnumIphoneQuestionType;
import com.ixletor.legion.enums.money.EnumPayViewType;
import com.ixletor.legion.enums.writing.EnumFollowStatus;
import com.ixletor.legion.live.service.UserCollectLiveService;
import com.ixletor.legion.mobile.android.entity.IphoneMessageV1;
import com.ixletor.legion.mobile.service.IIphoneMessageService;
import com.ixletor.legion.money.entity.MotieTicketV2;
import com.ixletor.legion.money.service.IBuyChapterService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.ITicketService;
import com.ixletor.legion.money.web.vo.MoneyVO;
import com.ixletor.legion.utils.Validation;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/wx/ajax/i")
public class AjaxWechatUserController {

    private static final Logger LOGGER = LoggerFactory.getLogger(AjaxWechatUserController.class);

	@Resource
	private MobileBaseService mobileBaseService;
	@Resource
	private IMobileUserService mobileUserService;
	@Resource
	private IBuyChapterService buyChapterService;
	@Resource
	private INewMoneyService newMoneyService;
	@Resource
	private IUserService userService;
	@Resource
	private ITicketService ticketService;
	@Resource
	private BookPackCardService bookPackCardService;
	@Resource
	private IIphoneMessageService iphoneMessageService;
	@Resource
	private UserCollectLiveService userCollectLiveService;

	/**
	 * 验证是否登录
	 * @param request
	 * @param response
	 * @param model
	 * @param backUrl
	 * @return PageResult
	 */
	@RequestMapping(value = "/checkuser", method = RequestMethod.GET)
	public PageResult checkUser(HttpServletRequest request,HttpServletResponse response,Model model,@RequestParam(required=false,defaultValue="/wx") String backUrl){
		PageResult pr = new PageResult();
		if(!mobileBaseService.isLogin(request)){
			// With the default backUrl an anonymous caller gets /wx/accounts/login?backUrl=/wx,
			// and the status stays unset, so the client must treat a present url as a redirect.
			pr.setUrl("/wx/accounts/login?backUrl="+backUrl);
			return pr;
		}
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * 获取账户余额
	 * @param request
	 * @param response
	 * @param model
	 * @param backUrl
	 * @return PageResult
	 */
	@RequestMapping(value = "/balances", method = RequestMethod.GET)
	public PageResult getAccountBalances(HttpServletRequest request,HttpServletResponse response,Model model,@RequestParam(required=false,defaultValue="/wx") String backUrl){
		PageResult pr = new PageResult();
		// The balance stays 0 for anonymous callers, so this endpoint answers SUCCESS with 0
		// instead of redirecting to login.
		int balances =0;
		if(mobileBaseService.isLogin(request)){
			UserVOOld userVO=mobileBaseService.getUserVO(request);
			balances = newMoneyService.getAccountBalances(userVO.getId());
		}
		pr.put("balances", balances);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * 获取书券
	 * @param request
	 * @param model
	 * @param page
	 * @return PageResult
	 */
	@RequestMapping(value = "/mycard", method = RequestMethod.GET)
	public PageResult getCardList(HttpServletRequest request,Model model,@RequestParam(required=false,defaultValue="1")int page) {
		PageResult pr = new PageResult();
		if(!mobileBaseService.isLogin(request)){
			pr.setUrl("/wx/accounts/login?backUrl=/wx/i/mycard");
			return pr;
		}
		UserVOOld userVO=mobileBaseService.getUserVO(request);
		// Requests the user's cards with the flag true, 10 per page; the whole ResultFilter, items
		// and paging included, is stored under cardSize and not a count.
		ResultFilter<BookPackCard> cardList =bookPackCardService.getBookPackCard(userVO.getId(), true, 10, page);
		pr.put("cardSize", cardList);
		pr.put("user", userVO);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * 获取我的书架上的书
	 * @param request
	 * @param model
	 * @param sorts
	 * @param page
	 * @return PageResult
	 */
	@RequestMapping(value = "/shelf", method = RequestMethod.GET)
	public PageResult getMyShelfBooks(HttpServletRequest request, Model model,@RequestParam(required = false, defaultValue = "0") byte sorts, @RequestParam(required = false, defaultValue = "1") int page) {
		PageResult pr = new PageResult();
		if(!mobileBaseService.isLogin(request)){
			pr.setUrl("/wx/accounts/login?backUrl=/wx/i/shelf");
			return pr;
		}
		
		//获取用户信息
		UserVOOld userVO=mobileBaseService.getUserVO(request);
		
		// A sorts code that EnumFollowStatus.getEnum does not recognise yields null and falls back
		// to NORMAL, so any unknown byte still lists the normal shelf.
		EnumFollowStatus status = EnumFollowStatus.getEnum(sorts);
		if (status == null) {
			status = EnumFollowStatus.NORMAL;
		}
		Map<String, Object> shelfMap = mobileUserService.getPersonalShelf(userVO, status,page, 10);
		// Only the followBooks entry of the service map is copied into the result; any other
		// entries are dropped.
		pr.put("followBooks", shelfMap.get("followBooks"));
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	/**
	 * 获取阅读记录
	 * @param request
	 * @param model
	 * @param page
	 * @return PageResult
	 */
	@RequestMapping(value = "/reading", method = RequestMethod.GET)
	public PageResult getReadingRecord(HttpServletRequest request, Model model,@RequestParam(required = false, defaultValue = "1") int page) {
		PageResult pr = new PageResult();
		if(!mobileBaseService.isLogin(request)){
			pr.setUrl("/wx/accounts/login?backUrl=/wx/i/reading");
			return pr;
		}
		//获取用户信息
		UserVOOld userVO=mobileBaseService.getUserVO(request);
		// As with the shelf, only recentlyBooks is taken from the returned map.
		Map<String, Object> resultMap = mobileUserService.getRecentReadingBooks(userVO.getId(),page, 10);
		pr.put("recentlyBooks", resultMap.get("recentlyBooks"));
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * 设置和取消自动订阅
	 * @param request
	 * @param model
	 * @param bookId
	 * @param backUrl
	 * @return PageResult
	 */
	@RequestMapping(value = "/autofeed", method = RequestMethod.POST)
	public PageResult modifyAutoFeeds(HttpServletRequest request,Model model,@RequestParam int bookId,@RequestParam(required=false,defaultValue = "/wx/i/feeds") String backUrl) { 
		PageResult pr = new PageResult();
		if(!mobileBaseService.isLogin(request)){
			pr.setUrl("/wx/accounts/login?backUrl="+backUrl);
			return pr;
		}
		UserVOOld userVO=mobileBaseService.getUserVO(request);
		// The request carries no wanted state, so each POST flips the current one: if the book is
		// not auto-subscribed it is added, otherwise cancelled, and posting twice restores the
		// original setting.
		boolean auto = buyChapterService.isAutoSubscribe(userVO.getId(), bookId);
		if (!auto) {
			buyChapterService.addAutoSubscribe(userVO.getId(),bookId);
		} else {
			buyChapterService.cancelAutoSubscribe(userVO.getId(),bookId);
		}
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * 查看支付记录
	 * @param request
	 * @param model
	 * @param page
	 * @return PageResult
	 */
	@RequestMapping(value = "/paylogs", method = RequestMethod.GET)
	public PageResult getPayLogs(HttpServletRequest request, Model model,@RequestParam(required = false, defaultValue = "1") int page) {
		PageResult pr = new PageResult();
		if(!mobileBaseService.isLogin(request)){
			pr.setUrl("/wx/accounts/login?backUrl=/wx/i/paylogs");
			return pr;
		}
		UserVOOld userVO=mobileBaseService.getUserVO(request);
		// Asks only for TOPUP records, with both null filters, 10 per page. Each item is then
		// passed to setObjectContentForWX, whose result, if any, is not used, so items are sent as
		// that call leaves them.
		ResultFilter<MoneyVO> moneys = newMoneyService.listUserMoneyByType(userVO.getId(), EnumPayViewType.TOPUP, null, null, 10, page);
		
		for (MoneyVO moneyVO : moneys.getItems()) {
			mobileUserService.setObjectContentForWX(moneyVO, null);
		}
		pr.put("moneys", moneys);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}

	/**
	 * 查看购买记录
	 * @param request
	 * @param model
	 * @param page
	 * @return PageResult
	 */
	@RequestMapping(value = "/buylogs", method = RequestMethod.GET)
	public PageResult getBuyLogs(HttpServletRequest request, Model model,@RequestParam(required = false, defaultValue = "1") int page) {
		PageResult pr = new PageResult();
		if(!mobileBaseService.isLogin(request)){
			pr.setUrl("/wx/accounts/login?backUrl=/wx/i/buylogs");
			return pr;
		}
		UserVOOld userVO=mobileBaseService.getUserVO(request);
		ResultFilter<MoneyVO> moneys = newMoneyService.listBuyLogsOfUser(userVO.getId(), null, null, 10, page);
		
		// The buy-log result is checked for null before its items are walked; a null result is
		// still put under moneys as is.
		if (moneys != null) {
			for (MoneyVO moneyVO : moneys.getItems()) {
				mobileUserService.setObjectContentForWX(moneyVO, null);
			}
		}
		
		pr.put("moneys", moneys);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}

	
	/**
	 * 验证手机号是否已被绑定
	 * @param request
	 * @param model
	 * @param mobile
	 * @return PageResult
	 */
	@RequestMapping(value = "/checkmobile", method = RequestMethod.GET)
	public PageResult bindMobile(HttpServletRequest request, Model model,String mobile) {
		PageResult pr = new PageResult();
		
		if(!mobileBaseService.isLogin(request)){
			pr.setUrl("/wx/accounts/login?backUrl=/wx/i");
			return pr;
		}
		// The format check runs first, so malformed numbers never reach checkMobileIsUsed; both
		// failures add a validation entry with an empty field key and no status.
		if (!Validation.mobileCheck(mobile)) {
			pr.addValid("", "手机格式错误");
			return pr;
		}
		if(userService.checkMobileIsUsed(mobile)){
			pr.addValid("", "手机号已被其他帐号绑定");
			return pr;
		}
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * 绑定手机号
	 * @param request
	 * @param model
	 * @param mobileNum
	 * @param mobileCode
	 * @return PageResult
	 */
	@RequestMapping(value = "/binding", method = RequestMethod.POST)
	public PageResult bindMobile(HttpServletRequest request, Model model,	String mobileNum, String mobileCode) {
		PageResult pr = new PageResult();
		
		if(!mobileBaseService.isLogin(request)){
			pr.setUrl("/wx/accounts/login?backUrl=/wx/i");
			return pr;
		}
		//获取用户信息
		UserVOOld userVO = mobileBaseService.getUserVO(request); 
		// A user who already has a mobile record is sent to /wx/i without status, so binding and
		// the ticket grant run at most once per such user.
		UserThirdpart mobileUser = mobileUserService.getUserInfoOfMobile(userVO.getId());
		if (mobileUser != null) {
			pr.setUrl("/wx/i");
			return pr;
		}
		try {
			// userService.bindMobile signals failure with LegionException. addTicket runs only
			// after it returns, using the fixed amount 88, the current time and a date derived
			// from now by getPreDayByDate with -30.
			userService.bindMobile(userVO, mobileNum, mobileCode); //绑定手机
			//绑定成功设置返回信息
			MotieTicketV2 ticket = ticketService.addTicket(userVO.getId(),EnumRedPacketType.绑定手机, 88, new Date(), DateUtil.getPreDayByDate(new Date(), -30));
			pr.put("ticket", ticket.getTotal());
		} catch (LegionException e) {
			
			LOGGER.error("绑定手机号&送阅读券失败：", e);
		
			// The exception's info value and description become the validation entry. If addTicket
			// fails after binding succeeded, the binding is already done but the response reports
			// the error.
			pr.addValid(e.getInfo().getValue(), e.getInfo().getDesc());
			return pr;
		}
		
		// The mobile record is read again to confirm the binding took effect. If it is missing,
		// failure is reported even though a ticket was already added.
		UserThirdpart userThirdpart = mobileUserService.getUserInfoOfMobile(userVO.getId());
		if (userThirdpart == null) {
			pr.addValid("", "手机号绑定失败");
			return pr;
			
		}
		
		pr.setUrl("/wx/i");
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * 跳转到阅读券列表
	 * @param request
	 * @param model
	 * @param page
	 * @return PageResult
	 */
	@RequestMapping(value = "/ticket", method = RequestMethod.GET)
	public PageResult getTicketMore(HttpServletRequest request,Model model,@RequestParam(required=false,defaultValue="1") int page){
		PageResult pr = new PageResult();
		if(!mobileBaseService.isLogin(request)){
			pr.setUrl("/wx/accounts/login?backUrl=/wx/i/ticket");
			return pr;
		}
		//获取用户信息
		UserVOOld userVO=mobileBaseService.getUserVO(request);
		// Lists INUSE tickets with both date arguments set to now, sorted on the expireTime column
		// with the flag true, 10 per page.
		ResultFilter<MotieTicketV2> ticketRF = ticketService.getTicketList(userVO.getId(), null, EnumMotieTicketStatus.INUSE, new Date(), new Date(), "expireTime", true, page, 10);//每页10条
		pr.put("ticket", ticketRF);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * 私信添加
	 * @param request
	 * @param model
	 * @param type
	 * @param content
	 * @return PageResult
	 */
	@RequestMapping(value = "/question/add", method = RequestMethod.POST)
	public PageResult addQuestion(HttpServletRequest request,Model model,@RequestParam(required=false,defaultValue="0") int type,
			@RequestParam(required=false,defaultValue="") String content ){
		PageResult pr = new PageResult();
        if(!mobileBaseService.isLogin(request)){
        	pr.setUrl("/wx/accounts/login?backUrl=/wx/i/question");
			return pr;
		}
        
        //获取用户信息
	    UserVOOld userVO=mobileBaseService.getUserVO(request);
	    // An unknown type code falls back to OTHER; getEnum is called twice, once to test and once
	    // to take the value.
	    EnumIphoneQuestionType questionType = EnumIphoneQuestionType.getEnum(type) == null ? EnumIphoneQuestionType.OTHER : EnumIphoneQuestionType.getEnum(type);
	    // The user id is passed as a string. The content defaults to an empty string, so an empty
	    // message is still stored and answered with SUCCESS.
	    iphoneMessageService.addIphoneMessageWx(userVO.getId()+"", content, "", EnumIphoneMessageType.WEIXIN, questionType);
	    pr.setStatus(PageResult.STATUS.SUCCESS);
	    return pr;
	}
	
	/**
	 * 私信列表
	 * @param request
	 * @param model
	 * @param page
	 * @return PageResult
	 */
	@RequestMapping(value = "/question/more", method = RequestMethod.GET)
	public PageResult getQuestionMore(HttpServletRequest request,Model model,@RequestParam(required=false,defaultValue="1") int page){
		PageResult pr = new PageResult();
        if(!mobileBaseService.isLogin(request)){
        	pr.setUrl("/wx/accounts/login?backUrl=/wx/i/question");
			return pr;
		}
        
        //获取用户信息
	    UserVOOld userVO=mobileBaseService.getUserVO(request);
	    // The user is reloaded through userService instead of reusing the request's UserVOOld, so
	    // the page sees the stored record.
	    pr.put("user", userService.getUser(userVO.getId()));
	   
	    // Messages are looked up by the string form of the user id together with the WEIXIN type,
	    // matching how addQuestion stores them.
	    ResultFilter<IphoneMessageV1> list = iphoneMessageService.listIphoneMessage(userVO.getId()+"", EnumIphoneMessageType.WEIXIN, 10, page);
	    pr.put("messageList", list);
	    pr.setStatus(PageResult.STATUS.SUCCESS);
	    return pr;
	}

	/**
	 * 顶直播列表
	 * @param request
	 * @param model
	 * @param page
	 * @return PageResult
	 */
	@RequestMapping(value = "/collect", method = RequestMethod.GET)
	public PageResult getCollectMore(HttpServletRequest request,Model model,@RequestParam(required=false,defaultValue="1") int page){
		PageResult pr = new PageResult();
        if(!mobileBaseService.isLogin(request)){
        	pr.setUrl("/wx/accounts/login?backUrl=/wx/i/collect");
			return pr;
		}
        
        //获取用户信息
	    UserVOOld userVO=mobileBaseService.getUserVO(request);
	    pr.put("user", userService.getUser(userVO.getId()));
	   
	    // Returns a plain list of maps for the page with no paging totals, unlike the
	    // ResultFilter-based lists above.
	    List<Map<String, Object>> list = userCollectLiveService.getUserLiveList(userVO.getId(), page, 10);
	    pr.put("collectList", list);
	    pr.setStatus(PageResult.STATUS.SUCCESS);
	    return pr;
	}
}
