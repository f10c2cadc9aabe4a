/*
 * Serves the mobile category pages under /wx/category: a plain list view, an index of sort groups
 * with an optional QR code image, two detail views that fill a book list from cached ranking data,
 * two GET endpoints that trigger category cache refreshes, and a JSON endpoint that returns a book
 * list. The detail handlers map request strings and numbers to enum lookups and build a filter
 * from them. They ask a cache service for book ids or for a ready page of books, then copy the
 * results into the Spring Model for a view template. The handlers share only the injected services
 * and keep no per-request state in fields.
 */
package com.ixletor.legion.newwx.writing.book.web.controller;

import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.ICategoryCacheService;
import com.ixletor.legion.attribute.service.ICategoryService;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumPeriodType;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookRankTop10Type;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.enums.writing.EnumVirtualCategory;
import com.ixletor.legion.enums.writing.EnumVirtualSecondCategory;
import com.ixletor.legion.rank.service.IBookSortService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.utils.TDKUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.HtmlUtils;

/**
 * <p>书籍分类 </p>
 */
@Controller("nMobileBookSortController")
@RequestMapping("/wx/category")
public class MobileBookSortController {

	@Resource
	private IBookService bookService;
	@Resource
	private IUserService userService;
	@Resource
	private IShelfService shelfService;
	@Resource
	private IBookSortService bookSortService;
	@Resource
	private ICategoryService categoryService;
	@Resource
	private ICategoryCacheService categoryCacheService;
	
	/**
	 * Returns the view name only, so the template gets no model data from this handler.
	 */
	@RequestMapping(value={"/list"}, method=RequestMethod.GET)
	public String bookSort(){
		return "/wx/ixletor_v2/category/book_sort";
	}
	/**
	 * Renders one page of a ranked list. The rank string must map to a known EnumBookRankTop10Type
	 * or the 404 view name is returned.
	 */
	@RequestMapping(value={"/detail"}, method=RequestMethod.GET)
	public String bookSortDetail(HttpServletRequest request,Model model,
			@RequestParam(required=false,defaultValue="") String sortImg,
			@RequestParam(required=false,defaultValue="") String sortName,
			@RequestParam(required=false,defaultValue="-1") int sort,
			@RequestParam(required=false,defaultValue="xinshu") String rank,
			@RequestParam(required = false, defaultValue = "1") byte group,
			@RequestParam(required = false) String finish, @RequestParam(required = false) String free,
			@RequestParam(required=false,defaultValue="1") int page,
			@RequestParam(required=false,defaultValue="10") int pageSize,
			@RequestParam(required=false,defaultValue="") String site
			){
		
		// Any of these lookups may return null; a null group or sort later becomes 0 in the cache
		// key, and a null group leaves pre_title null.
		EnumBookRankTop10Type rankType=EnumBookRankTop10Type.getEnum(rank);
		EnumBookGroupType groupType=EnumBookGroupType.getEnum(group);
		String title=groupType == null ? null : groupType.getDesc();
		EnumBookSortType SortType=EnumBookSortType.getEnum(sort);
		
		model.addAttribute("sortImg", sortImg);
		model.addAttribute("sortName", sortName);
		model.addAttribute("sort", sort);
		model.addAttribute("rank", rank);
		model.addAttribute("group", group);
		model.addAttribute("pre_title", title);
		model.addAttribute("page", page);
		model.addAttribute("site", site);
		// The echoed request values are already in the model before this check, so the 404 view
		// still receives them.
		if(null == rankType) {
			return EnumErrorCode.ERROR_404.getValue();
		}
		String groupStr = rankType.getGroup();
		// indexOf > 0 requires a comma after the first character; for example "a,b" gives rankSub
		// ["a","b"], while a group string without a comma adds no rankSub.
		if(null != groupStr && groupStr.indexOf(",") > 0){
			String[] temp   = groupStr.split(",");
			model.addAttribute("rankSub",temp);
		}
		
		free  = HtmlUtils.htmlEscape(free);
		finish =HtmlUtils.htmlEscape(finish);
		// Boolean.valueOf gives true only for "true" in any letter case, so other non-empty text
		// such as "yes" becomes false, while null or empty text leaves the filter null, meaning no
		// filter.
		Boolean isFree = free!= null && !"".equals(free) ? Boolean.valueOf(free) : null;
		Boolean isFinish = finish!= null && !"".equals(finish) ? Boolean.valueOf(finish) : null;
		
		// Key format is rank:sort:free:finish:group; for example, with rank value R, an unknown
		// sort, free "true", no finish and group value G, the key is "R:0:true:null:G". A null
		// Boolean concatenates as the text "null", so an unset filter gets a different key from
		// false.
		String key = (rankType == null ? 0 : rankType.getValue()) + ":"
				+ (SortType == null ? 0 : SortType.getValue()) + ":" + isFree + ":"
				+ isFinish + ":" + (groupType == null ? 0 : groupType.getValue());
		
		// page and pageSize go straight to the cache service, so the returned ids are already
		// limited to the requested page.
		List<Integer> bookIdList = bookSortService.listBookFromCache(key, page, pageSize);
		List<Book> bookList = new ArrayList<Book>();
		for (Integer bookId : bookIdList) {
			// Each id costs one book lookup and one author lookup, so a page of 10 ids makes 20
			// service calls.
			Book book = bookService.getBook(bookId);
			System.out.println(bookId+"===="+book.getName());
			UserVOOld personVO = userService.getUserVOOld(book.getUserId());
			String introduce = book.getIntroduce();
			// Only non-empty text is trimmed; null and empty values are stored back unchanged.
			if(null != introduce && !"".equals(introduce)){
				introduce = introduce.trim();
			}
			book.setIntroduce(introduce);
			book.setUserVO(personVO);
			bookList.add(book);
		}
		model.addAttribute("bookList", bookList);
		//页面TDK
		byte[][] fields = {"WEB_SITE_TDK_INF_MOBILE_TOP10".getBytes()};
		List<ShelfProtos.ShelfProto.Shelf> slist = shelfService.getShelfFromCache(fields);
		TDKUtil tdkUtil = new TDKUtil();
		TDKUtil.TDK tdk = tdkUtil.getTDK(slist);
		model.addAttribute("keywords", tdk.getKeywords());
		model.addAttribute("description", tdk.getDescription());	
		model.addAttribute("title", "分类");
		return "/wx/ixletor_v2/category/book_sort_detail";
	}
	
	
	/**
	 * Builds the index from three sort lists fetched with arguments 1, 2 and 3, and echoes group
	 * so the template can select a tab.
	 */
	@RequestMapping(value={"/index"}, method=RequestMethod.GET)
	public String bookSortIndex(HttpServletRequest request,Model model,
								@RequestParam(required=false,defaultValue="0") int group){
		//书籍排序
		model.addAttribute("maleSorts",EnumBookSortType.getSrot(1));
		model.addAttribute("mmSorts",EnumBookSortType.getSrot(2));
		model.addAttribute("allSorts",EnumBookSortType.getSrot(3));
		model.addAttribute("group",group);
		model.addAttribute("title", "分类");
		// 二维码
		String position = "wx_chapter_qrcode_female";
		byte[][] fields = { position.getBytes() };
		List<ShelfProtos.ShelfProto.Shelf> list = shelfService.getShelfFromCache(fields);
		// The QR code is taken only from the first object of the first shelf, and the qrcode
		// attribute is left out when its image URL is null or empty.
		if (null != list && null != list.get(0) && !list.get(0).getShelfObjectList().isEmpty()) {
			List<ShelfProtos.ShelfProto.ShelfObject> shelfObjectList = list.get(0).getShelfObjectList();
			if (shelfObjectList.get(0) != null) {
				String qrcodeUrl = shelfObjectList.get(0).getImgUrl();
				if (null != qrcodeUrl && !"".equals(qrcodeUrl)) {
					model.addAttribute("qrcode", qrcodeUrl);
				}
			}
		}
		return "/wx/ixletor_v2/category/categoryindex";
	}
	
	
	/**
	 * Triggers a refresh of the category sort list cache; with a void return, Spring resolves the
	 * view name from the request path.
	 */
	@RequestMapping(value={"/test"}, method=RequestMethod.GET)
	public void setBookSortRedis(HttpServletRequest request,Model model,
					           @RequestParam(required=false,defaultValue="0") int group){
		  categoryCacheService.refreshCsSortList();
	}
	/**
	 * Same as the endpoint above, but refreshes the free sort list cache.
	 */
	@RequestMapping(value={"/test/free"}, method=RequestMethod.GET)
	public void setFreeBookSortRedis(HttpServletRequest request,Model model,
					           @RequestParam(required=false,defaultValue="0") int group){
		categoryCacheService.refreshFreeSortList();
	}
	/**
	 * Beta detail view: queries the category cache with group, type and sort enums over the DAY
	 * period. The returned map holds "bookList" and "pageCount".
	 */
	@RequestMapping(value={"/detail_beta"}, method=RequestMethod.GET)
	public String getSortDetail(@RequestParam(required=false,defaultValue="0") Integer sort,
								@RequestParam(required=false,defaultValue="0") Integer type,
								@RequestParam(required=false) String free,@RequestParam(required=false) String finish,
								@RequestParam(required=false,defaultValue="0") Integer group,
								@RequestParam(required=false,defaultValue="1") Integer pageNo,
								@RequestParam(required=false,defaultValue="10") Integer pageSize,
								@RequestParam(required=false,defaultValue="") String title,
								HttpServletRequest request,Model model){
		Boolean isFree = free!= null && !"".equals(free) ? Boolean.valueOf(free) : null;
		Boolean isFinish = finish!= null && !"".equals(finish) ? Boolean.valueOf(finish) : null;
		
		Map<Object, Object> listCsSortsFromCache = categoryCacheService.listCsSortsFromCache(
				EnumBookGroupType.getEnum(group), EnumBookCategoryType.getEnum(type), EnumBookSortType.getEnum(sort),
				EnumPeriodType.DAY, isFree, isFinish, pageNo, pageSize);
		
		model.addAttribute("bookList", (List<Book>) listCsSortsFromCache.get("bookList"));
		model.addAttribute("sort", EnumBookSortType.getEnum(sort));
		// Total pages is the ceiling of pageCount divided by pageSize, so pageCount is treated as
		// an item count; for example, 23 with pageSize 10 gives 1 + 2 = 3, and 20 gives 0 + 2 = 2.
		int page = (Integer) listCsSortsFromCache.get("pageCount") % pageSize > 0 ? 1 : 0;
		page += (Integer) listCsSortsFromCache.get("pageCount") / pageSize;
		model.addAttribute("totalPage", page);
		model.addAttribute("group", EnumBookGroupType.getEnum(group));
		// The category list is chosen by the sort id, not by the type id.
		model.addAttribute("categorys", EnumBookCategoryType.getCategorys(sort));
		model.addAttribute("free", free);
		model.addAttribute("finish", finish);
		model.addAttribute("pageNo", pageNo);
		model.addAttribute("pageSize", pageSize);
		model.addAttribute("title", "分类");
		return "/wx/ixletor_v2/category/category_detail";
	}
	
	
	/**
	 * JSON endpoint returning only a book list. free and finish are codes 0, 1 and 2, as the
	 * comments below describe. Both the platform cache and the virtual cache are queried on every
	 * call, and the result is picked by group.
	 */
	@RequestMapping("/detail_test")
	@ResponseBody
	public Object getCategoryList(@RequestParam(required=false,defaultValue="0") Integer sortId,
			  					  @RequestParam(required=false,defaultValue="0") Integer typeId,
			  					  @RequestParam(required=false, defaultValue="0") int free,
			  					  @RequestParam(required=false, defaultValue="0") int finish,
			                      @RequestParam(required=false,defaultValue="0") Integer group , 
			                      @RequestParam(required=false,defaultValue="1") Integer page , 
			                      @RequestParam(required=false,defaultValue="10") Integer pageSize ,
			                      @RequestParam(required=false,defaultValue="") String title ,
									  HttpServletRequest request,Model model ){
		 Map<Object, Object>  map= new HashMap<Object,Object>();
			
			//是否免费   0：免费和非免费  1：免费    2：非免费
			  Boolean isFree = null;
			  switch(free) {
			  	case 1:
			  		isFree = true;
			  		break;
			  	case 2:
			  		isFree = false;
			  		break;
			  	default: break;
			  }
			
			
			  
			  //是否完结  0：完结和非完结  1：完结   2：非完结
			  Boolean isFinish = null;
			  switch(finish) {
			  	case 1:
			  		isFinish = true;
			  		break;
			  	case 2:
			  		isFinish = false;
			  		break;
			  	default: 
			  		break;
			  }
			Map<Object,Object> listCsSortsFromCache = categoryCacheService.listCsSortsFromCache(EnumBookGroupType.getEnum(group), EnumBookCategoryType.getEnum(typeId), EnumBookSortType.getEnum(sortId),EnumPeriodType.DAY, isFree, isFinish, page, pageSize);
			// The virtual query receives the raw free code rather than isFree, and it reads group
			// and typeId as virtual category enums.
			Map<Object,Object> listCsSortsFromCachevirtual = categoryCacheService.listCsSortsFromCacheVirtual(EnumVirtualSecondCategory.getEnum(group), EnumVirtualCategory.getEnum(typeId),EnumPeriodType.DAY, free, isFinish, page, pageSize);
			List<Book> bookListCache = (List<Book>) listCsSortsFromCache.get("bookList");
			//虚拟分类
			//平台分类 男1  女频2 中文3
			if(group!=1&&group!=2&&group!=3){
				bookListCache = (List<Book>) listCsSortsFromCachevirtual.get("bookList"); 
			}
			// Only the list is returned; the pageCount in either map is not sent to the caller.
			return bookListCache;
	}
}
