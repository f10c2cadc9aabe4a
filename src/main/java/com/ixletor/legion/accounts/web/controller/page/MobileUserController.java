/*
 * Renders the mobile personal center under /m/i: the hub page and its sub-pages for balances,
 * top-up and purchase logs, levels, phone binding, bookshelves, recent reading, auto-subscriptions
 * and tickets. Almost every handler first asks MobileBaseService.isLogin and, if that is false,
 * redirects to /accounts/login with a backUrl naming a return path. Only after that check is
 * getUserVO called, so these handlers rely on it returning a user whenever isLogin is true. Each
 * handler gathers data from the injected services and puts it into model attributes for the view
 * named by its returned path. The /reading handler differs: it can log the caller in from a tocken
 * header before giving up.
 */
package com.ixletor.legion.accounts.web.controller.page;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.manage.Medal;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IMobileUserService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.ThirdpartVO;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;
import com.ixletor.legion.enums.EnumMotieTicketStatus;
import com.ixletor.legion.enums.EnumMotieTicketType;
import com.ixletor.legion.enums.money.EnumPayViewType;
import com.ixletor.legion.enums.writing.EnumFollowStatus;
import com.ixletor.legion.kuaima.service.KuaimaService;
import com.ixletor.legion.money.entity.MotieTicketV2;
import com.ixletor.legion.money.service.IBuyChapterService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.ITicketService;
import com.ixletor.legion.money.web.vo.MoneyVO;
import com.ixletor.legion.shelf.service.IShelfService;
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
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping({"/m/i"})
public class MobileUserController{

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
	@Resource
	private KuaimaService kuaimaService;


	/**
	 * 个人中心
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "", method = RequestMethod.GET)
	public String goUserCenter(HttpServletRequest request, HttpServletResponse response, Model model) {
		// Non-WeChat browsers get an unwx flag; inside WeChat the attribute is absent rather than
		// false.
		boolean isWeChat = UserCheckerInterceptor.checkWeixinBrowser(request);
		if(!isWeChat){
			model.addAttribute("unwx", true);
		}
		UserVOOld userVO = null;
		if(!mobileBaseService.isLogin(request)) {//有登录态接着走
			return "redirect:/accounts/login?backUrl=/i";
		} else {
			userVO = mobileBaseService.getUserVO(request);
		}

		// 三方登录的状态和数据
		ThirdpartVO thirdpartVO = mobileUserService.getUserInfo(userVO.getId());
		// The third-party binding state is attached to the user object itself, so the view reads
		// it through user.
		userVO.setThirdpartVO(thirdpartVO);
		model.addAttribute("user", userVO);

		//用户余额
		model.addAttribute("balances", newMoneyService.getAccountBalances(userVO.getId()));
		// Only COMMON tickets count toward this balance.
		model.addAttribute("ticketBalance", ticketService.getBalance(userVO.getId(), EnumMotieTicketType.COMMON));
		//会员成长值数据
		MemberGrowth member = memberGrowthService.getMemberGrowth(userVO.getId());
		// A user without a growth record is shown as a non-member, and MEMBER_TOPLIMIT and
		// MEMBER_SCORE are then not set at all.
		if(member != null) {
			model.addAttribute("MEMBER_TOPLIMIT",member.getToplimit());
			model.addAttribute("MEMBER_SCORE",member.getScore());
			model.addAttribute("isMember",true);
		}else{
			model.addAttribute("isMember",false);
		}

		// 个人中心显示书架总数量
		int shelfBookCount = mobileUserService.getShelfBookCount(userVO.getId(), EnumFollowStatus.NORMAL);
		// Only shelf entries with NORMAL follow status are counted.
		model.addAttribute("shelfBookCount", shelfBookCount);
		
		// 个人中心最近阅读
		model.addAttribute("totalCount", mobileUserService.getRecentReadingBookCount(userVO.getId(), 1, 30));
		
		// 自动订阅
		int autoSubCount = 0;
		// Only the list's size is used: a null or empty list gives 0, and a list of ids [12, 40,
		// 7] gives autoSubCount 3.
		List<Integer> autoSubList = buyChapterService.getAutoSubscribe(userVO.getId());
		if(autoSubList != null && autoSubList.size()>0) {
			autoSubCount = autoSubList.size();
		}
		model.addAttribute("autoSubCount", autoSubCount);
		
		//徽章信息
		ResultFilter<Medal> mrf = attributeService.listMedal(userVO.getId());
		model.addAttribute("medalRf", mrf);
		model.addAttribute("nav_type", "i");
		return "/mobile/accounts/user/i";
	}


	/**
	 * 资产明细
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/details", method = RequestMethod.GET)
	public String goAccountsDetails(HttpServletRequest request, Model model) {
		UserVOOld userVO = null;
		if(!mobileBaseService.isLogin(request)) {//有登录态接着走
			return "redirect:/accounts/login?backUrl=/i/details";
		} else {
			userVO = mobileBaseService.getUserVO(request);
		}
		model.addAttribute("balances", newMoneyService.getAccountBalances(userVO.getId()));
		model.addAttribute("ticketBalance", ticketService.getBalance(userVO.getId(), EnumMotieTicketType.COMMON));
		return "/mobile/accounts/user/i_detail";
	}

	/**
	 * 充值日志
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/paylogs", method = RequestMethod.GET)
	public String goPayLogs(HttpServletRequest request, Model model) {
		UserVOOld userVO = null;
		if(!mobileBaseService.isLogin(request)) {//有登录态接着走
			return "redirect:/accounts/login?backUrl=/i/paylogs";
		} else {
			userVO = mobileBaseService.getUserVO(request);
		}
		
		// Loads only the first page of 10 TOPUP records, with no date bounds; setObjectContent
		// then fills in each item in place before the page reaches the view.
		ResultFilter<MoneyVO> moneys = newMoneyService.listUserMoneyByType(userVO.getId(), EnumPayViewType.TOPUP, null, null, 10, 1);
		for (MoneyVO moneyVO : moneys.getItems()) {
			mobileUserService.setObjectContent(moneyVO);
		}
		model.addAttribute("moneys", moneys);

		return "/mobile/accounts/user/i_paylogs";
	}
	
	/**
	 * 购买日志
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/buylogs", method = RequestMethod.GET)
    public String goBuyLogs(HttpServletRequest request, Model model) {
		UserVOOld userVO = null;
		if(!mobileBaseService.isLogin(request)) {//有登录态接着走
			return "redirect:/accounts/login?backUrl=/i/buylogs";
		} else {
			userVO = mobileBaseService.getUserVO(request);
		}

        // First page of 10 purchase records, with no date bounds; a null result skips the fill-in
        // loop and reaches the view as null.
        ResultFilter<MoneyVO> moneys = newMoneyService.listBuyLogsOfUser(userVO.getId(), null, null, 10, 1);
        if (moneys != null)
        {
	        for (MoneyVO moneyVO : moneys.getItems()) {
	            mobileUserService.setObjectContent(moneyVO);
	        }
        }
        model.addAttribute("moneys", moneys);

        return "/mobile/accounts/user/i_buylogs";
	}

	/**
	 * 等级信息
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/mylevels", method = RequestMethod.GET)
	public String goUserLevels(HttpServletRequest request, Model model) {
		UserVOOld userVO = null;
		if(!mobileBaseService.isLogin(request)) {//有登录态接着走
			return "redirect:/accounts/login?backUrl=/i/mylevels";
		} else {
			userVO = mobileBaseService.getUserVO(request);
		}

		// The view is rendered without model data; the login check only decides who reaches it.
		return "/mobile/accounts/user/i_levels";
	}

	/**
	 * 绑定手机号
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/bind", method = RequestMethod.GET)
	public String goBindMobile(HttpServletRequest request, Model model) {
		UserVOOld userVO = null;
		if(!mobileBaseService.isLogin(request)) {//有登录态接着走
			// A visitor sent to login from here returns to the hub at /i, not to /bind.
			return "redirect:/accounts/login?backUrl=/i";
		} else {
			userVO = mobileBaseService.getUserVO(request);
		}

		return "/mobile/accounts/user/i_bindMobile";
	}
	
	/**
	 * 解除绑定
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/unbind", method = RequestMethod.GET)
	public String goUnBindMobile(HttpServletRequest request, Model model) {
		UserVOOld userVO = null;
		if(!mobileBaseService.isLogin(request)) {//有登录态接着走
			return "redirect:/accounts/login?backUrl=/i/unbind";
		} else {
			userVO = mobileBaseService.getUserVO(request);
		}

		return "/mobile/accounts/user/i_unBind";
	}


	/**
	 * 我的书架（APP）
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/shelf", method = RequestMethod.GET)
	public String goMyShelf(HttpServletRequest request, Model model, @RequestParam(required = false, defaultValue = "0") byte sorts, @RequestParam(required = false, defaultValue = "1") int page) {
		UserVOOld userVO = null;
		if(!mobileBaseService.isLogin(request)) {//有登录态接着走
			return "redirect:/accounts/login?backUrl=/i/shelf";
		} else {
			userVO = mobileBaseService.getUserVO(request);
		}
		
		// sorts is a byte code for EnumFollowStatus; an unrecognised code falls back to NORMAL, so
		// bad input never fails the request.
		EnumFollowStatus status = EnumFollowStatus.getEnum(sorts);
		if(status == null) {
			status = EnumFollowStatus.NORMAL;
		}
		// The shelf page size is fixed at 10, and only followBooks is taken from the returned map.
		Map<String, Object> shelfMap = mobileUserService.getPersonalShelf(userVO, status, page, 10);
		model.addAttribute("followBooks", shelfMap.get("followBooks"));
		model.addAttribute("status", status);
		
		// 最近阅读数据
		BookLastPosition recentlyBook = null;
		// Page 1 with size 1 fetches just the latest reading record; a missing or empty result
		// leaves recentlyBook null, and the view gets null.
		Map<String, Object> resultMap = mobileUserService.getRecentReadingBooks(userVO.getId(), 1, 1);
		ResultFilter<BookLastPosition> recentlyBooks = (ResultFilter<BookLastPosition>) resultMap.get("recentlyBooks");
		// The total count is checked before get(0), so an empty item list is never indexed.
		if(recentlyBooks != null && recentlyBooks.getTotalCount() > 0) {
			recentlyBook = recentlyBooks.getItems().get(0);
		}
		model.addAttribute("recentlyBook", recentlyBook);
		return "/mobile/accounts/user/i_shelf";
	}
	
	/**
	 * 我的书架（微信）
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/wxshelf", method = RequestMethod.GET)
	public String goWechatShelf(HttpServletRequest request, Model model, @RequestParam(required = false, defaultValue = "0") byte sorts, @RequestParam(required = false, defaultValue = "1") int page) {
		UserVOOld userVO = null;
		if(!mobileBaseService.isLogin(request)) {//有登录态接着走
			return "redirect:/accounts/login?backUrl=/i/wxshelf";
		} else {
			userVO = mobileBaseService.getUserVO(request);
		}

		EnumFollowStatus status = EnumFollowStatus.getEnum(sorts);
		if(status == null) {
			status = EnumFollowStatus.NORMAL;
		}
		// Same status fallback and shelf query as goMyShelf; only the recent-reading part and the
		// view differ.
		Map<String, Object> shelfMap = mobileUserService.getPersonalShelf(userVO, status, page, 10);
		model.addAttribute("followBooks", shelfMap.get("followBooks"));
		model.addAttribute("status", status);
		
		// 最近阅读数据
		Map<String, Object> readingMap = mobileUserService.getRecentReadingBooks(userVO.getId(), page, 10);
		// Unlike the app shelf, the WeChat shelf hands over the whole recent-reading page. It uses
		// the request's page number, 10 per page, so the shelf and the reading list move to the
		// same page together.
		model.addAttribute("recentlyBooks", readingMap.get("recentlyBooks"));
		return "/mobile/accounts/user/i_weixin_shelf";
	}
	
	/**
	 * 最近阅读（公用）
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/reading", method = RequestMethod.GET)
	public String goRecentReading(HttpServletRequest request, Model model, @RequestHeader(required = false) String tocken, HttpServletResponse response, @RequestParam(required = false, defaultValue = "1") int page) {
		// userVO is read before the login check. When the caller is not logged in, a user resolved
		// by KuaimaService.login from the tocken header replaces it, carrying only its id.
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		if(!mobileBaseService.isLogin(request)) {//有登录态接着走
			try{
				// A null user redirects to login. If login throws, the exception is printed and
				// the method goes on with the userVO read earlier.
				User user = kuaimaService.login(request,response,tocken);
				if(user == null) {
					return "redirect:/accounts/login?backUrl=/i/reading";
				}
				userVO = new UserVOOld();
				userVO.setId(user.getId());

			}catch (Exception e){
				e.printStackTrace();
			}

		}
		
		// The page number comes from the request, with 10 records per page; only recentlyBooks is
		// taken from the returned map.
		Map<String, Object> resultMap = mobileUserService.getRecentReadingBooks(userVO.getId(), page, 10);
		model.addAttribute("recentlyBooks", resultMap.get("recentlyBooks"));
		return "/mobile/accounts/user/i_reading";
	}
	
	/**
	 * 自动订阅
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/feeds", method = RequestMethod.GET)
	public String goAutoFeeds(HttpServletRequest request, Model model) {
		UserVOOld userVO = null;
		if(!mobileBaseService.isLogin(request)) {//有登录态接着走
			return "redirect:/accounts/login?backUrl=/i/feeds";
		} else {
			userVO = mobileBaseService.getUserVO(request);
		}
		
		//书籍列表
		List<Book> bookList = buyChapterService.getAllAutoSubscribeBooks(userVO.getId());
		// All auto-subscribed books are listed at once, without paging.
		model.addAttribute("bookList", bookList);
		return "/mobile/accounts/user/i_autofeeds";
	}

	/**
	 * 关于我们
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/about", method = RequestMethod.GET)
	public String goAbout(HttpServletRequest request, Model model) {
		// The only handler in this controller that renders without a login check.
		return "/mobile/accounts/user/i_contact";
	}
	
	/**
	 * 麦粒日志
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/ticket", method = RequestMethod.GET)
	public String goTicket(HttpServletRequest request, Model model, @RequestParam(required = false, defaultValue = "1") int page) {
		// Here the login check returns early and the user is fetched afterwards, which gives the
		// same result as the if/else used elsewhere.
		if(!mobileBaseService.isLogin(request)) {// 没有登录态返回登录界面
			return "redirect:/accounts/login?backUrl=/i/ticket";
		}
		
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		// Lists only INUSE tickets ordered by expireTime, 10 per page, passing the current time as
		// both date arguments.
		ResultFilter<MotieTicketV2> ticketRF = ticketService.getTicketList(userVO.getId(), null, EnumMotieTicketStatus.INUSE, new Date(), new Date(), "expireTime", true, page, 10);
		model.addAttribute("ticket", ticketRF);

		return "/mobile/accounts/user/i_ticket";
	}
	
}
