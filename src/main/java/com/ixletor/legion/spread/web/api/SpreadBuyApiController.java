/*
 * Handles chapter purchases for the spread pages under /sp/api/buy. One endpoint performs a
 * purchase and answers with the URL to go to next; the other returns balance, ticket and
 * unbought-chapter data for a purchase preview. Both resolve the reader through the inherited
 * getUserVO with the site parameter, load the chapter and fill its attributes through
 * setChapterAttribute. Both send the caller to the error page when the chapter or its book has
 * status -1 or is not open. Purchasing goes through IBuyChapterService, which buys the whole book,
 * one chapter or several chapters depending on the book group and buyCount.
 */
package com.ixletor.legion.spread.web.api;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.enums.EnumMotieTicketType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.service.IDiscountService;
import com.ixletor.legion.money.service.IBuyChapterService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.ITicketService;
import com.ixletor.legion.spread.support.SpreadConf;
import com.ixletor.legion.spread.web.controller.SpreadUserCheckController;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sp/api/buy")
public class SpreadBuyApiController extends SpreadUserCheckController {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SpreadBuyApiController.class);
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
    
    /**
	 * 购买多章
	 * @param chapterId 从第几章开始购买(包括这一章)
	 * @param buyCount 购买几章
	 * @param autoSub 是否自动订阅后续章节
	 */
    @RequestMapping(value = "/chapter/{chapterId}", method = {RequestMethod.GET,RequestMethod.POST})
    public PageResult buyChapter(HttpServletRequest request,HttpServletResponse response,@PathVariable int chapterId,@RequestParam(required = false,defaultValue = "")String site, @RequestParam(required = false,defaultValue = "0") int liveId,@RequestParam(required = false,defaultValue = "1") int buyCount,@RequestParam(required = false,defaultValue = "false") boolean autoSub) {
    	// The outcome is reported only through the URL. It is the reader page on success or when
    	// nothing needs buying, the pay page after a LegionException, and the error page for a
    	// missing user or an unusable chapter; status is never set to SUCCESS here.
    	String params = "?site=" + site + "&liveId=" +liveId;
    	PageResult pr = new PageResult();
    	pr.put("site", site);
		pr.put("liveId",liveId);
       	EnumSiteType siteType = EnumSiteType.SPREAD;
    	// 获得用户
    	UserVOOld userVO = getUserVO(request, response, site);
		// Buying needs a logged-in reader, unlike the trial endpoint, which works with user id 0.
		if (null == userVO) {
			pr.setUrl(SpreadConf.ERROR_PAGE + params);
			return pr;
		}
		// 获得章节和书籍
       	Chapter chapter = chapterService.getChapter(chapterId);
       	objectService.setChapterAttribute(chapter, true);
       	EnumBookGroupType group = null != chapter ? EnumBookGroupType.getEnum(chapter.getBook().getGroup()) : null;
       	if (null != chapter && -1 != chapter.getStatus() && -1 != chapter.getBook().getStatus()) {
           if (chapter.isOpen() && chapter.getBook().isOpen()) {
              // 只买一章且不需要购买时，直接去阅读页
               String readUrl = "/sp" + "/book/" + chapter.getBookId() + "/" + chapter.getId() + params;
               // A single-chapter request for a chapter the reader does not need to buy skips
               // payment entirely; with buyCount above 1 the purchase path always runs.
               if (buyCount == 1 && !buyChapterService.isNeedToBuy(chapter, chapter.getBook(), userVO.getId())) {
                   pr.setUrl(readUrl);
                   return pr;
               }
               // 购买方法（按章节购买）
               boolean result = false;
               try {
                   // Books in the BOTH group are bought whole, with the book id as the only
                   // object, ignoring buyCount and autoSub.
                   if (EnumBookGroupType.BOTH.equals(group)) {  // 整本购买
                       int[] ids = new int[]{chapter.getBookId()};
                       result = buyChapterService.buyObjects(userVO.getId(), ids, EnumObjectType.BOOK, siteType);
                   } else if (buyCount == 1) {  // 只买一章
                       if (autoSub) {
                       		// Auto-subscription is added before the purchase is attempted, so the
                       		// call is made whether or not the purchase below succeeds.
                       		buyChapterService.addAutoSubscribe(userVO.getId(), chapter.getBookId());
                       }
                       // 先使用票券购买章节，不成功再使用余额购买章节
                       boolean flag = buyChapterService.buyChapterWithMotieTicket(userVO.getId(), chapterId, chapter.getMotiePrice(),chapter.getBookId(), siteType);
                       result = flag;
                       if (!flag){
                           // The balance purchase runs only when the ticket purchase returns
                           // false; if the ticket call throws a LegionException, control jumps to
                           // the catch and no balance purchase is tried.
                           result = buyChapterService.buyObjects(userVO.getId(), new int[]{chapterId}, EnumObjectType.CHAPTER, siteType);
                       }
                   }else{  // 买多章
                       int buyMoreChapter = buyChapterService.buyMoreChapter(chapter, userVO, false, autoSub, EnumFreeBookType.SPREAD, siteType,buyCount);
                       // buyMoreChapter returns an int, and any non-zero value, positive or
                       // negative, is taken as success.
                       result = buyMoreChapter == 0 ? false : true;
                   }
               } catch (LegionException e) {
                   LOGGER.error("购买失败：user={}/{} book={}-{}/{}-{}", userVO.getId(), userVO.getName(), chapter.getBookId(), chapter.getBook().getName(), chapterId, chapter.getName());
                   LOGGER.error("", e);
                   pr.put("backUrl", "/sp/buy/chapter/" + chapter.getId() + params);
       			pr.setUrl("/sp/accounts/pay" + params);
               }
               // 购买成功，到阅读页
               if (result) {
                   pr.setUrl(readUrl);
               }
           } else {
           	pr.setUrl(SpreadConf.ERROR_PAGE + params);
           }
       } else {
       	pr.setUrl(SpreadConf.ERROR_PAGE + params);
       }
       return pr;
   }
	
	//获取章节购买信息
	@RequestMapping(value = "/chapter/trial/{chapterId}", method = {RequestMethod.GET,RequestMethod.POST})
	public PageResult batchBuyChapterTrial(HttpServletRequest request,HttpServletResponse response,@PathVariable int chapterId,@RequestParam(required = false,defaultValue = "")String site, @RequestParam(required = false,defaultValue = "0") int liveId) {
		// Anonymous readers are allowed here. userId stays 0, balances and ticket are reported as
		// 0 without calling the money services, and 0 is passed on to getUnBuyChapterOfBatch.
		String params = "?site=" + site + "&liveId=" +liveId;
		PageResult pr = new PageResult();
		pr.put("site", site);
		pr.put("liveId",liveId);
		UserVOOld userVO = getUserVO(request, response, site);
		int userId = 0;
		if (null != userVO) {
			userId = userVO.getId();
		}
		Chapter chapter = chapterService.getChapter(chapterId);
		objectService.setChapterAttribute(chapter, true);
		if (chapter == null || chapter.getStatus() == -1 || chapter.getBook().getStatus() == -1) {
			pr.setUrl( SpreadConf.ERROR_PAGE + params);
			return pr;
		}
		if(!chapter.isOpen() || !chapter.getBook().isOpen()){
			pr.setUrl(SpreadConf.ERROR_PAGE + params);
			return pr;
		}
		pr.put("user", userId);
		pr.put("balances", userId == 0 ? 0 : newMoneyService.getAccountBalances(userId));
		// Only the COMMON ticket type is counted toward the reported ticket balance.
		int ticket = userId == 0 ? 0 : ticketService.getBalance(userId,EnumMotieTicketType.COMMON);

		pr.put("ticket", ticket);
		Map<String, Object> trialMap = buyChapterService.getUnBuyChapterOfBatch(userId, chapter.getBookId(), chapter.getId());
		// The batch entries for this book and starting chapter are merged in after the fixed site,
		// liveId, user, balances and ticket entries.
		pr.putAll(trialMap);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
}
