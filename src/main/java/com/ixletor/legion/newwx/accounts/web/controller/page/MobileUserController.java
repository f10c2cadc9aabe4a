/*
 * Serves the personal "/wx/i" pages of the mobile site. Most handlers first ask
 * mobileBaseService.isLogin and, if it fails, redirect to /wx/accounts/login with a backUrl naming
 * a page. Otherwise they read the current user from the request as a UserVOOld, gather data from
 * the injected services into the Spring Model, and return a view path under
 * /wx/ixletor_v2/accounts. Three handlers (/buylog, /tooltip, /test/sendTicket) are @ResponseBody
 * and return objects as the response body instead of view names. Every field is an injected
 * service shared by all requests, so the controller holds no per-user state of its own.
 */
package com.ixletor.legion.newwx.accounts.web.controller.page;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.manage.Medal;
import com.ixletor.legion.accounts.entity.user.UserAuthor;
import com.ixletor.legion.accounts.service.IMobileUserService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.ThirdpartVO;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;
import com.ixletor.legion.bookpack.entity.BookPackCard;
import com.ixletor.legion.bookpack.service.BookPackCardService;
import com.ixletor.legion.enums.EnumBannerLocationType;
import com.ixletor.legion.enums.EnumMotieTicketStatus;
import com.ixletor.legion.enums.EnumMotieTicketType;
import com.ixletor.legion.enums.activity.EnumRedPacketType;
import com.ixletor.legion.enums.manage.EnumLogType;
import com.ixletor.legion.enums.mobile.ios.EnumIphoneMessageType;
import com.ixletor.legion.enums.mobile.ios.EnumIphoneQuestionType;
import com.ixletor.legion.enums.money.EnumPayViewType;
import com.ixletor.legion.enums.writing.EnumFollowStatus;
import com.ixletor.legion.festival.entity.UserSignLogNew;
import com.ixletor.legion.festival.service.IUserSignNewService;
import com.ixletor.legion.manage.entity.Log;
import com.ixletor.legion.manage.service.ILogService;
import com.ixletor.legion.mobile.android.entity.IphoneMessageV1;
import com.ixletor.legion.mobile.service.IIphoneMessageService;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.money.entity.MotieTicketV2;
import com.ixletor.legion.money.service.IBuyChapterService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.ITicketService;
import com.ixletor.legion.money.web.vo.MoneyVO;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.weixin.entity.WeiXinUserInf;
import com.ixletor.legion.weixin.service.IWeiXinUserInfService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.entity.MemberGrowth;
import com.ixletor.legion.writing.review.service.IMemberGrowthService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Registered under the explicit bean name NMobileUserController; every handler path below is
 * relative to /wx/i.
 */
@Controller("NMobileUserController")
@RequestMapping(value = "/wx/i")
public class MobileUserController {

	@Resource
	IUserService userService;
	@Resource
	private MobileBaseService mobileBaseService;
	@Resource
	private INewMoneyService newMoneyService;
	@Resource
	private IMemberGrowthService memberGrowthService;
	@Resource
	private IAttributeService attributeService;
	@Resource
	private IMobileUserService mobileUserService;


	@Resource
	private IShelfService shelfService;
	@Resource
	private IBuyChapterService buyChapterService;
	@Resource
	private ITicketService ticketService;
	/**
	 * Used only by checkUserTip, to set per-user flag keys with an expiry.
	 */
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	/**
	 * Looked up with today's date to tell the user center whether the user has already signed in.
	 */
	@Resource
	private IUserSignNewService userSigninNewService;
	@Resource
	private BookPackCardService bookPackCardService;
	@Resource
	private IIphoneMessageService iphoneMessageService;

	@Resource
	private ILogService logService;

	@Resource
	private IJedisCacheService jedisCacheService;
	
	/**
	 * Source of the Weixin head image that overrides the small icon in goUserCenter and
	 * goUserInfo.
	 */
	@Resource
	private IWeiXinUserInfService weiXinUserInfService;

	/**
	 * 获取我页面
	 * 
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "", method = RequestMethod.GET)
	public String goUserCenter(HttpServletRequest request,
			HttpServletResponse response, Model model) {

		// Runs before the login check, so the "unwx" flag is set only for requests that
		// checkWeixinBrowser rejects; Weixin requests carry no such attribute at all.
		if (!UserCheckerInterceptor.checkWeixinBrowser(request)) {
			model.addAttribute("unwx", true);
		}
		
		// 未登录则跳入登录页
		if (!mobileBaseService.isLogin(request)) {
			return "redirect:/wx/accounts/login?backUrl=/wx/i";
		}

		// Reached only after isLogin succeeded, so the user read from the request is used without
		// a null check; the cast assumes the base service hands back a UserVOOld.
		UserVOOld userVO = (UserVOOld) mobileBaseService.getUserVO(request);
		ThirdpartVO thirdpartVO = mobileUserService.getUserInfo(userVO.getId());
		userVO.setThirdpartVO(thirdpartVO);
		
		// 有微信头像则使用微信头像, 否则使用默认头像
		WeiXinUserInf wxi =  weiXinUserInfService.getWeiXinUserInfByID(userVO.getId());
		System.out.println("wxi ++++++++++++++++++++++++++++++++++++:"+wxi);
		if(wxi!=null)
		{
			System.out.println("touxiang --------------------------------------:"+wxi.getHeadimgurl());
			// Uses the Weixin head image only when it is non-null and non-empty, otherwise the
			// default icon URL; with no WeiXinUserInf record the user's existing icon is left
			// untouched.
			userVO.setIconUrlSmall(wxi.getHeadimgurl()!=null&&!wxi.getHeadimgurl().equals("")?wxi.getHeadimgurl():"http://res.example/staticResources/_resources/img/mobile/ixletor_person_ico.png");
		}
		model.addAttribute("user", userVO);
		UserAuthor userAuthor = userService.getUserAuthor(userVO.getId());
		// A missing UserAuthor record and one with status -1 both count as not an author; any
		// other status, such as 0 or 1, sets isAuthor true.
		if (null != userAuthor && -1 != userAuthor.getStatus()) {
			model.addAttribute("isAuthor", true);
		} else {
			model.addAttribute("isAuthor", false);
		}

		// 余额

		model.addAttribute("balances",
				newMoneyService.getAccountBalances(userVO.getId()));
		// 红包
		int weixinTicket = ticketService.getBalance(userVO.getId(),
				EnumMotieTicketType.COMMON);
		model.addAttribute("ticketBalance", weixinTicket);
		MemberGrowth member = memberGrowthService.getMemberGrowth(userVO.getId());
		// MEMBER_TOPLIMIT and MEMBER_SCORE are added only for members, so the view must test
		// isMember before reading them.
		if (member != null) {
			model.addAttribute("MEMBER_TOPLIMIT", member.getToplimit());
			model.addAttribute("MEMBER_SCORE", member.getScore());
			model.addAttribute("isMember", true);
		} else {
			model.addAttribute("isMember", false);
		}

		// 书架书目数
		int shelfBookCount = mobileUserService.getShelfBookCount(
				userVO.getId(), EnumFollowStatus.NORMAL);
		model.addAttribute("shelfBookCount", shelfBookCount);
		model.addAttribute("totalCount",
				mobileUserService.getRecentReadingBookCount(userVO.getId(), 1, 30));

		// 自动订阅 书
		int autoSubCount = 0;
		List<Integer> autoSubList = buyChapterService.getAutoSubscribe(userVO
				.getId());
		// The count stays 0 when the service returns null or an empty list; otherwise it is the
		// list size, e.g. three auto-subscribed entries give autoSubCount 3.
		if (autoSubList != null && autoSubList.size() > 0) {
			autoSubCount = autoSubList.size();
		}
		model.addAttribute("autoSubCount", autoSubCount);

		ResultFilter<Medal> mrf = attributeService.listMedal(userVO.getId());
		model.addAttribute("medalRf", mrf);
		model.addAttribute("nav_type", "i");
		
		UserSignLogNew userSignLog = userSigninNewService.getUserSignLog(userVO.getId(), new Date());
		// "signed" is true exactly when a sign log exists for the current date passed in.
		model.addAttribute("signed", userSignLog!=null);
		
		// The cache key is "weixin_narrow_banner_" followed by the WODE location key. Only the
		// first cached object is shown, and hasBanner is set only when that object exists, never
		// set to false.
		List<ShelfProtos.ShelfProto.ShelfObject> shelfObjectFromCache = shelfService.getShelfObjectFromCache("weixin_narrow_banner_"+EnumBannerLocationType.WODE.getKey());
		// 窄位
		if (null!=shelfObjectFromCache&&shelfObjectFromCache.size()>0&&null!=shelfObjectFromCache.get(0)) {
			model.addAttribute("hasBanner", true);
			model.addAttribute("narrowBanner", shelfObjectFromCache.get(0));
		}
		
		return "/wx/ixletor_v2/accounts/user/i";
	}

	@RequestMapping(value = "/details", method = RequestMethod.GET)
	public String goUserInfo(HttpServletRequest request, Model model) {

		// 未登录则跳入登录页
		if (!mobileBaseService.isLogin(request)) {
			return "redirect:/wx/accounts/login?backUrl=/wx/i/details";
		}

		UserVOOld userVO = (UserVOOld) mobileBaseService.getUserVO(request);
		ThirdpartVO thirdpartVO = mobileUserService.getUserInfo(userVO.getId());
		// 有微信头像则使用微信头像, 否则使用默认头像
		WeiXinUserInf wxi =  weiXinUserInfService.getWeiXinUserInfByID(userVO.getId());
		if(wxi!=null)
		{
			System.out.println("touxiang --------------------------------------:"+wxi.getHeadimgurl());
			userVO.setIconUrlSmall(wxi.getHeadimgurl()!=null&&!wxi.getHeadimgurl().equals("")?wxi.getHeadimgurl():"http://res.example/staticResources/_resources/img/mobile/ixletor_person_ico.png");
		}
		userVO.setThirdpartVO(thirdpartVO);
		// setUserExtend fills further fields on the same userVO after the thirdpart data and
		// avatar are set, so the view receives the fully populated object.
		userService.setUserExtend(userVO);

		model.addAttribute("user", userVO);
		return "/wx/ixletor_v2/accounts/user/i_detail";
	}

	/**
	 * 账户明细
	 * 
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/accounts", method = RequestMethod.GET)
	public String goAccountsDetails(HttpServletRequest request, Model model) {

		if (!mobileBaseService.isLogin(request)) {
			return "redirect:/wx/accounts/login?backUrl=/wx/i/accounts";
		}
		UserVOOld userVO = (UserVOOld) mobileBaseService.getUserVO(request);
		model.addAttribute("balances",
				newMoneyService.getAccountBalances(userVO.getId()));
		// 红包 金额
		int weixinTicket = ticketService.getBalance(userVO.getId(),
				EnumMotieTicketType.COMMON);
		model.addAttribute("ticketBalance", weixinTicket);
		
		return "/wx/ixletor_v2/accounts/user/i_myAccount";
	}

	@RequestMapping(value = "/mycard", method = RequestMethod.GET)
	public String goMyCard(HttpServletRequest request, Model model) {
		if (!mobileBaseService.isLogin(request)) {
			return "redirect:/wx/accounts/login?backUrl=/wx/i/mycard";
		}
		UserVOOld userVO = (UserVOOld) mobileBaseService.getUserVO(request);
		ResultFilter<BookPackCard> cardList = bookPackCardService
				.getBookPackCard(userVO.getId(), true, 10, 1);
		int cardSize = 0;
		if (null != cardList) {
			cardSize = cardList.getTotalCount();
		}

		model.addAttribute("user", userVO);
		model.addAttribute("cardSize", cardSize);
		model.addAttribute("cardList", cardList);
		return "/wx/ixletor_v2/accounts/user/i_package_ticket";
	}

	/**
	 * 充值记录
	 * 
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/paylogs", method = RequestMethod.GET)
	public String goPayLogs(HttpServletRequest request, Model model) {

		if (!mobileBaseService.isLogin(request)) {
			return "redirect:/wx/accounts/login?backUrl=/wx/i/paylogs";
		}
		UserVOOld userVO = (UserVOOld) mobileBaseService.getUserVO(request);

		// Lists the first page of 10 TOPUP records with both filter arguments left null; each
		// MoneyVO is then filled in place by setObjectContentForWX before rendering.
		ResultFilter<MoneyVO> moneys = newMoneyService.listUserMoneyByType(
				userVO.getId(), EnumPayViewType.TOPUP, null, null, 10, 1);
		for (MoneyVO moneyVO : moneys.getItems()) {
			mobileUserService.setObjectContentForWX(moneyVO, null);
		}

		model.addAttribute("moneys", moneys);
		return "/wx/ixletor_v2/accounts/user/i_paylogs";
	}

	/**
	 * 消费记录
	 * 
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/buylogs", method = RequestMethod.GET)
	public String goBuyLogs(HttpServletRequest request, Model model) {

		if (!mobileBaseService.isLogin(request)) {
			return "redirect:/wx/accounts/login?backUrl=/wx/i/buylogs";
		}
		UserVOOld userVO = (UserVOOld) mobileBaseService.getUserVO(request);
		ResultFilter<MoneyVO> moneys = newMoneyService
				.listBuyLogsOfUser(userVO.getId(), null, null, 10, 1);
		// A null result skips the fill loop and still reaches the view as a null "moneys"
		// attribute.
		if (moneys != null) {
			for (MoneyVO moneyVO : moneys.getItems()) {
				mobileUserService.setObjectContentForWX(moneyVO, null);
			}
		}
		model.addAttribute("moneys", moneys);
		return "/wx/ixletor_v2/accounts/user/i_buylogs";
	}
	/**
	 * JSON variant of the purchase log. It returns the consume records of the session user, paged
	 * by the pageSize and pageNum request values, as the response body.
	 */
	@RequestMapping(value="/buylog",method=RequestMethod.GET)
	@ResponseBody
	public Object  goBuyLogs(HttpServletRequest request, Model model,int userId,int pageSize,int pageNum){
		if (!mobileBaseService.isLogin(request)) {
			return "redirect:/wx/accounts/login?backUrl=/wx/i/buylogs";
		}
		UserVOOld userVO = (UserVOOld) mobileBaseService.getUserVO(request);
		// The two null arguments leave the same filters open as in goBuyLogs, so only paging
		// limits the result.
		ResultFilter<Consume> listUserConsume = newMoneyService.listUserConsume(userVO.getId(), null, null,pageSize , pageNum);
		return  listUserConsume;
	}

	/**
	 * 等级记录
	 * 
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/mylevels", method = RequestMethod.GET)
	public String goUserLevels(HttpServletRequest request, Model model) {

		if (!mobileBaseService.isLogin(request)) {
			return "redirect:/wx/accounts/login?backUrl=/wx/i/mylevels";
		}
		UserVOOld userVO = (UserVOOld) mobileBaseService.getUserVO(request);

		return "/wx/ixletor_v2/accounts/user/i_levels";
	}
	/**
	 * 手机号绑定
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/bind", method = RequestMethod.GET)
	public String goBindMobile(HttpServletRequest request, Model model) {
		// 未登录则跳入登录页
		if (!mobileBaseService.isLogin(request)) {
			return "redirect:/wx/accounts/login?backUrl=/wx/i";
		}
		// The user is read but not used; the page needs only the login check above.
		@SuppressWarnings("unused")
		UserVOOld userVO = (UserVOOld) mobileBaseService.getUserVO(request);
		return "/wx/ixletor_v2/accounts/user/i_bindMobile";
	}
	
	/**
	 * 手机解绑
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/unbind", method = RequestMethod.GET)
	public String goUnBindMobile(HttpServletRequest request, Model model) {
		// 未登录则跳入登录页
		if (!mobileBaseService.isLogin(request)) {
			return "redirect:/wx/accounts/login?backUrl=/wx/i/unbind";
		}
		@SuppressWarnings("unused")
		UserVOOld userVO = (UserVOOld) mobileBaseService.getUserVO(request);
		return "/wx/ixletor_v2/accounts/user/i_unBind";
	}

	/**
	 * 用户书架
	 * 
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/shelf", method = RequestMethod.GET)
	public String goMyShelf(HttpServletRequest request, Model model,
			@RequestParam(required = false, defaultValue = "0") byte sorts,
			@RequestParam(required = false, defaultValue = "1") int page) {

		if (!mobileBaseService.isLogin(request)) {
			return "redirect:/wx/accounts/login?backUrl=/wx/i/shelf";
		}
		UserVOOld userVO = (UserVOOld) mobileBaseService.getUserVO(request);

		// Maps the sorts code to a follow status; when getEnum yields null for an unknown code,
		// e.g. sorts=99, the shelf falls back to NORMAL.
		EnumFollowStatus status = EnumFollowStatus.getEnum(sorts);
		if (status == null) {
			status = EnumFollowStatus.NORMAL;
		}
		// The personal shelf is paged 10 per page using the requested page; only the "followBooks"
		// entry of the returned map reaches the view.
		Map<String, Object> shelfMap = mobileUserService
				.getPersonalShelf(userVO, status, page, 10);

		model.addAttribute("followBooks", shelfMap.get("followBooks"));

		model.addAttribute("status", status);
		// 最近阅读的书籍
		BookLastPosition recentlyBook = null;
		// Asks for page 1 with size 1, so at most one recent book is taken. The totalCount check
		// guards the get(0), and recentlyBook stays null when nothing was read.
		Map<String, Object> resultMap = mobileUserService
				.getRecentReadingBooks(userVO.getId(), 1, 1);
		// The map holds values as Object, so this unchecked cast depends on getRecentReadingBooks
		// storing a ResultFilter of BookLastPosition under "recentlyBooks".
		ResultFilter<BookLastPosition> recentlyBooks = (ResultFilter<BookLastPosition>) resultMap
				.get("recentlyBooks");
		if (recentlyBooks!= null && recentlyBooks.getTotalCount()>0) {
			recentlyBook = recentlyBooks.getItems().get(0); 
		}
		model.addAttribute("recentlyBook", recentlyBook);
		return "/wx/ixletor_v2/accounts/user/i_shelf";
	}

	/**
	 * 微信接入书架
	 * 
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/wxshelf", method = RequestMethod.GET)
	public String goWechatShelf(HttpServletRequest request, Model model,
			@RequestParam(required = false, defaultValue = "0") byte sorts,
			@RequestParam(required = false, defaultValue = "1") int page,
			@RequestParam(required = false, defaultValue = "0") String record) {

		if (!mobileBaseService.isLogin(request)) {
			return "redirect:/wx/accounts/login?backUrl=/wx/i/wxshelf";
		}
		UserVOOld userVO = (UserVOOld) mobileBaseService.getUserVO(request);

		EnumFollowStatus status = EnumFollowStatus.getEnum(sorts);
		if (status == null) {
			status = EnumFollowStatus.NORMAL;
		}
		Map<String, Object> shelfMap = mobileUserService
				.getPersonalShelf(userVO, status, page, 10);

		model.addAttribute("followBooks", shelfMap.get("followBooks"));

		model.addAttribute("status", status);
		// 最近阅读的书籍
		Map<String, Object> readingMap = mobileUserService
				.getRecentReadingBooks(userVO.getId(), page, 10);
		// record is passed through unchanged for the view, defaulting to the string "0".
		model.addAttribute("record", record);
		model.addAttribute("recentlyBooks", readingMap.get("recentlyBooks"));
		
		// Same banner logic as the user center, keyed by the SHUJIA location instead of WODE.
		List<ShelfProtos.ShelfProto.ShelfObject> shelfObjectFromCache = shelfService.getShelfObjectFromCache("weixin_narrow_banner_"+EnumBannerLocationType.SHUJIA.getKey());
		// 窄位
		if (null!=shelfObjectFromCache&&shelfObjectFromCache.size()>0&&null!=shelfObjectFromCache.get(0)) {
			model.addAttribute("hasBanner", true);
			model.addAttribute("narrowBanner", shelfObjectFromCache.get(0));
		}
		
		return "/wx/ixletor_v2/accounts/user/i_weixin_shelf";
	}

	/**
	 * 用户最近阅读
	 * 
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/reading", method = RequestMethod.GET)
	public String goRecentReading(HttpServletRequest request, Model model,
			@RequestParam(required = false, defaultValue = "1") int page) {

		if (!mobileBaseService.isLogin(request)) {
			return "redirect:/wx/accounts/login?backUrl=/wx/i/reading";
		}
		UserVOOld userVO = (UserVOOld) mobileBaseService.getUserVO(request);

		// Recent reading is paged 10 per page; only the "recentlyBooks" entry of the result map is
		// exposed.
		Map<String, Object> resultMap = mobileUserService
				.getRecentReadingBooks(userVO.getId(), page, 10);

		model.addAttribute("recentlyBooks", resultMap.get("recentlyBooks"));
		return "/wx/ixletor_v2/accounts/user/i_reading";
	}

	/**
	 * 自动订阅的书籍
	 * 
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/feeds", method = RequestMethod.GET)
	public String goAutoFeeds(HttpServletRequest request, Model model) {

		if (!mobileBaseService.isLogin(request)) {
			return "redirect:/wx/accounts/login?backUrl=/wx/i/feeds";
		}
		UserVOOld userVO = (UserVOOld) mobileBaseService.getUserVO(request);
		// Unlike the user center, which only counts auto-subscriptions, this page loads the full
		// Book objects.
		List<Book> bookList = buyChapterService.getAllAutoSubscribeBooks(userVO
				.getId());
		model.addAttribute("bookList", bookList);
		return "/wx/ixletor_v2/accounts/user/i_autofeeds";
	}

	/**
	 * 关于我们
	 * 
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/about", method = RequestMethod.GET)
	public String goAbout(HttpServletRequest request, Model model) {

		return "/wx/ixletor_v2/accounts/user/i_contact";
	}

	/**
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/ticket", method = RequestMethod.GET)
	public String goTicket(HttpServletRequest request, Model model,
			@RequestParam(required = false, defaultValue = "1") int page) {

		if (!mobileBaseService.isLogin(request)) {
			return "redirect:/wx/accounts/login?backUrl=/wx/i/ticket";
		}
		UserVOOld userVO = (UserVOOld) mobileBaseService.getUserVO(request);
		// Whatever the request carries under WEIXIN_INTERNAL, possibly null, is copied into the
		// model for the ticket view.
		Object weixinInternal = request.getAttribute("WEIXIN_INTERNAL");
		model.addAttribute("WEIXIN_INTERNAL", weixinInternal);
		model.addAttribute("wxTicketBalance",
				ticketService.getBalance(userVO.getId(),
						EnumMotieTicketType.COMMON));
		// Lists INUSE COMMON-balance tickets for the current time, ordered by "expireTime" with
		// the true flag, 10 per page at the requested page.
		ResultFilter<MotieTicketV2> ticketRF = ticketService.getTicketList(
				userVO.getId(), null, EnumMotieTicketStatus.INUSE, new Date(),
				new Date(), "expireTime", true, page, 10);
		model.addAttribute("ticket", ticketRF);
		return "/wx/ixletor_v2/accounts/user/i_ticket";
	}

	@RequestMapping(value = "/ticket/readme", method = RequestMethod.GET)
	public String ticketDetail(HttpServletRequest request, Model model) {

		return "/wx/ixletor_v2/accounts/user/i_ticket_detail";
	}

	/**
	 * 常见问题类别
	 * 
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/faq", method = RequestMethod.GET)
	public String goFaq(HttpServletRequest request, Model model) {

		return "/wx/ixletor_v2/accounts/generalQuestions";
	}
	/**
	 * 关于我们
	 * 
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/aboutus", method = RequestMethod.GET)
	public String goAboutus(HttpServletRequest request, Model model) {

		return "/wx/ixletor_v2/accounts/aboutus";
	}

	/**
	 * 意见反馈
	 * 
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/question", method = RequestMethod.GET)
	public String goQuestion(HttpServletRequest request, Model model,
			@RequestParam(required = false, defaultValue = "1") int page){

		if (!mobileBaseService.isLogin(request)) {
			return "redirect:/wx/accounts/login?backUrl=/wx/i/question";
		}
		UserVOOld userVO = (UserVOOld) mobileBaseService.getUserVO(request);
		model.addAttribute("user", userService.getUser(userVO.getId()));
		model.addAttribute("messageType",
				EnumIphoneQuestionType.WEIXIN_QUESTION_TYPE);

		ResultFilter<IphoneMessageV1> list = iphoneMessageService
				.listIphoneMessage(userVO.getId() + "",
						EnumIphoneMessageType.WEIXIN, 10, page);
		model.addAttribute("messageList", list);
		return "/wx/ixletor_v2/accounts/user/i_question";
	}
	
	

	@SuppressWarnings("unchecked")
	@RequestMapping(value = "/tooltip", method = RequestMethod.GET)
	@ResponseBody
	public Object checkUserTip(HttpServletRequest request,Model model) {

		// No login check is made here; a missing user, an id of 0 or a null create time skips all
		// writes, and the response is true in every case.
		UserVOOld userVO = (UserVOOld) mobileBaseService.getUserVO(request);
		if (null != userVO) {
			if(userVO.getId() != 0 && null!=userVO.getCreateTime()){
				String key = "APP_NEW_REGISTER_"+userVO.getId();
				// Both flag keys are set to true with an expiry of 60*60*24 = 86400 seconds, one
				// day, under keys suffixed with the user id, e.g. APP_NEW_REGISTER_42.
				spyMemcachedService.set(key,60*60*24, true);
				spyMemcachedService.set("NEW_USER_TOOL_TIP_"+userVO.getId(),60*60*24, true);
			
				// Each call also writes a USER_CARD log entry with the summary "新手礼包", so repeated
				// calls add repeated log rows.
				Log log= new Log();
				log.setCreateTime(new Date());
				log.setUserId(userVO.getId());
				log.setSummary2("新手礼包");
				log.setType(EnumLogType.USER_CARD.getValue());
				logService.addLog(log);
			} 
	 	}
		
		return true;
	}

	/**
	 * 我的收藏
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/collect", method = RequestMethod.GET)
	public String myCollect(HttpServletRequest request, ModelMap model) {

		if (!mobileBaseService.isLogin(request)){
			return "redirect:/wx/accounts/login?backUrl=/wx/i/collect";
		}
		return "/wx/ixletor_v2/accounts/user/i_collect";
	}
	
	@RequestMapping(value = "/test/sendTicket", method = RequestMethod.GET)
	@ResponseBody
	public Object sendTicket(HttpServletRequest request,@RequestParam(defaultValue = "100")int balance,int uid,@RequestParam(defaultValue = "1") int type){
		UserVOOld userVO = (UserVOOld) mobileBaseService.getUserVO(request);
		// Only staff users get a ticket; anyone else, including a visitor with no user, receives a
		// null body.
		if (userVO == null || !userVO.isStaff()) {
			return null;
		}
		// The ticket goes to the uid request parameter, not to the caller, and starts full:
		// balance and total are both the requested balance, 100 by default.
		MotieTicketV2 motieTicketV2 = new MotieTicketV2();
		motieTicketV2.setBalance(balance);
		motieTicketV2.setUserId(uid);
		motieTicketV2.setVersion(1);
		motieTicketV2.setTotal(balance);
		Date date = new Date();
		motieTicketV2.setActiveTime(date);
		motieTicketV2.setCreateTime(date);
		// The active and create times share one Date, so both record the same instant, and the
		// expiry is derived from that same Date.
		motieTicketV2.setExpireTime(DateUtil.getDayZeroClock(date, -15));
		motieTicketV2.setPacketType(EnumRedPacketType.微信首充.getType());
		// The int type is narrowed to a byte, so values outside -128..127 wrap, e.g. 300 becomes
		// 44.
		motieTicketV2.setType((byte)type);
		ticketService.addTicket(motieTicketV2);
		// Returns the same object passed to addTicket, so any fields the service sets on it while
		// adding appear in the response.
		return motieTicketV2;
	}

}
