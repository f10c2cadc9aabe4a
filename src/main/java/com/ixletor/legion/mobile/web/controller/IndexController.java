/*
 * Serves mobile and WeChat timeline pages by fetching a prebuilt HTML string from one of two
 * timeline services and writing it out as UTF-8 bytes, plus a few PC routes that only return view
 * names. The channel and portal handlers resolve the current user, override sex and site path from
 * the profile and the browser, and, for timelines whose name contains "index", build a JSON array
 * describing the user's latest read book. That array, the user id and an isGirl flag are
 * substituted into placeholders in the HTML before it is written. The selection page gets its
 * books from getRecommendBook, which caches one JSON array per block id in memcached.
 */
package com.ixletor.legion.mobile.web.controller;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.entity.Visitor;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;
import com.ixletor.legion.contentfilter.service.DaguanService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.accounts.EnumUserGender;
import com.ixletor.legion.enums.weixin.EnumSitePath;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.template.entity.UiDataSourceMap;
import com.ixletor.legion.template.service.INewTimeLineService;
import com.ixletor.legion.template.service.ITemplateDataSourceService;
import com.ixletor.legion.template.service.ITimeLineService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.book.service.impl.MobileBookService;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.service.IContactService;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping
public class IndexController {

    /**
     * The older timeline service takes the raw request, while ntls below takes the user, a gender
     * enum and a site path enum instead.
     */
    @Resource
    private ITimeLineService tls;
    @Resource
    private IAttributeService attributeService;
    @Resource
    private IChapterService chapterService;

    @Resource
    private DaguanService daguanService;

    @Resource
    private IContentService contentService;
    
    @Resource
    private MobileBaseService mobileBaseService;

    @Resource
    private MobileBookService mobileBookService;
    @Resource
    private IUserService userService;
    @Resource
    private IContactService contactService;
    
    @Resource
    private IBookService bookService;
    
    @Resource
    private INewTimeLineService ntls;
    
    @Resource
	ITemplateDataSourceService dataSourceService;
    
    @Resource
    protected ISpyMemcachedService  spyMemcachedService;
    
	@RequestMapping(value = "/m/child_{timeLineName}", method = RequestMethod.GET)
    public void newHomePage(HttpServletRequest request, HttpServletResponse response, @PathVariable String timeLineName, @RequestParam(defaultValue = "1", required = false) int pageNum) throws IOException {
        // The name from the path and the page number, default 1, are passed through with the
        // request, and the returned HTML is written unchanged.
        String timelineHtmlstr = tls.getTimeLineFromCacahe(timeLineName, pageNum, null , null, null, request);
        // The header is set before the output stream is opened and written, because headers added
        // after the body is committed have no effect.
        response.setHeader("Content-type", "text/html;charset=UTF-8");
        byte[] bytes=timelineHtmlstr.getBytes("UTF-8");  
        // Try-with-resources closes the stream after the single write, which ends the response
        // body.
        try(ServletOutputStream outputStream = response.getOutputStream()) {
        	outputStream.write(bytes);
        }
        
    }
	
	/**
	 * 跨马站一级页面
	 */
     @RequestMapping(value = "/km_{timeLineName}", method = RequestMethod.GET)
     public void kuaiMaPage(HttpServletRequest request, HttpServletResponse response, @PathVariable String timeLineName, @RequestParam(defaultValue = "1", required = false) int pageNum) throws IOException {
    	// Every exception, including IOException from writing, is printed and swallowed here, so
    	// this handler never propagates one despite its throws clause.
    	try {
     		// No user is passed, gender comes from code 2 and site path from code 0, and the last
     		// flag is false, whereas the channel and portal handlers pass true.
     		String timelineHtmlstr =  ntls.getTimeLineFromCacahe(timeLineName, pageNum, null , null, null,null, EnumUserGender.getEnum(2), EnumSitePath.getEnum(0), false);
 			// The placeholder is replaced only in a non-empty result, and it becomes the quoted
 			// text 'true' rather than a bare true.
 			if(null != timelineHtmlstr && !"".equals(timelineHtmlstr)){
 				timelineHtmlstr = timelineHtmlstr.replace("${isKuaima}", "'true'");
 			}
             response.setHeader("Content-type", "text/html;charset=UTF-8");
             byte[] bytes=timelineHtmlstr.getBytes("UTF-8");  
             try(ServletOutputStream outputStream = response.getOutputStream()) {
             	outputStream.write(bytes);
             }
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
     }
	
	/**
	 * @param sex 用户属性 2 = 女 1= 男 
	 */
	@RequestMapping(value = "/wx/channel_{timeLineName}", method = RequestMethod.GET)
    public void newJingXuaPage(HttpServletRequest request, HttpServletResponse response, 
    		@PathVariable String timeLineName,
    		@RequestParam(defaultValue = "2", required = false) int sex,
    		@RequestParam(defaultValue = "1", required = false) int pageNum,
    		@RequestParam(defaultValue = "0", required = false) int path) throws IOException {
		// userVO is null for a request with no resolvable user, and setUserExtend is still called
		// with it.
		UserVOOld userVO = mobileBaseService.getUserVO(request);
    	userService.setUserExtend(userVO);
    	int userId = 0 ;
    	if(null != userVO){
    		userId = userVO.getId();
    		// For a known user the profile overrides the sex parameter: profile sex 0 or 3 maps to
    		// 2, and any other value is used as is, so a profile of 1 gives 1 whatever the query
    		// said.
    		sex = (userVO.getSex() == 0 || userVO.getSex() == 3) ? 2 : userVO.getSex();
    	}
    	// A WeChat browser forces site path 1, overriding the path parameter.
    	if(UserCheckerInterceptor.checkWeixinBrowser(request)){
    		path = 1;
    	}
        String timelineHtmlstr =  ntls.getTimeLineFromCacahe(timeLineName, pageNum, null , null, null, userVO, EnumUserGender.getEnum(sex), EnumSitePath.getEnum(path), true);
        
        ResultFilter<BookLastPosition> recentlyBooks = null;
        // Any timeline name that contains "index" qualifies, for example "index" or "index_boy",
        // and only for a known user.
        if(null != userVO && timeLineName.indexOf("index") >-1){
        	//只在首页查询最近阅读
        	recentlyBooks = chapterService.getLatelyReader(userVO.getId(), 1, 1);
        }
        
        JSONArray json = null;
		// An empty result leaves json null, so the page gets the literal null below.
		if (null != recentlyBooks && recentlyBooks.getItems().size() > 0) {
			JSONObject jsono = new JSONObject();
			json = new JSONArray();
			// Only the first entry is used.
			BookLastPosition position = recentlyBooks.getItems().get(0);
			if (null != position) {
				Chapter chapter = chapterService.getChapter(position.getChapterId());
				position.setChapter(chapter);
				// isUpdate turns true only when a visit record exists and was created before the
				// book's last update, for example a visit at 1000 ms and an update at 2000 ms;
				// with no visit record it stays false.
				Boolean isUpdate = false;
				// A missing chapter gives a null book, and a null book skips the whole block,
				// leaving json as an empty array, so the placeholder then receives [] rather than
				// null.
				Book book = chapter == null ? null : bookService.getBook(chapter.getBookId());
				if (null != book) {
					// The visit is looked up by user id, chapter id and the CHAPTER object type.
					Visitor v = attributeService.findVisitor(userVO.getId(), chapter.getId(), EnumObjectType.CHAPTER);
					if (v != null) {
						if (v.getCreateTime().getTime() < book.getUpdateTime().getTime()) {
							isUpdate = true;
						}
					}
					jsono.put("isUpdate", isUpdate);
					jsono.put("name", book.getName());
					jsono.put("id", book.getId());
					jsono.put("words", book.getWords());
					jsono.put("tagName", book.getTags());
					// getEnum's result is dereferenced directly, so the book's sort code must map
					// to an EnumBookSortType.
					jsono.put("sortName", EnumBookSortType.getEnum(book.getSort()).getDesc());
					jsono.put("iconUrlDefault", book.getIconUrlMiddle());

					UserVOOld userAuthor = userService.getUserVOOld(book.getUserId());
					jsono.put("authorName", userAuthor.getName());
					if (null != chapter) {
						jsono.put("chapterName", chapter.getName());
					} else {
						jsono.put("chapterName", "");
					}
					// Reads back the chapter that was attached to the position above.
					jsono.put("chapterUrl", position.getChapter().getUrl());
					json.add(jsono);
				}
			}
		}
        if(null != timelineHtmlstr){
        	// ${bookPosition} is replaced by the serialized array or by the literal null.
        	timelineHtmlstr = timelineHtmlstr.replace("${bookPosition}", json == null ? "null" : json.toString()); 
        }
        // isGirl is true for every sex value other than 1, including the default 2 and anything
        // unmapped.
        boolean isGirl = (sex == 1) ? false : true;
        if(null != timelineHtmlstr){
        	// userId is 0 when there is no user; isGirl is inserted wrapped in single quotes.
        	timelineHtmlstr = timelineHtmlstr.replace("${userId}", userId +""); 
        	timelineHtmlstr = timelineHtmlstr.replace("${isGirl}", "'"+ isGirl +"'"); 
        }
        response.setHeader("Content-type", "text/html;charset=UTF-8");
        byte[] bytes=timelineHtmlstr.getBytes("UTF-8");  
        try(ServletOutputStream outputStream = response.getOutputStream()) {
        	outputStream.write(bytes);
        }
        
    }
	/**
	 * @param sex 用户属性 2 = 女 1= 男
	 */
	 @RequestMapping(value = "/wx/protal_{timeLineName}", method = RequestMethod.GET)
     public void newJingXuanPage(HttpServletRequest request, HttpServletResponse response, 
    		 @PathVariable String timeLineName, 
    		 @RequestParam(defaultValue = "2", required = false) int sex, 
    		 @RequestParam(defaultValue = "1", required = false) int pageNum,
    		 @RequestParam(defaultValue = "0", required = false) int path) throws IOException {
		// Repeats the channel handler step by step under the /wx/protal_ path, so changes to the
		// user resolution or placeholder filling must be made in both.
		UserVOOld userVO = mobileBaseService.getUserVO(request);
    	userService.setUserExtend(userVO);
    	int userId = 0 ;
    	if(null != userVO){
    		userId = userVO.getId();
    		sex = (userVO.getSex() == 0 || userVO.getSex() == 3) ? 2 : userVO.getSex();
    	}
    	if(UserCheckerInterceptor.checkWeixinBrowser(request)){
    		path = 1;
    	}
        String timelineHtmlstr =  ntls.getTimeLineFromCacahe(timeLineName, pageNum, null , null, null, userVO, EnumUserGender.getEnum(sex), EnumSitePath.getEnum(path), true);
        ResultFilter<BookLastPosition> recentlyBooks =null;
        if(null != userVO && timeLineName.indexOf("index") >-1){
        	//只在首页查询最近阅读
        	recentlyBooks = chapterService.getLatelyReader(userVO.getId(), 1, 1);
        }
        
        JSONArray json = null;
		if (null != recentlyBooks && recentlyBooks.getItems().size() > 0) {
			JSONObject jsono = new JSONObject();
			json = new JSONArray();
			BookLastPosition position = recentlyBooks.getItems().get(0);
			if (null != position) {
				Chapter chapter = chapterService.getChapter(position.getChapterId());
				position.setChapter(chapter);
				Boolean isUpdate = false;
				Book book = chapter == null ? null : bookService.getBook(chapter.getBookId());
				if (null != book) {
					Visitor v = attributeService.findVisitor(userVO.getId(), chapter.getId(), EnumObjectType.CHAPTER);
					if (v != null) {
						if (v.getCreateTime().getTime() < book.getUpdateTime().getTime()) {
							isUpdate = true;
						}
					}
					jsono.put("isUpdate", isUpdate);
					jsono.put("name", book.getName());
					jsono.put("id", book.getId());
					jsono.put("words", book.getWords());
					jsono.put("tagName", book.getTags());
					jsono.put("sortName", EnumBookSortType.getEnum(book.getSort()).getDesc());
					jsono.put("iconUrlDefault", book.getIconUrlMiddle());

					UserVOOld userAuthor = userService.getUserVOOld(book.getUserId());
					jsono.put("authorName", userAuthor.getName());
					if (null != chapter) {
						jsono.put("chapterName", chapter.getName());
					} else {
						jsono.put("chapterName", "");
					}
					jsono.put("chapterUrl", position.getChapter().getUrl());
					json.add(jsono);
				}
			}
		}
       // Same substitution as in the channel handler: null json gives the literal null, an empty
       // array gives [].
       if(null != timelineHtmlstr){
        	timelineHtmlstr = timelineHtmlstr.replace("${bookPosition}", json == null ? "null" : json.toString()); 
        }
       boolean isGirl = (sex == 1) ? false : true;
        if(null != timelineHtmlstr){
        	timelineHtmlstr = timelineHtmlstr.replace("${userId}", userId +""); 
        	timelineHtmlstr = timelineHtmlstr.replace("${isGirl}", "'"+ isGirl +"'"); 
        }
        response.setHeader("Content-type", "text/html;charset=UTF-8");
        byte[] bytes=timelineHtmlstr.getBytes("UTF-8");  
        try(ServletOutputStream outputStream = response.getOutputStream()) {
        	outputStream.write(bytes);
        }
        
    }	

	/**
	 * POST counterpart of the /m/child_ GET handler, with the same service call and output.
	 */
	@RequestMapping(value = "/m/child_{timeLineName}", method = RequestMethod.POST)
    public void newHomePagePost(HttpServletRequest request, HttpServletResponse response, @PathVariable String timeLineName, @RequestParam(defaultValue = "1", required = false) int pageNum) throws IOException {
        String timelineHtmlstr = tls.getTimeLineFromCacahe(timeLineName, pageNum, null, null, null, request);
        response.setHeader("Content-type", "text/html;charset=UTF-8");
        byte[] bytes=timelineHtmlstr.getBytes("UTF-8");  
        try(ServletOutputStream outputStream = response.getOutputStream()) {
        	outputStream.write(bytes);
        }
    }

    /**
     * Same flow as /m/child_, exposed under the /wx prefix.
     */
    @RequestMapping(value = "/wx/child_{timeLineName}", method = RequestMethod.GET)
    public void newWeixinPage(HttpServletRequest request, HttpServletResponse response, @PathVariable String timeLineName, @RequestParam(defaultValue = "1", required = false) int pageNum) throws IOException {
        String timelineHtmlstr = tls.getTimeLineFromCacahe(timeLineName, pageNum, null, null, null, request);
        response.setHeader("Content-type", "text/html;charset=UTF-8");
        byte[] bytes=timelineHtmlstr.getBytes("UTF-8");  
        try(ServletOutputStream outputStream = response.getOutputStream()) {
        	outputStream.write(bytes);
        }
        
    }

    /**
     * Returns only a view name; no model data is added here or in the three routes below.
     */
    @RequestMapping(value = "/web/index", method = RequestMethod.GET)
    public String websitIndex(HttpServletRequest request, HttpServletResponse response) {
        return "/pc/index/index";
    }
    
    @RequestMapping(value = "/web/index/newmedia", method = RequestMethod.GET)
    public String newmediaIndex(HttpServletRequest request, HttpServletResponse response) {
        return "/pc/index/newmedia";
    }
    
    @RequestMapping(value = "/web/index/cartoon", method = RequestMethod.GET)
    public String cartoonIndex(HttpServletRequest request, HttpServletResponse response) {
        return "/pc/index/cartoon";
    }
    
    @RequestMapping(value = "/web/index/about_us", method = RequestMethod.GET)
    public String linkAboutUs(HttpServletRequest request, HttpServletResponse response) {
        return "/pc/index/aboutus";
    }

    @RequestMapping(value = "/wx/to/selection", method = RequestMethod.GET)
    public String toJingXuanPage(HttpServletRequest request, HttpServletResponse response, Model m, @RequestParam(defaultValue = "2", required = false) int sex) {
    	// The block id is chosen by sex: 1 selects 619, and any other value, including the default
    	// 2, selects 617.
    	int bumId = 617;
    	if(sex == 1){
    		bumId = 619;
    	}
    	// The "/wx" site prefix becomes part of each book url, for example "/wx/book/42".
    	JSONArray recommendBook = getRecommendBook(bumId, "/wx");
  		m.addAttribute("books", recommendBook);
        return "/wx/ixletor_v2/topic/bestChoice";
    }

    /**
     * On a cache miss it reads the data source maps for the block, treats each map's intValue1 as
     * a book id, skips ids with no book, and builds one JSON object per book in map order. The
     * array is stored under "SELECTION_RECOMMEND_BOOK_" plus the block id with expiry 3600, and
     * the method returns the value read back from the cache, not the local array.
     */
    public JSONArray getRecommendBook(int blockId,String site) {
    	
    	JSONArray result = new JSONArray();
   
    	// On a hit the cached object is returned as is and cast to JSONArray, so any other type
    	// stored under this key raises ClassCastException.
    	Object object = spyMemcachedService.get("SELECTION_RECOMMEND_BOOK_" + blockId);
    	if (null == object) {
    		List<UiDataSourceMap> dataSourceList = dataSourceService.getDataSourceByMapId(blockId);
        	for (UiDataSourceMap dataSource : dataSourceList) {
        		Book book = bookService.getBook(dataSource.getIntValue1());
        		if(null != book){
        			JSONObject jsono = new JSONObject();
        			if(null != book){
        				int words = book.getWords();
        				jsono.put("words", words);
        				// Tags are split on single spaces into an array, so "a b" becomes
        				// ["a","b"].
        				jsono.put("tagName", book.getTags().split(" "));
        				UserVOOld userVO = userService.getUserVOOld(book.getUserId());
        				jsono.put("authorName", userVO.getName());
        				jsono.put("isFinished", book.isFinished());
        				String introduce = book.getIntroduce();
        				// A null introduction or name is stored as an empty string so the JSON
        				// always has these keys.
        				jsono.put("intrduce", introduce == null ? "" : introduce);
        				jsono.put("id", book.getId());
        				String name = book.getName();
        				jsono.put("name", name == null ? "" : name);
        				jsono.put("url", site + "/book/" + book.getId());
        				jsono.put("iconUrlDefault", book.getIconUrlMiddle());
        				
        				result.add(jsono);
        			}
        		}
        		
        	}
        	if (null != result) {
				// Each blockId gets its own key, so the 617 and 619 lists are cached
				// independently.
				spyMemcachedService.set("SELECTION_RECOMMEND_BOOK_" + blockId, 3600, result);
			}
        	object = spyMemcachedService.get("SELECTION_RECOMMEND_BOOK_" + blockId);
    	}
    	return (JSONArray) object;
	}
 
}
