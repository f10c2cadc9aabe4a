/*
 * Renders the purchase page for one paid chapter under /wxsp/buy; the reader redirects here when a
 * chapter must be bought. After requiring a logged-in user, it loads the chapter and its book, and
 * a missing or deleted (status -1) one yields the error view. The model then receives the price,
 * the account balance and common-ticket balance, the auto-subscribe state, an optional whole-book
 * price, a short text preview and the neighbour chapter ids.
 */
package com.ixletor.legion.wxspread.web.controller;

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

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/wxsp/buy")
public class WeiXinSpreadBuyController {
	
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
	 * 购买章节
	 * @param request
	 * @param response
	 * @param model
	 * @param chapterId
	 * @param site
	 * @param liveId
	 * @return
	 */
	@RequestMapping(value = "/chapter/{chapterId}", method = { RequestMethod.GET })
	public String buyChapterPage(HttpServletRequest request, HttpServletResponse response, ModelMap model, @PathVariable int chapterId,
			@RequestParam(required = false, defaultValue = "0") int site, @RequestParam(required = false, defaultValue = "0") int liveId) {
		// site and liveId are echoed into the model before the login check.
		model.put("site", site);
		model.put("liveId", liveId);
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		if (null == userVO) {
			// backUrl points back at this buy page for the same chapter.
			return "redirect:/wx/weixin_ixletor_base?backUrl=" + "/wxsp/buy/chapter/" + chapterId;
		}
		Chapter chapter = chapterService.getChapter(chapterId);
		if(chapter == null || -1 == chapter.getStatus()){
			return "/wxspread/error/500";
		}
		Book book = bookService.getBook(chapter.getBookId());
		//获取书籍信息
		if (book == null || -1 == book.getStatus()) {
			return "/wxspread/error/500";
		}
		// The book carries its author view, and the chapter carries the book, so the view can
		// reach both from either object.
		book.setUserVO(userService.getUserVOOld(book.getUserId()));
		chapter.setBook(book);
		model.put("chapter", chapter);
		model.put("book", book);
		// The price shown is the chapter's motie price, the same one the reader's automatic
		// purchase charges.
		model.put("price", chapter.getMotiePrice());
		// The balance comes from the account service; the ticket balance counts only the COMMON
		// ticket type.
		int balance = (null == userVO) ? 0 : newMoneyService.getAccountBalances(userVO.getId());
		int ticket = (null == userVO) ? 0 : ticketService.getBalance(userVO.getId(), EnumMotieTicketType.COMMON);
		model.put("balance", balance);
		model.put("ticket", ticket);
		
		//当前书的综合购买方式
		if(book.getGroup() == EnumBookGroupType.BOTH.getValue()){
			//获取整本购买的折扣价格，未设置时默认500
			int value = attributeService.getAttributeIntValue(chapter.getBookId(), EnumObjectType.BOOK, EnumAttributeType.CLASSIC_ZHEKOU_PRICE);
			// buyOneBookPrice is set only for books in the BOTH group. A stored discount of 0
			// shows 500, while for example 300 shows 300.
			model.put("buyOneBookPrice", value == 0 ? 500 : value);
		}
		//获取自动订阅信息
		model.put("autoSubscribe", (null == userVO) ? false : buyChapterService.isAutoSubscribe(userVO.getId(), book.getId()));

		//获取章节内容
		Content ct = contentService.getContent(chapter.getContentId());
		// A null content value is treated as an empty preview.
		String cStr = ct.getValue() == null ? "" : ct.getValue();
		//截取内容，并替换回车标签
		if (cStr.length() >= 150)
			cStr = cStr.substring(0, 150).trim()
					.replace("\n\r", "<br />")
					.replace("\r\n", "<br />");
		else
			cStr = cStr.trim()
					.replace("\n\r", "<br />")
					.replace("\r\n", "<br />");
		// The preview keeps the first 150 characters, trims them, then turns "\n\r" and "\r\n"
		// pairs into "<br />", leaving lone "\n" as is. Trimming happens after the cut, so a
		// 400-character text can yield fewer than 150 characters before replacement.
		model.put("cStr", cStr);
		
		// Neighbour ids come from the chapter cache and become 0 when absent.
		Chapter nextChapter = chapterService.getNextChapterFromCache(chapter.getId());
		Chapter prevChapter = chapterService.getPreChapterFromCache(chapter.getId());
		model.put("prevChapterId", prevChapter == null ? 0 : prevChapter.getId());
		model.put("nextChapterId", nextChapter == null ? 0 : nextChapter.getId());
		
		return "/wxspread/writing/chapter/chapter_buy";
	}
}
