/*
 * Gives managers one lookup form: from an object type and id it either renders a detail view for
 * that object or redirects to the page that owns that type. A user can also be found by name, and
 * a reply's thread can be viewed together with its host object. Inspection status constants are
 * put into the model by name so the templates can show moderation state. Services such as
 * volumeService, replyService and objectService are not declared here and come from
 * WingsBaseController.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.review.entity.Article;
import com.ixletor.legion.writing.review.entity.Reply;
import com.ixletor.legion.writing.review.entity.Review;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/manage") 
public class LookController extends WingsBaseController {

	
	@RequestMapping(value = "/look", method = RequestMethod.GET)
	public String bookList(HttpServletRequest request, Model m) {
		// objectId and objectType are parsed separately. When both are 0 the empty form is shown,
		// with the choices from EnumObjectType.lookObj.
		int objectId = StringUtil.str2Int(request.getParameter("objectId"));
		byte objectType = StringUtil.str2Byte0(request.getParameter("objectType"));
		for(EnumObjectType e : EnumObjectType.values())
			m.addAttribute(e.name(), e.getValue());
		for(EnumInspectStatus eis : EnumInspectStatus.values())
			m.addAttribute(eis.name(), eis.getValue());
		
		if(objectId == 0 && objectType == 0 ){
			m.addAttribute("eotSelect", EnumObjectType.lookObj());
			return "/manage/look/look";
		}
		
		// For types other than 1 and 2 the type's description is shown on the page, or an empty
		// string if the type is unknown.
		if(objectType != 1 && objectType != 2)
			m.addAttribute("objectTypeName", EnumObjectType.getEnum(objectType) == null ? "" : EnumObjectType.getEnum(objectType).getDesc());
		
		// A type with a non-positive id, for example objectType=3&objectId=-5, returns to the form
		// with an error message.
		if(objectId <= 0){
			m.addAttribute("error", "请输入id");
			return "/manage/look/look";
		}
		
		// 未知类型无法分派，回到查询页
		if(EnumObjectType.getEnum(objectType) == null)
			return "/manage/look/look";
		
		// PEOPLE, BOOK, REPLY and TOPIC redirect to their own pages. VOLUME and CHAPTER load their
		// owning book and its author's UserVOOld. Any unmatched type falls back to the form.
		switch(EnumObjectType.getEnum(objectType)){
		case PEOPLE :
			return "redirect:/manage/people/" + objectId;
		case BOOK :
			return "redirect:/manage/book/" + objectId;
		case VOLUME :
			Volume volume = volumeService.getVolume(objectId);
			// When the volume is not found, the view is rendered without book or volume
			// attributes.
			if(volume != null){
				Book book = bookService.getBook(volume.getBookId());
				book.setUserVO(userService.getUserVOOld(book.getUserId()));
				m.addAttribute("book", book);
				m.addAttribute("volume", volume);
			}
			return "/manage/look/volume";
		case CHAPTER :
			Chapter chapter = chapterService.getChapter(objectId);
			if(chapter != null){
				// The chapter text is stored as fetched, without the HTML escaping used on the
				// contracted-update list.
				chapter.setContent(contentService.getContent(chapter.getContentId()).getValue());
				Book book = bookService.getBook(chapter.getBookId());
				book.setUserVO(userService.getUserVOOld(book.getUserId()));
				m.addAttribute("book", book);
				m.addAttribute("chapter", chapter);
			}
			return "/manage/look/chapter";
		case ARTICLE :
			Article article = objectService.getWholeArticle(objectId, null, false);
			m.addAttribute("article", article);
			return "/manage/look/article";
		case REVIEW :
			// Loaded through the generic getWholeObject using the raw type byte, then cast to
			// Review.
			Review review = (Review)objectService.getWholeObject(objectId, objectType);
			m.addAttribute("review", review);
			return "/manage/look/review";
		case REPLY :
			return "redirect:/manage/look/reply/"+objectId+"/list";
		case TWITTER :
			return "/manage/look/twitter";
		case BROADCAST :
			return "/manage/look/broadcast";
		case TOPIC :
			return "redirect:/topic/"+objectId;
		default :
			return "/manage/look/look";
		}
	}
	
	
	@RequestMapping(value = "/lookbyname", method = RequestMethod.POST)
	public String lookByName(String name, HttpServletRequest request, Model m) {
		// A null name becomes an empty string and any other name is trimmed. If no user is found,
		// the redirect adds error=nouser to the query.
		User person = userService.getNormalUserByName(name == null ? "" : name.trim());
		if(person != null)
			return "redirect:/manage/people/"+person.getId();
		
		return "redirect:/manage/look?error=nouser";
	}
	
	@RequestMapping(value = "/box", method = RequestMethod.GET)
	public String listBox(	@RequestParam(required = false, defaultValue = "1") int page, 
										@RequestParam(required = false) String position, 
										HttpServletRequest request, Model m){
		return "/manage/box/list";
	}
	
	@RequestMapping(value = "/box/add", method = RequestMethod.POST)
	public String addBox(int parentId, int objectId, byte objectType, String name, String imgSmall, String imgLarge, String position, int weight, String content, String remark, String objectUrl, HttpServletRequest request, Model m){
		return "redirect:/manage/box";
	}
	
	@RequestMapping(value = "/box/sel", method = RequestMethod.GET)
	public String selobjPage( @RequestParam(required = false, defaultValue = "0") int objectId,
					@RequestParam(required = false, defaultValue = "0") byte objectType, 
					@RequestParam(required = false) String path, 
					HttpServletRequest request, Model m){
		return "redirect:/manage/box/add";
	}
	
	@RequestMapping(value = "/box/{id}/edit", method = RequestMethod.GET)
	public String geteditPage(@PathVariable int id, Model m){
		return "/manage/box/edit";
	}
	
	@RequestMapping(value = "/box/{id}/edit", method = RequestMethod.POST)
	public String editBox(@PathVariable int id, int parentId, int objectId, byte objectType, String name, String imgSmall, String imgLarge, String position, int weight, String content, String remark, String objectUrl, HttpServletRequest request, Model m){
		return "redirect:/manage/box";
	}
	
	@RequestMapping(value = "/box/{id}", method = RequestMethod.GET)
	public String detailPage(@PathVariable int id, @RequestParam(required = false, defaultValue = "1") int page, Model m){
		return "/manage/box/list";
	}
	
	@RequestMapping(value = "/box/{id}/del", method = RequestMethod.GET)
	public String delBoxPage(@PathVariable int id, Model m){
		return "redirect:/manage/box";
	}
	
	@RequestMapping(value = "/look/reply/{id}/list", method = RequestMethod.GET)
	public String lookReplyList(@PathVariable int id, Model m){
		Reply r = replyService.getReply(id);
		// The status constants are added before the null check, so even the empty view has them.
		for(EnumInspectStatus eis : EnumInspectStatus.values())
			m.addAttribute(eis.name(), eis.getValue());
		if(r==null)
			return "/manage/look/replylist";
		
		// The reply's host object is loaded from its hostId and hostType and shown above the
		// thread.
		Object o = objectService.getWholeObject(r.getHostId(), r.getHostType());
		m.addAttribute("object", o);
		
		ResultFilter<Reply> rf = replyService.listReplyById(r.getId(), 20, 20);
		// setReplyAttribute(rf, true) is applied to the page before it is added to the model.
		objectService.setReplyAttribute(rf, true);
		m.addAttribute("rf", rf);
		m.addAttribute("id", id);
		return "/manage/look/replylist";
	}
}
