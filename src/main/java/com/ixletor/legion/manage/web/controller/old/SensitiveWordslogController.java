/*
 * Lists sensitive-word detection log entries for the admin pages, either all together or filtered
 * to articles, books, chapters, reviews or review replies. Each handler fetches one page of 100
 * entries through sensitiveWordslogService. The chapter, review and reply handlers then walk the
 * page and overwrite each entry's typeName with an online or offline label. That label comes from
 * the inherited chapterService, reviewService or replyService, and an entry is left as is when its
 * object is not found. Each handler echoes its filter values back into the Model so the view can
 * keep them selected.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.manage.entity.SensitiveWordslog;
import com.ixletor.legion.manage.service.ISensitiveWordslogService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.review.entity.Reply;
import com.ixletor.legion.writing.review.entity.Review;

import java.util.Iterator;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
* 敏感词检测日志表
 */
@Controller
@RequestMapping("/manage/sensitive")
public class SensitiveWordslogController extends WingsBaseController{
	/**
	 * Supplies every log page; page size 100 and the page number are passed on each call, and
	 * pageNo defaults to 1 throughout.
	 */
	@Resource
	private ISensitiveWordslogService sensitiveWordslogService;

	/**
	 * 敏感词日志列表
	 * @param pageNo
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public String  sensitiveList(@RequestParam(required=false, defaultValue="1")int pageNo,
								 HttpServletRequest request, Model model){
		ResultFilter<SensitiveWordslog> sensitiveWordslogRF = sensitiveWordslogService.listAllSensitiveWordslog(100,pageNo);
		// getItems() is iterated directly, so the service must return a non-null list, even for a
		// page past the end.
		Iterator<SensitiveWordslog> ite = sensitiveWordslogRF.getItems().iterator();
		while (ite.hasNext()) {
			SensitiveWordslog rf = ite.next();
			// The composite id carries the object type code, and its EnumObjectType description
			// becomes each entry's label, e.g. a chapter entry shows the CHAPTER description.
			rf.setTypeName(EnumObjectType.getEnum(rf.getId().getObjectType()).getDesc());
				
		}
		model.addAttribute("sensitiveWordslogRF", sensitiveWordslogRF);
		return "/manage/jingwang/list";
	}

	/**
	 * 检测到文章的敏感词列表
	 * @param pageNo
	 * @param enumStatus
	 * @param id
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/article/list", method = RequestMethod.GET)
	public String  wenZhangList(@RequestParam(required=false, defaultValue="1")int pageNo,
							   	@RequestParam(required=false, defaultValue="1")byte enumStatus,
							   	@RequestParam(required=false, defaultValue="0")int id,
							   	HttpServletRequest request, Model model){
		// id defaults to 0 and enumStatus to 1, both passed to the service unchanged; article
		// entries get no extra lookup.
		ResultFilter<SensitiveWordslog> sensitiveWordslogRF = sensitiveWordslogService.listSensitiveWordslogByType(id,
				EnumObjectType.ARTICLE, 100, pageNo, enumStatus);
		model.addAttribute("sensitiveWordslogRF", sensitiveWordslogRF);
		model.addAttribute("statusSelected", enumStatus);
		model.addAttribute("id", id);

		return "/manage/jingwang/articlelist";
	}

	/**
	 * 书籍检测列表
	 * @param pageNo
	 * @param id
	 * @param enumStatus
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/book/list", method = RequestMethod.GET)
	public String  senList(@RequestParam(required=false, defaultValue="1")int pageNo,
						   @RequestParam(required=false, defaultValue="0")int id,
						   @RequestParam(required=false, defaultValue="0")byte group,
						   @RequestParam(required=false, defaultValue="0")int contract,
						   @RequestParam(required=false, defaultValue="1")byte enumStatus,
						   HttpServletRequest request, Model model){
		// Books use a separate query that also takes group and contract, and their selected values
		// are put back in the Model alongside status and id.
		ResultFilter<SensitiveWordslog> sensitiveWordslogRF = sensitiveWordslogService.getBookList(id,100,pageNo, enumStatus, group, contract);
		model.addAttribute("sensitiveWordslogRF", sensitiveWordslogRF);
		model.addAttribute("groupSelected", group);
		model.addAttribute("contractSelected", contract);
		model.addAttribute("statusSelected", enumStatus);
		model.addAttribute("id", id);
		return "/manage/jingwang/booklist";
	}
	
	/**
	 * 章节检测列表
	 * @param pageNo
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/chapter/list", method = RequestMethod.GET)
	public String  chapterList(@RequestParam(required=false, defaultValue="1")int pageNo,
							   @RequestParam(required=false, defaultValue="1")byte enumStatus,
							   @RequestParam(required=false, defaultValue="0")int id,
							   HttpServletRequest request, Model model){
		ResultFilter<SensitiveWordslog> sensitiveWordslogRF = sensitiveWordslogService.listSensitiveWordslogByType(id,
				EnumObjectType.CHAPTER, 100, pageNo, enumStatus);
		Iterator<SensitiveWordslog> ite = sensitiveWordslogRF.getItems().iterator();
		while (ite.hasNext()) {
			SensitiveWordslog rf = ite.next();
			// Each entry costs one chapter lookup, so a full page makes up to 100 calls; the
			// objectId from the composite key is passed as the chapter id.
			Chapter chapter = chapterService.getChapter(rf.getId().getObjectId());
			if (chapter != null) {
				rf.setName(chapter.getiName());
				// Here typeName holds the chapter's online or offline state, not the object type
				// shown on the full list.
				rf.setTypeName(chapter.isOpen() ? "上线" : "下线");
			}
		}
		model.addAttribute("sensitiveWordslogRF", sensitiveWordslogRF);
		model.addAttribute("statusSelected", enumStatus);
		model.addAttribute("id", id);
		return "/manage/jingwang/chapterlist";
	}

	/**
	 * 某本书的章节检测列表
	 */
	@RequestMapping(value = "/chapter/bybookid", method = RequestMethod.GET)
	public String  sensitiveChapterList(@RequestParam(required=false, defaultValue="1")int pageNo,
							   @RequestParam(required=false, defaultValue="0")int id,
							   @RequestParam(required=false, defaultValue="1")byte enumStatus,
							   int bookId,
							   HttpServletRequest request, Model model){
		// The enrichment matches chapterList, but the query is limited to chapters of bookId; the
		// book itself is loaded afterwards and added to the Model for the view.
		ResultFilter<SensitiveWordslog> sensitiveWordslogRF = sensitiveWordslogService.getChapterListByBook(id,bookId,
				100, pageNo, enumStatus);
		Iterator<SensitiveWordslog> ite = sensitiveWordslogRF.getItems().iterator();
		while (ite.hasNext()) {
			SensitiveWordslog rf = ite.next();
			Chapter chapter = chapterService.getChapter(rf.getId().getObjectId());
			if (chapter != null) {
				rf.setName(chapter.getiName());
				rf.setTypeName(chapter.isOpen() ? "上线" : "下线");
			}
		}
		model.addAttribute("sensitiveWordslogRF", sensitiveWordslogRF);
		model.addAttribute("statusSelected", enumStatus);
		Book book = bookService.getBook(bookId);
		model.addAttribute("bookId", bookId);
		model.addAttribute("book",book);
		model.addAttribute("id", id);
		return "/manage/jingwang/bookchapterlist";
	}
	
	/**
	 * 书评检测列表
	 * @param pageNo
	 * @param request
	 * @param enumStatus
	 * @param id
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/review/list", method = RequestMethod.GET)
	public String  reviewList(@RequestParam(required=false, defaultValue="1")int pageNo,
							  @RequestParam(required=false, defaultValue="1")byte enumStatus,
					          @RequestParam(required=false, defaultValue="0")int id,
					          HttpServletRequest request, Model model){
		ResultFilter<SensitiveWordslog> sensitiveWordslogRF = sensitiveWordslogService.listSensitiveWordslogByType(id,
				EnumObjectType.REVIEW, 100, pageNo, enumStatus);
		Iterator<SensitiveWordslog> ite = sensitiveWordslogRF.getItems().iterator();
		while (ite.hasNext()) {
			SensitiveWordslog rf = ite.next();
			// Reviews get only a state label; no name is copied here, unlike the chapter lists.
			Review review = reviewService.getReview(rf.getId().getObjectId());
			if (review != null) {
				rf.setTypeName(review.isOpen() ? "上线" : "下线");
			}
		}
		model.addAttribute("sensitiveWordslogRF", sensitiveWordslogRF);
		model.addAttribute("statusSelected", enumStatus);
		model.addAttribute("id", id);
		return "/manage/jingwang/reviewlist";
	}

	/**
	 *书评回复检测列表
	 * @param pageNo
	 * @param request
	 * @param enumStatus
	 * @param id
	 * @param model
	 */
	@RequestMapping(value = "/reply/list",method = RequestMethod.GET )
	public String  replyList(@RequestParam(required=false, defaultValue="1")int pageNo,
							  @RequestParam(required=false, defaultValue="1")byte enumStatus,
							  @RequestParam(required=false, defaultValue="0")int id,
							  HttpServletRequest request, Model model){
		ResultFilter<SensitiveWordslog> sensitiveWordslogRF = sensitiveWordslogService.listSensitiveWordslogByType(id,
				EnumObjectType.REPLY, 100, pageNo, enumStatus);
		Iterator<SensitiveWordslog> ite = sensitiveWordslogRF.getItems().iterator();
		while (ite.hasNext()){
			SensitiveWordslog rf = ite.next();
			Reply reply = replyService.getReply(rf.getId().getObjectId());
			if(reply != null){
				// A reply status of 0 is labelled online and any other value offline, e.g. status
				// 1 or 2 both show the offline label.
				rf.setTypeName(reply.getStatus() == 0 ?"上线":"下线");
			}
		}
		model.addAttribute("sensitiveWordslogRF",sensitiveWordslogRF);
		model.addAttribute("statusSelected",enumStatus);
		model.addAttribute("id",id);
		return  "/manage/jingwang/replylist";
	}
}
