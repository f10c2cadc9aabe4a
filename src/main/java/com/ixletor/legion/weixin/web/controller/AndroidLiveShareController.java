/*
 * Renders the share page for a "short" item. It first increments the item's view counter, then
 * loads the item and returns the 404 view when it is missing. It filters the item's content and
 * loads its replies, attaching each reply author's user data. When topId is non-zero, it also adds
 * the first cached shelf object and a recommendation key. All values go into one map, exposed to
 * the /APP/app-live-share view as "obj", with isHw added separately.
 */
package com.ixletor.legion.weixin.web.controller;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.shorte.entity.Shorte;
import com.ixletor.legion.shorte.service.IShortService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.weixin.service.impl.WeiXinRecommendKeyService;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.review.entity.Reply;
import com.ixletor.legion.writing.review.service.IReplyService;
import com.ixletor.legion.writing.review.service.IReviewService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/app/v4/live")
public class AndroidLiveShareController {
	@Resource private IShortService shortService;
	@Resource
	private ISpyMemcachedService memcachedService;
	@Resource private IReviewService reviewService;
	@Resource private IAttributeService attributeService;
	@Resource private IReplyService replyService;
	@Resource private IUserService userService;
	@Resource private IContentService contenService;
	@Resource private WeiXinRecommendKeyService weiXinRecommendKeyService;
	@Resource private IShelfService shelfService;
	@RequestMapping("/share")
	public String liveShow(HttpServletRequest request,@RequestParam(required=false,defaultValue="app")String site,
			@RequestParam(required=false,defaultValue="0")int userId,@RequestParam(required=false,defaultValue="0")int shorteId,
			@RequestParam(required = false, defaultValue = "1") int action,
			@RequestParam(required = false, defaultValue = "") String actionUrl,
			@RequestParam(required = false, defaultValue = "0") int bookId,
			@RequestParam(required = false, defaultValue = "0") int topId,
			@RequestParam(required = false, defaultValue = "") String bookName,
			@RequestParam(required = false, defaultValue = "0") int chapterId,
			@RequestParam(required = false, defaultValue = "false") boolean isHw,
			Model m) {
		Map<String,Object> map = new HashMap<String,Object>();
		String cont = "";
		String title = "";
		// The counter is incremented before the item is loaded, so a request for a nonexistent
		// shorteId still bumps its PV. The returned count is what the page shows.
		int pv = attributeService.increase(shorteId, EnumObjectType.SHORT, EnumAttributeType.VIEW_PV_COUNT);
		Shorte shorte = shortService.getShort(shorteId);
		if(shorte==null){
			return "/wx/error/404";
		}
		title = shorte.getName();
		Content content = contenService.getContent(shorte.getContentId());
		if(content!=null){
			// The raw content is filtered with the item's id and type. cont stays "" when the item
			// has no content record.
			cont = WingsStrUtil.newFilterResource(content.getValue(),shorte.getId(), EnumObjectType.SHORT);
		}
		// The count is computed first so that listReply is skipped entirely when there are no
		// replies. In that case list stays null and is put into the model as null.
		int replyCount = replyService.getReplyCount(shorte.getId(), EnumObjectType.SHORT);
		ResultFilter<Reply> list = null;
		if(replyCount>0){
			// replyCount and 1 are passed as the paging arguments, sized from the count just read.
			list = replyService.listReply(shorteId, EnumObjectType.SHORT, replyCount, 1);
		}
		if(null!=list && !list.getItems().isEmpty()){
			for(Reply reply:list.getItems()){
				// This makes one user lookup per reply. Each Reply is changed in place, so the
				// list placed in the model carries the user data.
				UserVOOld userVO = userService.getUserVOOld(reply.getUserId());
				reply.setUserVO(userVO);
			}
		}
		if(0 != topId){
			// The shelf cache is queried with a single key, "live_share_key_set", as bytes.
			byte[][] footerField = {"live_share_key_set".getBytes()};
			List<ShelfProtos.ShelfProto.Shelf> shelves = shelfService.getShelfFromCache(footerField);
			ShelfProtos.ShelfProto.ShelfObject shelfObject = null;
			// Only the first object of the first cached shelf is used; shelfObject stays null when
			// the cache returns null or an empty list, or that shelf is empty.
			if(null != shelves && !shelves.isEmpty() && shelves.get(0) != null && !shelves.get(0).getShelfObjectList().isEmpty()){
				shelfObject  =  shelves.get(0).getShelfObjectList().get(0);
			}
			// The value may be null, and the view must tolerate a missing recommendation.
			map.put("recommend", shelfObject);
			// The key is looked up from topId and is only added when topId is non-zero; with the
			// default 0, neither "recommend" nor "key" is set.
			map.put("key", weiXinRecommendKeyService.getKeyByProperty(topId));
		}
		map.put("title", title);
		map.put("content", cont);
		map.put("id", shorteId);
		map.put("bookId", bookId);
		map.put("action", action);
		map.put("actionUrl", actionUrl);
		map.put("bookName", bookName);
		map.put("chapterId", chapterId);
		map.put("pv", pv);
		map.put("list", list);
		map.put("total", replyCount);
		m.addAttribute("obj", map);
		m.addAttribute("isHw",isHw);
		String jsp =  "/APP/app-live-share";
		return jsp;
	}
}
