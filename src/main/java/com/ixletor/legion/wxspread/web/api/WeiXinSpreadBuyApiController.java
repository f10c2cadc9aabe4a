/*
 * Buys chapters for a logged-in spread reader and reports what a batch purchase would cost. Every
 * path answers through a PageResult whose URL tells the client where to go next. The client is
 * sent to the login page, the read page, the payment choice page or the error page. The buy path
 * picks one of three routes: a whole-book purchase, a single chapter paid first with tickets and
 * then with money, or several chapters at once. The trial endpoint also serves anonymous users by
 * treating them as user id 0.
 */
package com.ixletor.legion.wxspread.web.api;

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
@RequestMapping("/wxsp/api/buy")
public class WeiXinSpreadBuyApiController {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(WeiXinSpreadBuyApiController.class);
	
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
	 * 
	 * 购买page上的章节，自动屏蔽已付费章节
	 * @param site 渠道
	 * @param liveId liveid
	 * @param buyCount 购买一章/多章
	 * @param autoSub 是否订阅
	 * 
	 * @return
	 */
	
	@RequestMapping(value = "/chapter/{chapterId}", method = {RequestMethod.GET,RequestMethod.POST})
	public PageResult buyChapter(HttpServletRequest request, HttpServletResponse response, 
			@PathVariable int chapterId,
			@RequestParam(required = false, defaultValue = "0")int site,
			@RequestParam(required = false, defaultValue = "0")int liveId,
			@RequestParam(required = false, defaultValue = "1")int buyCount,
			@RequestParam(required = false, defaultValue = "false")boolean autoSub
			) 
	{
		
		PageResult pr = new PageResult();
		pr.put("site",site);
		pr.put("liveId",liveId);
		
		EnumSiteType siteType = EnumSiteType.SPREAD;
		
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		
		if (null == userVO) {
			// Sends the user to the login entry, passing this same buy URL back so the purchase
			// can resume after login.
			pr.setUrl("/wx/weixin_ixletor_base?backUrl=/wxsp/api/buy/chapter/"+chapterId);
			return pr;
		}
		
		Chapter chapter = chapterService.getChapter(chapterId);
		// Attributes are set before the null check that follows, and the book group is read from
		// the resulting chapter's book.
		objectService.setChapterAttribute(chapter, true);
		
		EnumBookGroupType group = null != chapter ? EnumBookGroupType.getEnum(chapter.getBook().getGroup()) : null;
		
		// Chapters or books at status -1 fall to the error URL at the end; a closed chapter or
		// book gets the same URL here.
		if (null != chapter && -1 != chapter.getStatus() && -1 != chapter.getBook().getStatus()) {
			if (!chapter.isOpen() || !chapter.getBook().isOpen()) {
				pr.setUrl("/wxspread/error/500");
				return pr;
			}
			// The chapter's read page, used both for the early exit and after a successful
			// purchase.
			String readUrl = "/wxsp/book/" +  chapter.getBookId() + "/" + chapter.getId() + "/0_0?liveId="+liveId;

			//自动跳转到阅读页(1章时，且该章已经购买，2多章不支持跳转)
			if(buyCount == 1 && !buyChapterService.isNeedToBuy(chapter, chapter.getBook(), userVO.getId())){
				pr.setUrl(readUrl);
	    		return pr;
			}
			boolean result = false;
			try {
				// Books in the BOTH group are always sold whole, so buyCount and autoSub are
				// ignored for them.
				if(EnumBookGroupType.BOTH.equals(group)){
					//全本
					int[] ids = { chapter.getBookId() };
					result = buyChapterService.buyObjects(userVO.getId(), ids, EnumObjectType.BOOK, siteType);
				}else if(buyCount == 1){
		    		//自动订阅
		    		if(autoSub){
		    			// The auto-subscribe flag is applied before the purchase is tried, so it
		    			// is recorded even if the purchase then fails.
		    			buyChapterService.addAutoSubscribe(userVO.getId(), chapter.getBookId());
		    		}
					//先用魔点购买
					boolean flag = buyChapterService.buyChapterWithMotieTicket(userVO.getId(), chapterId, chapter.getMotiePrice(),
							chapter.getBookId(), siteType);
					//判断是否使用魔点购买成功
					if (!flag) {
						//单章
			    		result = buyChapterService.buyObjects(userVO.getId(), new int[]{chapterId}, EnumObjectType.CHAPTER, siteType);
					}else{
						result = flag;
					}
		    	}else{
		    		//购买多章
		    		int buyMoreChapter = buyChapterService.buyMoreChapter(chapter, userVO, false, autoSub, EnumFreeBookType.SPREAD, siteType, buyCount);
					// A count of zero from buyMoreChapter is treated as failure.
					result = buyMoreChapter != 0;
		    	}
		    } catch (LegionException e) {
		    	// The exception sends the user to the payment choice page with a back URL to the
		    	// buy page, so a failed payment can be retried after topping up.
		    	LOGGER.error("购买失败：user={}/{} book={}-{}/{}-{}",userVO.getId(),userVO.getName(),chapter.getBookId(), chapter.getBook().getName(),chapterId,chapter.getName());
		    	LOGGER.error("",e);
		    	pr.put("backUrl", "/wxsp/buy/chapter/" + chapter.getId());
		    	pr.setUrl("/wxsp/accounts/pay_choose");
		    }
			
			// When result stays false without an exception, the URL is left as set in the catch
			// block, or unset if no exception occurred, and no success status is set on any path.
			if (result) {
				pr.setUrl(readUrl);
			}
			return pr;
		}else{
			pr.setUrl("/wxspread/error/500");
			return pr;
		}
	}
	
	/**
	 * 
	 * 获取批量购买的购买章节
	 *
	 * @param request
	 * @param response
	 * @param chapterId
	 *  		chapterId:选中的章节
	 */
	@RequestMapping(value = "/chapter/trial/{chapterId}", method = {RequestMethod.GET,RequestMethod.POST})
	public PageResult batchBuyChapterTrial(HttpServletRequest request, HttpServletResponse response, 
			@PathVariable int chapterId, 
			@RequestParam(required = false, defaultValue = "0")int site,
			@RequestParam(required = false, defaultValue = "0")int liveId
			) {
		// Appended only to the error URLs, so the error page keeps the channel and live id.
		String params = "?site=" + site + "&liveId=" + liveId;
		
		PageResult pr = new PageResult();
		pr.put("site",site);
		pr.put("liveId",liveId);
		
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		// Zero stands for an anonymous user here; the balance and ticket lookups are skipped for
		// it, and both values come back as 0.
		int userId = 0;
		if (null != userVO) {
			userId = userVO.getId();
		}
		
		Chapter chapter = chapterService.getChapter(chapterId);
		// As in buyChapter, attributes are set before the null check that follows.
		objectService.setChapterAttribute(chapter, true);
		
		if (null == chapter || chapter.getStatus() == -1 || chapter.getBook().getStatus() == -1) {
			pr.setUrl("/wxspread/error/500"+params);
			return pr;
		}
		
		if (!chapter.isOpen() || !chapter.getBook().isOpen()) {
			pr.setUrl("/wxspread/error/500"+params);
			return pr;
		}
		
		pr.put("user", userId);
		pr.put("balances", (userId == 0 ? 0 : newMoneyService.getAccountBalances(userId)));
		
		int ticket = userId == 0 ? 0 : ticketService.getBalance(userId, EnumMotieTicketType.COMMON);
		pr.put("ticket", ticket);
		
		// The service decides which chapters from the selected one onward are still unbought, and
		// its map entries are merged into the response beside user, balances and ticket.
		Map<String,Object> trialMap = buyChapterService.getUnBuyChapterOfBatch(userId, chapter.getBookId(), chapter.getId());
		pr.putAll(trialMap);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}	
}
