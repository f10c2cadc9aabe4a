/*
 * Admin pages for shelves, plus their history, page-level shelf groups and book recommendation
 * texts. A shelf is stored as lists of entries held as JSON text of the form {"datas":[...]} in
 * its content. editPost packs the form's parallel arrays into that JSON, and getShelfList unpacks
 * it into ShelfVO rows, optionally attaching each referenced object. reload refreshes the cached
 * shelf and its history, then copies the shelf onto a replacement id when a system config entry
 * names one. The recommendation handlers read and write a book's short or long recommend attribute
 * through attributeService.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.base.web.vo.InfoVO;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.EnumSkipType;
import com.ixletor.legion.enums.accounts.EnumUserGender;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.manage.entity.Config;
import com.ixletor.legion.manage.service.IConfigService;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.legion.popup.enums.EnumPopUpWeight;
import com.ixletor.legion.shelf.entity.PageShelf;
import com.ixletor.legion.shelf.entity.Shelf;
import com.ixletor.legion.shelf.entity.ShelfHistory;
import com.ixletor.legion.shelf.service.IShelfHistoryService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.shelf.web.vo.ShelfVO;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.BookService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import weibo4j.org.json.JSONArray;
import weibo4j.org.json.JSONException;
import weibo4j.org.json.JSONObject;

@Controller
@RequestMapping("/manage/shelf")
public class ManageShelfController extends WingsBaseController {
	private static final Logger LOGGER = LoggerFactory.getLogger(ManageShelfController.class);
	
	@Resource
	private IShelfService shelfService;
	@Resource
	private IConfigService configService;
	@Resource
	protected IAttributeService attributeService;
	@Resource(type = BookService.class)
	private IBookService bookService;
	@Resource
	private IShelfHistoryService shelfHistoryService;
	
	@Resource
	private IManageService manageService;
	
	@RequestMapping(value = "", method = RequestMethod.GET)
	public String list(String id,
			@RequestParam(required = false, defaultValue = "0") int page,
			HttpServletRequest request, Model model) {
		
		// Uses a fixed page size of 30, and page defaults to 0. Each shelf's JSON entries are
		// expanded together with their objects for the list view.
		ResultFilter<Shelf> shelfRF = shelfService.listShelf(id, 30, page);
		shelfRF.setShowLength(30);

		for (Shelf shelf : shelfRF.getItems())
			shelf.setList(getShelfList(shelf, true));

		model.addAttribute("shelfRF", shelfRF);
		
		return "/manage/shelf/list";
	}
	
	@RequestMapping(value = "/listHistory", method = RequestMethod.GET)
	public String listHistory(String id,
			@RequestParam(required = false, defaultValue = "0") int page,
			HttpServletRequest request, Model model) {
		
		ResultFilter<ShelfHistory> shelfRF = shelfHistoryService.listShelf(id, 30, page);
		
		// Maps each history row's id to its book, with one getBook call per row, so the view can
		// show book details beside each entry.
		Map<Integer,Book> map=new HashMap<Integer, Book>();
		for (ShelfHistory shelf : shelfRF.getItems()){
			Book book = bookService.getBook(shelf.getBookId());
			map.put(shelf.getId(), book);
		}

		model.addAttribute("book", map);
		model.addAttribute("shelfRF", shelfRF);
		
		return "/manage/shelf/history_list";
	}
	
	
	@RequestMapping(value = "/removeHistory", method = RequestMethod.GET)
	public String removeHistory(int id,
			@RequestParam(required = false, defaultValue = "0") int page,
			HttpServletRequest request, Model model) {
		// Deletes first, then relists using the shelf id of the deleted row. Unlike listHistory,
		// no book map is added to the model.
		ShelfHistory shelfHistory = shelfHistoryService.deleteShelfHistory(id);
		ResultFilter<ShelfHistory> shelfRF = shelfHistoryService.listShelf(shelfHistory.getShelfId(), 30, page);

		model.addAttribute("shelfRF", shelfRF);
		
		return "/manage/shelf/history_list";
	}
	

	@RequestMapping(value = "/edit", method = RequestMethod.GET)
	public String editGet(String id, HttpServletRequest request, Model model) {
		// Without an id the form opens empty. Ids beginning with godTheme use the area editor and
		// get none of the weight, gender or skip-type choices.
		if(id != null) {
			Shelf shelf = shelfService.getShelf(id);
			model.addAttribute("shelf", shelf);
			model.addAttribute("list", getShelfList(shelf, false));
		}		
		if (id != null && id.startsWith("godTheme"))
			return "/manage/shelf/edit_area";
		
		model.addAttribute("weights", EnumPopUpWeight.values());
		model.addAttribute("genders", EnumUserGender.values());
		model.addAttribute("skipTypesChild", EnumSkipType.values());
		
		return "/manage/shelf/edit";
	}
	
	@RequestMapping(value = "/edit", method = RequestMethod.POST)
	public String editPost(String position, String name, byte type,
			String[] ids, String[] names, String[] contents, String[] urls,
			String[] imgUrls, String[] beginTime, String[] endTime,
			String[] turnPage, String[] weight, String[] gender,
			HttpServletRequest request, Model model) {

		List list = new ArrayList();

		model.addAttribute("savedSuccess", "true");
		// ids drives the loop and every other array is read at the same index. Each array must be
		// at least as long as ids, or an ArrayIndexOutOfBoundsException is thrown. Rows whose id
		// is null, empty, or turned negative by str2Int0 are dropped.
		for (int i = 0; i < ids.length; i++) {
			Map dataMap = new HashMap();

			if (ids[i] == null || "".equals(ids[i])
					|| StringUtil.str2Int0(ids[i]) < 0)
				continue;

			dataMap.put("id", ids[i]);
			dataMap.put("name", names[i]);
			dataMap.put("content", contents[i]);
			dataMap.put("url", urls[i]);
			dataMap.put("imgUrl", imgUrls[i]);
			dataMap.put("beginTime", beginTime[i]);
			dataMap.put("endTime", endTime[i]);
			dataMap.put("turnPage", turnPage[i]);
			dataMap.put("weight", weight[i]);
			dataMap.put("gender", gender[i]);

			list.add(dataMap);
		}

		// The rows are wrapped under the key datas, which is the key getShelfList reads back.
		Map map = new HashMap();
		map.put("datas", list);

		JSONObject json = new JSONObject(map);

		// position is the shelf id, and the redirect reopens that shelf's edit page. The edit is
		// logged against the current user.
		shelfService.addShelf(position, name, type, json.toString());
		model.addAttribute("savedSuccess", "true");
		operateService.addOperation(getUserVO(request).getId(),0 ,null , EnumOperationType.SHELF_EDIT, position + " : " + name);
		return "redirect:/manage/shelf/edit?id=" + position;
	}

	@RequestMapping(value = "/delete", method = RequestMethod.GET)
	public String editPost(String id, HttpServletRequest request, Model model) {
		// Deletes by id and returns to the shelf list. It is mapped to GET /delete.
		shelfService.delete(id);
		return "redirect:/manage/shelf";
	}
	@RequestMapping(value = "/reload", method = RequestMethod.GET)
	@ResponseBody
	public boolean reload(String id, HttpServletRequest request, Model model) {
		// When the cache reload reports failure, the method returns false and does nothing else.
		if(shelfService.reloadRedisShelf(id)){
			shelfHistoryService.reloadShelfHistory(id);
			try
			{
				// A SYSTEM_CONFIG entry keyed by this shelf id holds the id of a shelf to replace.
				// When present, that shelf is deleted and recreated with this shelf's content and
				// type and an empty name. Both steps are logged.
				Config cfg=configService.getConfig(EnumConfigType.SYSTEM_CONFIG, id);
				if(cfg!=null&&cfg.getValue()!=null){
					String replaceId=cfg.getValue();
					if(replaceId!=null&&!replaceId.equals("")){
						Shelf  shelf=shelfService.getShelf(id);
						shelfService.delete(replaceId); 
						JSONObject json = new JSONObject(shelf.getContent());
						shelfService.addShelf(replaceId,"", shelf.getType(), json.toString()); 
						operateService.addOperation(getUserVO(request).getId(),0 ,null , EnumOperationType.SHELF_RELOAD, id);
						operateService.addOperation(getUserVO(request).getId(),0 ,null , EnumOperationType.SHELF_EDIT, replaceId + " : " + "replace");
					}
				}
				
			} catch (JSONException e)
			{
				// A JSONException is printed here and the method still returns true.
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	/**
	 * Turns shelf content into ShelfVO rows in stored order, and returns an empty list for a null
	 * shelf.
	 */
	protected List getShelfList(Shelf shelf, boolean hasObject) {
		List list = new ArrayList();
		if (shelf == null)
			return list;

		try {
			if (shelf != null) {
				// Every entry must carry all ten keys. A missing key raises JSONException, which
				// is logged, and the rows built before it are returned.
				JSONObject json = new JSONObject(shelf.getContent());
				JSONArray datas = json.getJSONArray("datas");

				for (int i = 0; i < datas.length(); i++) {
					JSONObject data = datas.getJSONObject(i);
					// turnPage, weight and gender are stored as strings and converted with
					// str2Int0.
					ShelfVO vo = new ShelfVO(data.getString("id"),
							data.getString("name"), data.getString("content"),
							data.getString("url"), data.getString("imgUrl"),
							data.getString("beginTime"),
							data.getString("endTime"),
							StringUtil.str2Int0(data.getString("turnPage")),
							StringUtil.str2Int0(data.getString("weight")),
							StringUtil.str2Int0(data.getString("gender")));

					if (hasObject) {
						int id = StringUtil.str2Int0(data.getString("id"));

						// Only positive ids are resolved, using the shelf's object type to pick
						// which kind of object the id names.
						if (id > 0)
							vo.setObject(objectService.getWholeObject(id, shelf.getEnumObjectType()));
					}

					list.add(vo);
				}
			}
		} catch (JSONException e) {
			LOGGER.error("", e);
		}

		return list;
	}

	@RequestMapping(value = "/page", method = RequestMethod.GET)
	public String listPage(String page, HttpServletRequest request, Model model) {
		// page filters the page-shelf groups, and the view receives the whole result.
		ResultFilter<PageShelf> srf = shelfService.listPageShelf(page);
		model.addAttribute("srf", srf);

		return "/manage/shelf/pagelist";
	}

	@RequestMapping(value = "/page/add", method = RequestMethod.GET)
	public String addPageGet(String page, HttpServletRequest request,
			Model model) {

		return "/manage/shelf/pageedit";
	}

	@RequestMapping(value = "/page/add", method = RequestMethod.POST)
	public String addPagePost(String page, String name, String[] ids,
			String[] attrs, HttpServletRequest request, Model model) {
		// Add and edit post the same fields to setPageShelf. ids and attrs are passed through as
		// sent.
		shelfService.setPageShelf(page, name, ids, attrs);

		return "redirect:/manage/shelf/page";
	}

	@RequestMapping(value = "/page/edit", method = RequestMethod.GET)
	public String editPageGet(String page, HttpServletRequest request,
			Model model) {
		// A null or empty page renders the same form as /page/add, with no existing data.
		model.addAttribute("ps", page == null || "".equals(page) ? null
				: shelfService.getPageShelf(page));

		return "/manage/shelf/pageedit";
	}

	@RequestMapping(value = "/page/edit", method = RequestMethod.POST)
	public String editPagePost(String page, String name, String[] ids,
			String[] attrs, HttpServletRequest request, Model model) {
		shelfService.setPageShelf(page, name, ids, attrs);

		return "redirect:/manage/shelf/page";
	}

	@RequestMapping(value = "/get/shelf", method = RequestMethod.GET)
	public String getShelfByIds(String idpre,
			@RequestParam(required = false, defaultValue = "100") int pageSize,
			HttpServletRequest request, Model model) {

		// Always returns the first page of up to pageSize shelves (default 100) whose ids match
		// idpre, rendered as an include fragment.
		ResultFilter<Shelf> srf = shelfService.listShelfById(idpre, pageSize, 1);
		model.addAttribute("srf", srf);

		return "/manage/shelf/inc/shelf";
	}
	
	
	/**
	 * 得到推荐语
	 */
	@RequestMapping(value = "/getShortRecommend", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, String> getBookShortRecommend(String bookId,String type){
		
		InfoVO info = new InfoVO();
		// A missing bookId fails early. A non-numeric one makes new Integer throw
		// NumberFormatException.
		if(bookId==null||"".equals(bookId)){
			info.put("failed", "获取失败!");
			return info.toJsonData();
		}
		String shortRecommend=attributeService.getAttributeStringValue(new Integer(bookId), EnumObjectType.BOOK, EnumAttributeType.BOOK_SHORT_RECOMMEND);
		// The short text is always fetched first, and type long replaces it with the long text.
		if(type!=null&&type.equals("long")){
			shortRecommend=attributeService.getAttributeStringValue(new Integer(bookId), EnumObjectType.BOOK, EnumAttributeType.BOOK_LONG_RECOMMEND);
		}
		// When there is no text, the response carries the failure message plus the book's name, or
		// an empty name when the book is missing.
		if(shortRecommend==null||"".equals(shortRecommend)){
			info.put("failed", "获取失败!");
			Book book=bookService.getBook(new Integer(bookId));
			Map<String, String> map = info.toJsonData();;
			if(book!=null){
			map.put("bookName", book.getName());
			}
			else{
				map.put("bookName","");
			}
			return map;
		}
		// On success the map gets bookName, recommend and code=success.
		Book book=bookService.getBook(new Integer(bookId));
		Map<String, String> map = info.toJsonData();;
		map.put("bookName", book.getName());
		map.put("recommend", shortRecommend);
		map.put("code", "success");
		return map;
	}
	
	@RequestMapping(value = "/getSkips", method = RequestMethod.GET)
	@ResponseBody
	public Object getSkips(){
		// Returns all skip types, serialised into the response body.
		return EnumSkipType.values();
	}
	
	
	
	
	
	/**
	 * 添加一句话评价
	 */
	@RequestMapping(value = "/addShortRecommend", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, String> addBookShortRecommend(String bookId,String recommend,String type){
		InfoVO info = new InfoVO();
		try{
		
		// Adds text only when the chosen attribute is empty. An existing text is returned under
		// failed and left as it is. A bad bookId or any service exception is caught and gives the
		// add-failed message.
		if(type!=null&&type.equals("long")){
			String longRecommend=attributeService.getAttributeStringValue(new Integer(bookId), EnumObjectType.BOOK, EnumAttributeType.BOOK_LONG_RECOMMEND);
			if(longRecommend!=null&&!"".equals(longRecommend)){
				info.put("failed", longRecommend);
			}
			else{
				attributeService.setAttribute(new Integer(bookId), EnumObjectType.BOOK, EnumAttributeType.BOOK_LONG_RECOMMEND, 0, recommend);
				info.put("success", "添加成功!");
			}
			
		}else{
			String shortRecommend=attributeService.getAttributeStringValue(new Integer(bookId), EnumObjectType.BOOK, EnumAttributeType.BOOK_SHORT_RECOMMEND);
			if(shortRecommend!=null&&!"".equals(shortRecommend)){
				info.put("failed", shortRecommend);
			}
			else{
				attributeService.setAttribute(new Integer(bookId), EnumObjectType.BOOK, EnumAttributeType.BOOK_SHORT_RECOMMEND, 0, recommend);
				info.put("success", "添加成功!");
			}
			
		}
		}
		catch (Exception e) {
			info.put("success", "添加失败");
			
		}
		return info.toJsonData();
	}
	
	
	
	
	/**
	 * 设置推荐语
	 * @param recommend  推送语
	 * @param type  short 短编辑  long 长编辑
	 */
	@RequestMapping(value = "/setBookRecommend",method = RequestMethod.POST)
	public String setBookRecommend(String bookId,String recommend,String type,HttpServletRequest request,Model model){
		// Unlike addShortRecommend, this writes whatever text is sent, replacing any current
		// value. It then redirects to the book's admin page.
		if(type!=null&&type.equals("long")){
			attributeService.setAttribute(new Integer(bookId), EnumObjectType.BOOK, EnumAttributeType.BOOK_LONG_RECOMMEND, 0, recommend);
		}else{
			attributeService.setAttribute(new Integer(bookId), EnumObjectType.BOOK, EnumAttributeType.BOOK_SHORT_RECOMMEND, 0, recommend);
		}
		
		return "redirect:/manage/book/"+bookId;
	}
	
	@RequestMapping("/clearHistory")
	@ResponseBody
	public String clear(){
		// Delegates the removal of repeated history entries, and the response body is empty.
		shelfHistoryService.clearRepeatHistory();
		return "";
	}
}
