/*
 * Serves the mobile site's book JSON endpoints under /m/ajax/book. They check and change whether
 * the signed-in user follows a book, page through its catalog, and fetch recommendations and
 * recent rewards. Each handler resolves the caller with MobileBaseService.getUserVO, which the
 * handlers treat as possibly null, loads the book through IBookService, and passes the rest to the
 * injected services. No state is shared between requests beyond those singletons. Most handlers
 * answer with a PageResult whose status marks success; the catalog answers with a plain map or an
 * error-code value.
 */
package com.ixletor.legion.writing.book.web.controller;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.base.web.vo.PageResult.STATUS;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.writing.EnumFollowStatus;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.utils.VolumeProtos.VolumeProto;
import com.ixletor.legion.utils.VolumeProtos.VolumeProto.VolumeDetail;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.impl.MobileBookService;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.entity.Follow;
import com.ixletor.legion.writing.review.service.IBookMarkService;
import com.ixletor.legion.writing.review.service.IContactService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.HtmlUtils;

@RestController
@RequestMapping("/m/ajax/book")
public class AjaxMobileBookController {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(AjaxMobileBookController.class);
	@Resource
	private MobileBaseService mobileBaseService;
	@Resource
	private IBookService bookService;
	@Resource
	private IUserService userService;
	@Resource
	private MobileBookService mobileBookService;
	@Resource
	private IContactService contactService;
	@Resource
	private IObjectService objectService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private IBookMarkService bookMarkService;

	/**
	 * Sets the status to SUCCESS only when a user is resolved, the book exists and a follow record
	 * is found. In every other case the PageResult keeps its default status, so the status alone
	 * tells the caller whether the book is followed.
	 */
	@SuppressWarnings("unused")
	@RequestMapping(value = "/{bookId}/favorite", method = RequestMethod.GET)
	public PageResult favoriteBook(HttpServletRequest request,
			@PathVariable int bookId, Model model) {
		PageResult pr = new PageResult();
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		Book book = bookService.getBook(bookId);
		if (userVO != null && book != null) {
			Follow follow = contactService.getFollow(bookId, EnumObjectType.BOOK,
					userVO.getId());
			if (follow != null) {
				pr.setStatus(STATUS.SUCCESS);
			}
		}
		return pr;
	}

	/**
	 * Adds a follow when none exists. For an existing follow, the DELETED value of favor removes
	 * it, the NORMAL value resets the read status, and any other value changes nothing. An
	 * anonymous caller gets only a login URL carrying backUrl, with no status set.
	 */
	@SuppressWarnings("unused")
	@RequestMapping(value = "/{bookId}/favorite", method = RequestMethod.POST)
	public PageResult addToBookShelf(HttpServletRequest request,
			@PathVariable int bookId, Model model, @RequestParam(required = false, defaultValue="0")byte favor,  @RequestParam(required = false, defaultValue="/")String backUrl) {
		PageResult pr = new PageResult();
		boolean result = false;
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		if(userVO == null) {
			pr.setUrl("/accounts/login?backUrl="+backUrl);
			return pr;
		}
		Follow follow = contactService.getFollow(bookId, EnumObjectType.BOOK,
				userVO.getId());
		if (follow == null) {
			// A LegionException is logged and leaves result false, so the response simply lacks
			// SUCCESS.
			try {
				result = contactService.addFollow(bookId, EnumObjectType.BOOK,
						userVO.getId());
			} catch (LegionException e) {
				LOGGER.error("", e);
			}
		}else{
			if(favor == EnumFollowStatus.DELETED.getValue()) {
				result = contactService.delFollow(bookId, EnumObjectType.BOOK,
						userVO.getId());
			} else if(favor == EnumFollowStatus.NORMAL.getValue()) {
				try {
					contactService.updateReadStatus(userVO.getId(), bookId, EnumFollowStatus.NORMAL, null);
					result = true;
				} catch (LegionException e) {
					LOGGER.error("", e);
				} 
			}
		}
		if (result) {
			pr.setStatus(STATUS.SUCCESS);
		}
		return pr;
	}

	/**
	 * 推荐下一页
	 */
	@RequestMapping(value = "/{bookId}/recommend", method = RequestMethod.GET)
	public PageResult getRecommendNext(HttpServletRequest request,
			@PathVariable int bookId, Model model, @RequestParam(required = false, defaultValue="1")int sorts) {
		// The book goes to the recommendation service as loaded, with no null check. The service's
		// 'recommendedList' entry is exposed under the key 'recommendedBooks', and 'sorts' is
		// echoed back.
		Book book = bookService.getBook(bookId);
		//更换推荐
		Map<String, Object> resultMap = mobileBookService.getBookDetailRecommendBook(book, sorts);
		PageResult pr = new PageResult();
		pr.put("sorts",resultMap.get("sorts"));
		pr.put("recommendedBooks", resultMap.get("recommendedList"));
		pr.setStatus(STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * Returns one page of the catalog as volumes holding Chapter objects, in stored order when
	 * isAsc is true and reversed when false. A missing, status -1 or closed book yields the 404
	 * error value, and an author rejected by isUserAlive yields the user error value. The Object
	 * return type lets these values and the result map share one endpoint.
	 */
	@RequestMapping(value="/{bookId}/catalogs", method = RequestMethod.GET)
	public Object getBookChapterList(HttpServletRequest request, Model model, 
			@PathVariable int bookId, @RequestParam(required = false, defaultValue="true") boolean isAsc,
			@RequestParam(value = "page", required = false, defaultValue = "1") int page,
			@RequestParam(required = false, defaultValue = "50") int pageSize) {
		//验证bookId是否有效
		//iasc = false 逆序（desc）
		Map<Object, Object> result=new HashMap<>();
		List<Volume> volumeList = new ArrayList<>();
		Book book = bookService.getBook(bookId);
		if(book == null || book.getStatus() == -1 || !book.isOpen()){
			return EnumErrorCode.ERROR_404.getValue();
		}
		
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		//获取作者信息
		UserVOOld personVO = userService.getUserVOOld(book.getUserId());
		if(!mobileBaseService.isUserAlive(personVO)){
			return EnumErrorCode.ERROR_USER.getValue();
		}
		
	    objectService.setBookAttribute(book, userVO, true);
		// listChapterProtos supplies every volume with its chapter details, and paging happens
		// here. Each volume header and each chapter counts as one entry in indexCount; only
		// chapters whose running count falls in (page-1)*pageSize < count <= page*pageSize are
		// kept. The outer loop stops once the count passes page*pageSize.
		VolumeProto volumeProto = chapterService.listChapterProtos(bookId);
		VolumeProto.Builder vp = VolumeProto.newBuilder();
		int indexCount =0;
		// Descending order walks volumes from last to first, and the chapters of each volume from
		// last to first, using the same counting as the ascending branch.
		if(isAsc == false){
		for (int i = volumeProto.getVolumeDetailCount()-1; i >-1; i--) {
			if(!(indexCount <=page * pageSize))
			{
				break;
			}
			VolumeDetail v = volumeProto.getVolumeDetail(i);
			VolumeProto.VolumeDetail.Builder vb = VolumeProto.VolumeDetail.newBuilder();
			List<Chapter> chap = new ArrayList<Chapter>();
			Volume volume =new Volume();
			vb.setVolumeId(v.getVolumeId());
			vb.setTitle(v.getTitle());
			indexCount++;
			for (int j = v.getChapterDetailCount()-1; j >-1; j--) {
				indexCount++;
				if(!(indexCount <=page * pageSize))
				{
					break;
				}
				if(indexCount >(page-1)*pageSize){
					// The name is HTML-unescaped from the proto and written onto the Chapter
					// loaded by id, so the returned name comes from the proto rather than from the
					// stored chapter.
					String s = HtmlUtils.htmlUnescape(v.getChapterDetail(j).getName());
					Chapter chapter = chapterService.getChapter(v.getChapterDetail(j).getChapterId());
					chapter.setName(s);
					chap.add(chapter);
					vb.addChapterDetail(v.getChapterDetail(j));
				}
			}
			volume.setName(vb.getTitle());
			volume.setList(chap);
			volume.setId(vb.getVolumeId());
			// Equivalent to indexCount > (page-1)*pageSize, so volumes wholly before the window
			// are dropped even though their entries were counted.
			if(((page * pageSize) - indexCount < pageSize)){
				vp.addVolumeDetail(vb);
				volumeList.add(volume);
			}
		}
		}
		else{
			
		// Example: a book with one volume of 5 chapters, page 2 and pageSize 3 gives the window
		// (3,6]. The header takes count 1 and the chapters take counts 2 to 6, so the third,
		// fourth and fifth chapters are kept.
		for (int i = 0; i < volumeProto.getVolumeDetailCount(); i++) {
			if(!(indexCount <=page * pageSize))
			{
				break;
			}
			VolumeDetail v = volumeProto.getVolumeDetail(i);
			VolumeProto.VolumeDetail.Builder vb = VolumeProto.VolumeDetail.newBuilder();
			List<Chapter> chap = new ArrayList<Chapter>();
			Volume volume =new Volume();
			vb.setVolumeId(v.getVolumeId());
			vb.setTitle(v.getTitle());
			indexCount++;
			for (int j = 0; j < v.getChapterDetailCount(); j++) {
				indexCount++;
				if(!(indexCount <=page * pageSize))
				{
					break;
				}
				if(indexCount >(page-1)*pageSize){
					String s = HtmlUtils.htmlUnescape(v.getChapterDetail(j).getName());
					Chapter chapter = chapterService.getChapter(v.getChapterDetail(j).getChapterId());
					chapter.setName(s);
					chap.add(chapter);
					vb.addChapterDetail(v.getChapterDetail(j));
				}
			}
			volume.setName(vb.getTitle());
			volume.setList(chap);
			volume.setId(vb.getVolumeId());
			if(((page * pageSize) - indexCount < pageSize)){
				vp.addVolumeDetail(vb);
				volumeList.add(volume);
			}
		}
		}
		// The last reading position is added under 'booklp' only for a signed-in user who has one.
		if(userVO != null){
			BookLastPosition booklp = bookMarkService.getBookLastPosition(userVO.getId(), book.getId());
			if(booklp != null ){
				result.put("booklp", booklp);
			}
		}
		//书籍推荐
		mobileBaseService.setCatalogPageRecommendBook(book, model);
		result.put("volumeList", volumeList);
		result.put("isAsc", isAsc);
		return result;
	}
	
	/**
	 * 最近打赏记录
	 */
	@RequestMapping(value = "/{bookId}/reward", method = RequestMethod.GET)
	public PageResult getRewardLastly(HttpServletRequest request, Model model,
			@PathVariable int bookId) {
		// Sets SUCCESS without checking the book or the user, and returns whatever
		// getBookDetailRewards yields.
		PageResult pr = new PageResult();
		UserVOOld userVO = mobileBaseService.getUserVO(request);
		Book book = bookService.getBook(bookId);
		ResultFilter<Donate> donates = mobileBookService.getBookDetailRewards(book, userVO);
		pr.put("rewards", donates);
		pr.setStatus(STATUS.SUCCESS);
		return pr;
	}

	
}
