/*
 * Serves the mobile chapter purchase flow under /wx/buy: a GET renders the purchase page for one
 * chapter, a POST carries out the purchase, and a trial GET returns what a batch purchase would
 * cover. Each handler resolves the current user from the request through the base service, loads
 * the chapter, and returns early with a login URL or an error code when the chapter or its book
 * doesn't qualify. The actual charging is done by the buy-chapter service, which is asked to buy a
 * whole book, one chapter (ticket first, then balance) or several chapters. The handlers keep no
 * state of their own between requests; they only share the injected services.
 */
package com.ixletor.legion.newwx.money.web.controller;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.appfree.service.AppFreeBookService;
import com.ixletor.legion.appfree.service.AppFreeUserBookService;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumMotieTicketType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.entity.Discount;
import com.ixletor.legion.manage.service.IDiscountService;
import com.ixletor.legion.manage.service.impl.ConfigService;
import com.ixletor.legion.money.service.IBuyChapterService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.ITicketService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.book.service.impl.MobileBookService;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("NMobileBuyController")
@RequestMapping("/wx/buy")
public class MobileBuyController {

	private static final Logger LOGGER = LoggerFactory.getLogger(MobileBuyController.class);
	
	@Resource
	private MobileBaseService mobileBaseService;
	@Resource
	private IBookService bookService;
	@Resource
	private IUserService userService;
	@Resource
	private IBuyChapterService buyChapterService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private IContentService contentService;
	@Resource
	private IObjectService objectService;
	@Resource
	private IAttributeService attributeService;
	@Resource
	private INewMoneyService newMoneyService;
	@Resource
	private IDiscountService discoutService;
	@Resource
	private ITicketService ticketService;
	@Resource
	private MobileBookService mobileBookService;
	@Resource
	private AppFreeBookService appFreeBookService;
	@Resource
	private AppFreeUserBookService appFreeUserBookService;
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	@Resource
	private IJedisCacheService jedisCacheService;
    @Resource
    private UserBookpackService userBookpackService;
	
	/**
	 * Renders the purchase page. An anonymous user is redirected to login with a backUrl pointing
	 * back to this page. A missing chapter or book, or one with status -1, yields the 404 view
	 * name instead.
	 */
	@RequestMapping(value="/chapter/{chapterId}", method = RequestMethod.GET)
	public String buyChapterPage(HttpServletRequest request, Model model, @PathVariable int chapterId) {
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		if (userVO == null) {// 用户未登录
			return "redirect:/wx/accounts/login?backUrl=/wx/buy/chapter/" + chapterId;
		}
		
		EnumFreeBookType freeBookType = EnumFreeBookType.WEIXIN;
		EnumSiteType siteType = null;
		if (UserCheckerInterceptor.checkWeixinBrowser(request)) {
			siteType = EnumSiteType.WEIXIN;
		} else {
			siteType = EnumSiteType.WAP;
		}

		Chapter chapter = chapterService.getChapter(chapterId);

		if (chapter == null || chapter.getStatus() == -1) {
			return EnumErrorCode.ERROR_404.getValue();
		}

		Book book = bookService.getBook(chapter.getBookId());
		if (book == null || book.getStatus() == -1) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		book.setUserVO(userService.getUserVOOld(book.getUserId()));
		chapter.setBook(book);

		model.addAttribute("chapter", chapter);
		model.addAttribute("book", book);
		model.addAttribute("price", chapter.getMotiePrice());

		int balance = newMoneyService.getAccountBalances(userVO.getId());
		int ticket = ticketService.getBalance(userVO.getId(), EnumMotieTicketType.COMMON);

		// The discount is looked up by book id and the fixed WEIXIN free-book type, and it is
		// added to the model only when one exists.
		Discount discount = discoutService.getDiscount(book.getId(), freeBookType);
		if (discount != null) {
			model.addAttribute("discoutBook", discount);
		}
		model.addAttribute("balance", balance);
		model.addAttribute("ticket", ticket);
		// Only books in the BOTH group get a whole-book price. It is read from the classic
		// discount-price attribute, where 0 means unset and 500 is used instead.
		if (book.getGroup() == EnumBookGroupType.BOTH.getValue()) {
			// 返回单本书的经典本价格
			int value = attributeService.getAttributeIntValue(chapter.getBookId(), EnumObjectType.BOOK,
					EnumAttributeType.CLASSIC_ZHEKOU_PRICE);
			if(null!=discount){
				// The rate is a percentage and the cast truncates. For example, a value of 999 at
				// rate 85 gives 849.15, which becomes 849. The 500 fallback is not scaled by the
				// rate.
				model.addAttribute("buyOneBookPrice", value == 0 ? 500 : (int) (value * (discount.getRate()/100d)));
			}else{
				model.addAttribute("buyOneBookPrice", value == 0 ? 500 : value);
			}
		}
		
		// The chapter counts as part of a free activity when the book is an app-free book or is in
		// the user's novice pack. The short-circuiting || skips the pack lookup once the first
		// check is true.
		boolean freeActivity = false;
		boolean findAppFreeUserBook = true;
		boolean appFreeBook = appFreeBookService.isAppFreeBook(book.getId());
		if(appFreeBook){
		    freeActivity = true;
		}
		//新人书包
		if(userVO != null){
		    freeActivity = freeActivity || userBookpackService.isBookInNovicePack(userVO.getId(), book.getId());
		}
		model.addAttribute("freeActivity", freeActivity);
		
		model.addAttribute("autoSubscribe", buyChapterService.isAutoSubscribe(userVO.getId(), book.getId()));
		
		// Book-pack details are put into the model only for users the book service says may use a
		// book pack.
		boolean canBookPack = mobileBookService.canBookPack(userVO);
		model.addAttribute("canBookPack", canBookPack);
		if (canBookPack) {
			mobileBookService.setBookPack(book, userVO, model);
		}
		
		// Builds the preview shown on the purchase page. A null content value becomes an empty
		// string. At most 150 characters are kept, and CRLF or LFCR pairs become <br /> tags.
		// Truncation happens before trimming, so leading whitespace counts toward the 150.
		Content ct = contentService.getContent(chapter.getContentId());
		String cStr = ct.getValue() == null ? "" : ct.getValue();
		// 章节内容最多截取150个字符
		if (cStr.length() >= 150) {
			cStr = cStr.substring(0, 150).trim().replace("\n\r", "<br />").replace("\r\n", "<br />");
		} else {
			cStr = cStr.trim().replace("\n\r", "<br />").replace("\r\n", "<br />");
		}
		
		// Today's date as yyyy-MM-dd, compared below with the user's creation date to find users
		// who registered today.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String format3 = format.format(new Date());
		//系统默认关闭
		boolean toolTip = false;//加此判断来实现，如果不在系统开关内，则默认为不显示该提醒
		// toolTip can only turn true inside the block that follows. That block runs when the
		// UserGiftBag system config value is non-null, since the empty-string test alone can't
		// pass for a null value.
		String get = ConfigService.getStaticConfig(EnumConfigType.SYSTEM_CONFIG, "UserGiftBag");
		//获取到开关状态后，才可以进行以下判断
		if(null!=get||"".equals(get)){
		//进行过期判断的时间戳设置,(秒)
		Date nextZeroDate = DateUtil.getNextZeroDate(new Date());
		// Seconds left until the next midnight, used as the expiry of the Redis list entry. For
		// example, at 23:00 this is 3600. A full day is 86,400,000 ms, which fits in an int before
		// the division.
		int msec = (int) (nextZeroDate.getTime() - new Date().getTime()) / 1000;
		if(null==userVO||userVO.getId()==0||null==userVO.getCreateTime()){
		    toolTip = false;
		}else{
		    // Any value cached in memcached under NEW_USER_TOOL_TIP_ plus the user id suppresses
		    // the tip.
		    Object object = spyMemcachedService.get("NEW_USER_TOOL_TIP_" + userVO.getId());
		    String key = "new_user_total";
			jedisCacheService.llen(EnumJedisPrefixType.USERTOOLTIP, key);
		    //如果缓存不为空
		    if(null!=object){
			toolTip = false;
		    }else{
			// The tip is shown only to users created today. Their id is pushed onto the
			// new_user_total list with the expiry computed above.
			if(format3.equals(format.format(userVO.getCreateTime()))){
			    jedisCacheService.rpush(EnumJedisPrefixType.USERTOOLTIP, key, userVO.getId()+"",msec);
			    toolTip = true;
			}
		    }
		}
		}
		model.addAttribute("toolTip", toolTip);
		model.addAttribute("cStr", cStr);
		
		// Neighbouring chapter ids come from the cache. When there is no previous or next chapter,
		// the id is 0.
		Chapter nextChapter = chapterService.getNextChapterFromCache(chapter.getId());
		Chapter prevChapter = chapterService.getPreChapterFromCache(chapter.getId());
		model.addAttribute("prevChapterId", prevChapter == null ? 0 : prevChapter.getId());
		model.addAttribute("nextChapterId", nextChapter == null ? 0 : nextChapter.getId());
		String backUrl = "/wx/book/" + chapter.getBookId()+"/"+chapterId;
		model.addAttribute("backUrl",backUrl);
		
		return "/wx/ixletor_v2/writing/chapter/chapter_buy";
	}
	
	/**
	 * Performs the purchase and answers with a PageResult whose url tells the client where to go
	 * next: the login page, an error code, the reading page or the pay page.
	 */
	@RequestMapping(value="/chapter/{chapterId}", method = RequestMethod.POST)
	@ResponseBody
	public PageResult buyChapter(
			HttpServletRequest request, Model model, 
			@PathVariable int chapterId, 
			@RequestParam(required = false, defaultValue = "1") int buyCount,
			@RequestParam(required = false, defaultValue = "false") boolean autoSub) throws UnsupportedEncodingException {
		PageResult pr = new PageResult();
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		if (userVO == null) {// 用户未登录
			pr.setUrl("/wx/accounts/login?backUrl=/wx/buy/chapter/" + chapterId);
			return pr;
		}
		Chapter chapter = chapterService.getChapter(chapterId);
		objectService.setChapterAttribute(chapter, true);
		if (chapter == null || chapter.getStatus() == -1 || chapter.getBook().getStatus() == -1) {
			pr.setUrl(EnumErrorCode.ERROR_404.getValue());
			return pr;
		}
		EnumBookGroupType group = EnumBookGroupType.getEnum(chapter.getBook().getGroup());

		// A chapter or book that is not open yields 403 before any charge is attempted.
		if (!chapter.isOpen() || !chapter.getBook().isOpen()) {
			pr.setUrl(EnumErrorCode.ERROR_403.getValue());
			return pr;
		}
		
		String readUrl = "/wx/book/" + chapter.getBookId() + "/" + chapter.getId();
		//只购买下一章，且不需要处理，则直接跳转到章节页
		if ((buyCount == 1) && (buyChapterService.isNeedToBuy(chapter, chapter.getBook(), userVO.getId()) == false)) {
			pr.setUrl(readUrl);
			return pr;
		}
		
		EnumFreeBookType freeBookType = EnumFreeBookType.WEIXIN;
		EnumSiteType siteType = null;
		if (UserCheckerInterceptor.checkWeixinBrowser(request)) {
			siteType = EnumSiteType.WEIXIN;
		} else {
			siteType = EnumSiteType.WAP;
		}
		// result stays false unless one of the purchase paths below reports success. For the BOTH
		// group, the whole book is bought whatever buyCount is.
		boolean result = false;
		try {
			if (EnumBookGroupType.BOTH.equals(group)) {
				int[] ids = new int[] { chapter.getBookId() };
				result = buyChapterService.buyObjects(userVO.getId(), ids, EnumObjectType.BOOK, siteType);
			} else if (buyCount == 1) {//购买下一章
				if (autoSub) {//设置自动订阅
					buyChapterService.addAutoSubscribe(userVO.getId(), chapter.getBookId());
				}
				//先尝试使用月票购买
				boolean flag = buyChapterService.buyChapterWithMotieTicket(userVO.getId(), chapterId, chapter.getMotiePrice(), chapter.getBookId(), siteType);
				if (flag == false) {
					//月票购买未成功，使用贝壳购买
					result = buyChapterService.buyObjects(userVO.getId(), new int[] {chapterId}, EnumObjectType.CHAPTER, siteType);
				} else {
					result = flag;
				}
			} else {//批量购买
				// Any non-zero return from the batch purchase counts as success.
				int buyMoreChapter = buyChapterService.buyMoreChapter(chapter, userVO, false, 
						autoSub, freeBookType, siteType, buyCount);
				result = (buyMoreChapter != 0);
			}
		} catch (LegionException e) {
			LOGGER.error("", e);
			model.addAttribute("backUrl", "/wx/buy/chapter/" + chapter.getId());
			pr.setUrl("/wx/accounts/pay");// 重定向到充值页面
		}
		
		// When the purchase returns false without an exception, the response carries no url.
		if (result == true) {
			pr.setUrl(readUrl);
		}
		
		return pr;
	}
	
	/** 批量购买前获取未购买章节信息 */
	@RequestMapping(value="/chapter/trial/{chapterId}", method = RequestMethod.GET)
	@ResponseBody
	public PageResult batchBuyChapterTrial(HttpServletRequest request, Model model, @PathVariable int chapterId) {
		PageResult pr = new PageResult();
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		int userId = 0;
		if (userVO != null) {// 用户已登录
			userId = userVO.getId();
		}
		Chapter chapter = chapterService.getChapter(chapterId);
		objectService.setChapterAttribute(chapter, true);

		// Error exits return only a url. The SUCCESS status is set only on the normal path at the
		// end.
		if (chapter == null || chapter.getStatus() == -1 || chapter.getBook().getStatus() == -1) {
			pr.setUrl(EnumErrorCode.ERROR_404.getValue());
			return pr;
		}

		if (!chapter.isOpen() || !chapter.getBook().isOpen()) {
			pr.setUrl(EnumErrorCode.ERROR_403.getValue());
			return pr;
		}
		pr.put("user", userId);// 辨别用户是否登陆
		pr.put("balances", newMoneyService.getAccountBalances(userId));//贝壳
		int ticket = ticketService.getBalance(userId, EnumMotieTicketType.COMMON);
		pr.put("ticket", ticket);//月票
		
		// The service's map of unbought chapters, starting from this chapter, is merged into the
		// result beside the user id, the balance and the ticket count.
		Map<String, Object> trialMap = buyChapterService.getUnBuyChapterOfBatch(userId, chapter.getBookId(), chapter.getId());
		pr.putAll(trialMap);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
}
