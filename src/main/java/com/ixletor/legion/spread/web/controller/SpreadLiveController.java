/*
 * Shows a short text page reached from a live entry, or jumps straight into a book. A logged-in
 * reader with a stored last position in the given book is redirected to that chapter's reading
 * page. Anyone else gets the short's filtered content and title, plus the book and chapter ids for
 * the view's links. isCollect is always put as false, and NO_OAUTH_USER is always true.
 */
package com.ixletor.legion.spread.web.controller;

import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.live.service.UserCollectLiveService;
import com.ixletor.legion.shorte.entity.Shorte;
import com.ixletor.legion.shorte.service.IShortService;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.service.IBookMarkService;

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
@RequestMapping(value = "/sp/live")
public class SpreadLiveController extends SpreadUserCheckController {
	@Resource
	private IUserService userService;
	@Resource
	private IBookService bookService;
	@Resource
	private MobileBaseService mobileBaseService;
	@Resource
	private IShortService shortService;
	@Resource
	private IContentService contentService;

	@Resource
	private UserCollectLiveService userCollectLiveService;
	
	@Resource
	private IBookMarkService bookMarkService;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SpreadLiveController.class);

	/**
	 * bookId and chapterId default to 0; with no book found, the redirect check is skipped and the
	 * short page is shown.
	 */
	@RequestMapping(value = "/page/{shortId}", method = { RequestMethod.GET,RequestMethod.POST })
	public String livePage(HttpServletRequest request,
			HttpServletResponse response,ModelMap model, 
			@PathVariable int shortId, 
			@RequestParam(required = false, defaultValue = "") String site, 
			@RequestParam(required = false, defaultValue = "0") int liveId,
			@RequestParam(required = false, defaultValue = "0") int bookId,
			@RequestParam(required = false, defaultValue = "0") int chapterId) {
		model.put("site", site);
		model.put("liveId", liveId);
		model.put("NO_OAUTH_USER", true);

		UserVOOld userVO = getUserVO(request, response, site);
		
		Book book = bookService.getBook(bookId);
		
		// 有阅读记录则跳转到最后阅读的章节
		if(null != userVO && null != book){
			BookLastPosition blp = bookMarkService.getBookLastPosition(userVO.getId(), book.getId());
			
			if(null != blp){
				int lastChapterId = blp.getChapterId();
				// Redirects to chapterDetail under /sp/book using the chapter of the last stored
				// position; the site and liveId parameters are not carried into the redirect.
				return "redirect:/sp/book/"+bookId+"/"+lastChapterId;
			}
		}
		
		Shorte shorte = shortService.getShort(shortId);
		
		String shorteContent = "";
		// A missing short or missing content leaves the body empty and the title as an empty
		// string.
		Content content = null != shorte ? contentService.getContent(shorte.getContentId()) : null;
		
		if (null != content) {
			// The content is filtered with the short's id and the SHORT object type before it is
			// put in the model.
			shorteContent = WingsStrUtil.newFilterResource(content.getValue(), shorte.getId(), EnumObjectType.SHORT);
		}
		
		boolean isCollect = false;
		
		model.put("shortId", shortId);
		model.put("title", null != shorte ? shorte.getName() : "");
		model.put("content", shorteContent);
		model.put("bookId", bookId);
		model.put("chapterId", chapterId);
		model.put("isCollect", isCollect);

		return "/spread/writing/shorte/spread_shorte";
	}
}
