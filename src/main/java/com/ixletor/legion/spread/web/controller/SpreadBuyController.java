/*
 * Serves the purchase page for one chapter under /sp/buy/chapter/{chapterId}. The page shows the
 * price, the reader's money and ticket balances, an optional whole-book price, the auto-subscribe
 * state, a short text preview and neighbour chapter ids. An anonymous reader gets zero balances
 * and auto-subscribe false, so it can still view the page. chapterDetail in SpreadBookController
 * redirects here when a paid chapter cannot be read.
 */
package com.ixletor.legion.spread.web.controller;

import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.enums.EnumMotieTicketType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.money.service.IBuyChapterService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.ITicketService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping(value = "/sp/buy")
public class SpreadBuyController extends SpreadUserCheckController{

	private static final Logger LOGGER = LoggerFactory.getLogger(SpreadBuyController.class);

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
	private IAttributeService attributeService;
	
	@Resource
	private INewMoneyService newMoneyService;
	
	@Resource
	private ITicketService ticketService;
	
	/**
	 * A missing or deleted chapter or book yields the error view; no purchase happens on this
	 * page.
	 */
	@RequestMapping(value = "/chapter/{chapterId}", method = RequestMethod.GET)
	public String buyChapterPage(HttpServletRequest request,
			HttpServletResponse response, ModelMap model,
			@PathVariable int chapterId,
			@RequestParam(required = false, defaultValue = "") String site,
			@RequestParam(required = false, defaultValue = "0") int liveId) {
		model.put("site", site);
		model.put("liveId", liveId);

		UserVOOld userVO = getUserVO(request, response, site);
		Chapter chapter = chapterService.getChapter(chapterId);

		if (null == chapter || -1 == chapter.getStatus()) {
			return "/spread/error/500";
		}

		Book book = bookService.getBook(chapter.getBookId());

		if (null == book || -1 == book.getStatus()) {
			return "/spread/error/500";
		}

		book.setUserVO(userService.getUserVOOld(book.getUserId()));
		chapter.setBook(book);
		
		model.put("chapter", chapter);
		model.put("book", book);
		// The price shown is the chapter's price in the same unit chapterDetail passes to the
		// ticket purchase.
		model.put("price", chapter.getMotiePrice());
		
		// Balances are only queried for a logged-in reader; the ticket balance counts only the
		// COMMON ticket type.
		int balance = null == userVO ? 0 : newMoneyService.getAccountBalances(userVO.getId());
		int ticket = null == userVO ? 0 : ticketService.getBalance(userVO.getId(), EnumMotieTicketType.COMMON);
		model.put("balance", balance);
		model.put("ticket", ticket);
		
		// For books in the BOTH group, a whole-book price comes from the CLASSIC_ZHEKOU_PRICE
		// attribute, and an unset value of 0 shows as 500.
		if(book.getGroup() == EnumBookGroupType.BOTH.getValue()){
			int value =  attributeService.getAttributeIntValue(chapter.getBookId(), EnumObjectType.BOOK, EnumAttributeType.CLASSIC_ZHEKOU_PRICE);
			model.put("buyOneBookPrice", value == 0 ? 500 : value);
		}
		
		model.put("autoSubscribe", null == userVO ? false : buyChapterService.isAutoSubscribe(userVO.getId(), book.getId()));
		
		//获取章节简介
		
		Content ct = contentService.getContent(chapter.getContentId());
		
		// The preview is cut to 150 characters before trimming, so leading whitespace counts
		// toward the limit. For example, 200 characters keep indexes 0 to 149, then each CRLF or
		// LFCR pair becomes a line break tag.
		String cStr = ct == null || ct.getValue() == null ? "" : ct.getValue();//章节内容，最多取前150个字符
		if(cStr.length() >= 150){
			cStr = cStr.substring(0, 150).trim().replace("\n\r", "<br />").replace("\r\n",  "<br />");
		}else{
			cStr = cStr.trim().replace("\n\r", "<br />").replace("\r\n",  "<br />");
		}
		
		model.put("cStr", cStr);
		
		// Neighbour chapters come from the cache, and a missing one is sent as id 0.
		Chapter nextChapter = chapterService.getNextChapterFromCache(chapter.getId());
		Chapter prevChapter = chapterService.getPreChapterFromCache(chapter.getId());
				
		model.put("prevChapterId", prevChapter == null ? 0 : prevChapter.getId());
		model.put("nextChapterId", nextChapter == null ? 0 : nextChapter.getId());
		
		return "/spread/writing/chapter/chapter_buy";
	}
}
