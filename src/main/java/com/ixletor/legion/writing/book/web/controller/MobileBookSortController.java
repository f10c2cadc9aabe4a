/*
 * Serves the mobile category pages under /m/category. The list handler only names a view. The
 * detail handler turns the rank, group and sort parameters into enum types and builds a
 * colon-joined cache key from them plus the free and finish flags. It pages book ids out of the
 * sort cache, loads each id as a Book with its author VO attached, and takes title, keywords and
 * description from a shelf entry through TDKUtil. Request parameters are echoed into the Model
 * alongside the results.
 */
package com.ixletor.legion.writing.book.web.controller;

import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookRankTop10Type;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.rank.service.IBookSortService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.utils.TDKUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.util.HtmlUtils;

@Controller
@RequestMapping(value = "/m/category")
public class MobileBookSortController {

	@Resource
	private IBookService bookService;
	@Resource
	private IUserService userService;
	@Resource
	private IShelfService shelfService;
	@Resource
	private IBookSortService bookSortService;

	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public String bookSort() {
		// Returns the view name only; no model data is prepared for this page.
		return "/wx/ixletor/category/book_sort";
	}


	@RequestMapping(value = "/detail", method = RequestMethod.GET)
	public String bookSortDetail( HttpServletRequest request,
								  Model model,
								  @RequestParam(required = false,  defaultValue = "") String sortImg,
								  @RequestParam(required = false,  defaultValue = "") String sortName,
								  @RequestParam(required = false,  defaultValue = "-1") int sort,
								  @RequestParam(required = false,  defaultValue = "xinshu") String rank,
								  @RequestParam(required = false,  defaultValue = "1") byte group,
								  @RequestParam(required = false) String finish,
								  @RequestParam(required = false) String free,
								  @RequestParam(required = false,  defaultValue = "1") int page,
								  @RequestParam(required = false,  defaultValue = "10") int pageSize,
								  @RequestParam(required = false,  defaultValue = "") String site
								  ){

		EnumBookRankTop10Type rankType = EnumBookRankTop10Type.getEnum(rank);
		EnumBookGroupType groupType = EnumBookGroupType.getEnum(group);
		String title = groupType.getDesc();
		EnumBookSortType SortType = EnumBookSortType.getEnum(sort);

		// These attributes are added before the rank check, so they are already in the model even
		// when the 404 view is returned.
		model.addAttribute("sortImg", sortImg);
		model.addAttribute("sortName", sortName);
		model.addAttribute("sort", sort);
		model.addAttribute("rank", rank);
		model.addAttribute("group", group);
		model.addAttribute("pre_title", title);
		model.addAttribute("page", page);
		model.addAttribute("site", site);

		// An unknown rank string makes getEnum return null here, which ends the request with the
		// 404 view before any cache lookup.
		if (rankType == null) {
			return EnumErrorCode.ERROR_404.getValue();
		}

		String str = rankType.getGroup();
		// indexOf greater than zero needs a comma after the first character, so a group string
		// with no comma, or one starting with a comma, adds no rankSub.
		if(str != null && str.indexOf(",") > 0){
			String[] temp = str.split(",");
			model.addAttribute("rankSub", temp);
		}

		free = HtmlUtils.htmlEscape(free);
		finish = HtmlUtils.htmlEscape(finish);
		// Absent or empty flags become null and so mean no filter. Any other text goes through
		// Boolean.valueOf, which gives true only for a case-insensitive "true", so "yes" gives
		// false.
		Boolean isFree = free!=null && !"".equals(free)?Boolean.valueOf(free):null;
		Boolean isFinish = finish!=null && !"".equals(finish)?Boolean.valueOf(finish):null;

		// Example: rank value 2, no matching sort, free absent, finish "true" and group value 1
		// give the key "2:0:null:true:1". The nulls print as the word null, so each filter
		// combination gets its own key.
		String key = (rankType == null?0:rankType.getValue())+":"+(SortType==null?0:SortType.getValue())+
				":"+isFree+":"+isFinish+":"+(groupType ==null?0:groupType.getValue());

		// page and pageSize pass straight through; the cache service decides how they map onto the
		// stored id list.
		List<Integer> bookIdList = bookSortService.listBookFromCache(key,page,pageSize);

		List<Book> bookList = new ArrayList<Book>();

		// Each id costs one book lookup and one author lookup, so a page of 10 makes 20 service
		// calls; bookList keeps the cache's order.
		for(Integer bookId : bookIdList){
			Book book = bookService.getBook(bookId);
			UserVOOld personVO = userService.getUserVOOld(book.getUserId());
			book.setUserVO(personVO);

			bookList.add(book);
		}

		model.addAttribute("bookList", bookList);


		//tdk处理
		byte[][] fields = {"WEB_SITE_TDK_INF_MOBILE_TOP10".getBytes()};
		// The single field name picks the shelf entry for the mobile top-10 page, and TDKUtil
		// builds the title, keywords and description from it with no placeholders added.
		List<ShelfProtos.ShelfProto.Shelf> slist = shelfService.getShelfFromCache(fields);
		TDKUtil tdkUtil = new TDKUtil();
		TDKUtil.TDK tdk = tdkUtil.getTDK(slist);
		model.addAttribute("keywords", tdk.getKeywords());
		model.addAttribute("description", tdk.getDescription());
		model.addAttribute("title", tdk.getTitle());

		return "/wx/ixletor/category/book_sort_detail";
	}
}
