/*
 * Entry pages of the WeChat spread section under /wxsp/index: a login-gated home page and a
 * promotion page for a short piece. The promotion page sends a reader who has a stored last
 * position in the linked book straight to the reader route. Otherwise it shows the short's
 * filtered content and logs the visit against the recommendation when liveId is given. It also
 * builds an absolute read link into the reader route for the view.
 */
package com.ixletor.legion.wxspread.web.controller;

import com.ixletor.framework.commons.web.PropertyConfigs;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.live.service.UserCollectLiveService;
import com.ixletor.legion.shorte.entity.Shorte;
import com.ixletor.legion.shorte.service.IShortService;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.weixin.entity.WeiXinRecommendTop;
import com.ixletor.legion.weixin.service.impl.WeiXinRecommendTopService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.service.IBookMarkService;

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
@RequestMapping("/wxsp/index")
public class WeiXinSpreadIndexController {

	@Resource
	private MobileBaseService mobileBaseService;
	@Resource
	private IBookService bookService;
	@Resource
	private IShortService shortService;
	@Resource
	private IContentService contentService;
	@Resource
	private UserCollectLiveService userCollectLiveService;
	@Resource
	private IBookMarkService bookMarkService;
	@Resource
	private PropertyConfigs propertyConfigs;
	@Resource
	private WeiXinRecommendTopService weiXinRecommendTopService;
	@Resource
	private IAttributeService attributeService;

	/**
	 * Home page: site is echoed, anonymous users are redirected with backUrl /wxsp/index, and
	 * logged-in users get userVO in the model.
	 */
	@RequestMapping(value = "", method = { RequestMethod.GET, RequestMethod.POST })
	public String index(HttpServletRequest request, HttpServletResponse response, ModelMap model,
			@RequestParam(required = false, defaultValue = "0") int site) {
		model.put("site", site);
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		if (null == userVO) {
			return "redirect:/wx/weixin_ixletor_base?backUrl=" + "/wxsp/index";
		}
		model.put("userVO", userVO);
		return "/wxspread/index";
	}
	
	/**
	 * 推广短篇页，读过该书的用户直接跳转到上次阅读章节
	 * @param request
	 * @param response
	 * @param model
	 * @param shortId
	 * @param site
	 * @param orderId
	 * @param liveId
	 * @param bookId
	 * @param chapterId
	 * @return
	 */
	@RequestMapping(value = "/live/{shortId}", method = { RequestMethod.GET, RequestMethod.POST })
    public String livePage(HttpServletRequest request, HttpServletResponse response, ModelMap model, @PathVariable int shortId, 
    		@RequestParam(required = false, defaultValue = "0") int site,@RequestParam(required = false, defaultValue = "0") int orderId,
    		@RequestParam(required = false, defaultValue = "0") int liveId, @RequestParam(required = false, defaultValue = "0") int bookId,
    		@RequestParam(required = false, defaultValue = "0") int chapterId) {
		// site, orderId and liveId are echoed for the view before any lookup.
		model.put("site", site);
		model.put("orderId", orderId);
		model.put("liveId", liveId);
		
        //检验用户是否登录
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		//判断用户是否存在，判断book是否存在，如果存在判断用户是否在书中有阅读记录
		
		Book book = bookService.getBook(bookId);
		// No login redirect here: a null user simply skips the last-position check and, later, the
		// visit log.
		if(null != userVO && null != book){
			//判断用户如果阅读过书则跳转至阅读页，首次阅读则展示短篇页
			BookLastPosition blp = bookMarkService.getBookLastPosition(userVO.getId(), book.getId());
			if(null != blp){
				int lastChapterId = blp.getChapterId();
				// The redirect state is "0_orderId", so bookId 5, last chapter 88 and orderId 2
				// give /wxsp/book/5/88/0_2.
				return "redirect:/wxsp/book/"+bookId + "/" + lastChapterId + "/0_"+orderId;
			}
		}
		
        // A missing short leaves title and content empty; otherwise content passes through
        // newFilterResource with the short's id and the SHORT type.
        Shorte shorte = shortService.getShort(shortId);
        String shorteContent = "";
        Content content = null != shorte ? contentService.getContent(shorte.getContentId()) : null;
        if(null != content) {
            shorteContent = WingsStrUtil.newFilterResource(content.getValue(), shorte.getId(), EnumObjectType.SHORT);
        }
        
        // isCollect is fixed at false on this page; no collect lookup is made.
        boolean isCollect = false;
        model.put("shortId", shortId);
        model.put("title", null != shorte ? shorte.getName() : "");
        model.put("content", shorteContent);
        model.put("bookId", bookId);
        model.put("chapterId", chapterId);
        model.put("isCollect", isCollect);
        
        //记录用户访问日志到属性表
        if(null != userVO && liveId > 0){
        	// The visit is recorded against the recommendation entry's own id, and only when that
        	// entry exists.
        	WeiXinRecommendTop wxrt = weiXinRecommendTopService.getTop(liveId);
        	if(null != wxrt){
        		attributeService.setVisitor(userVO.getId(), wxrt.getId(), EnumObjectType.WEIXIN_RECOMMEND);
        	}
        }
        
        // The read link is absolute, built from the configured website host. It uses state "0_0"
        // and carries liveId as a query parameter, so bookId 5, chapterId 0 and liveId 9 end in
        // /wxsp/book/5/0/0_0?liveId=9.
        String webSite = "http://" + propertyConfigs.getWebSite();
        StringBuilder readUrl = new StringBuilder(webSite);
        readUrl.append("/wxsp/book/");
        readUrl.append(null != book ? book.getId() : bookId);
        readUrl.append("/");
        readUrl.append(chapterId);
        readUrl.append("/0_0");//用户能使用的渠道id排序
        readUrl.append("?liveId=");
        readUrl.append(liveId);
        model.put("readUrl", readUrl.toString());
    	return "/wxspread/writing/shorte/spread_shorte";
    }
}
