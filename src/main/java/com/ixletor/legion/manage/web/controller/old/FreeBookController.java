/*
 * Admin web pages and JSON endpoints for managing time-limited free books: listing, previewing,
 * validating, adding and deleting entries, plus rebuilding their cache. Each entry is keyed by a
 * book ID and a free type, and stored and queried through freeBookService. bookService supplies
 * the Book each entry refers to. The shared checkBook rule decides which book IDs are accepted by
 * the preview, bookIdList and add endpoints. Page handlers return a 403 view when getUserVO yields
 * no user, and write changes to operateService after the service call succeeds.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.entity.FreeBook;
import com.ixletor.legion.manage.service.IFreeBookService;
import com.ixletor.legion.writing.book.entity.Book;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 限免作品管理
 * 
 */
@Controller
@RequestMapping("/manage/freebook")
public class FreeBookController extends WingsBaseController {

	/**
	 * Only used to record date parse failures in the add handler.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(FreeBookController.class);

	/**
	 * Injected by Spring; all reads and writes of free-book entries go through it.
	 */
	@Resource
	private IFreeBookService freeBookService;
	
	/**
	 * 限免作品列表
	 * @param bookId 根据bookId进行搜索
	 * @param type 根据type进行搜索
	 * @param group 作品分组，-1 表示全部
	 * @param pageSize 每页记录数
	 * @param pageNO 页码
	 * @param request 请求
	 * @param model 模型
	 * @return 模板路径
	 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public String listFreeBook(
			@RequestParam(required = false, defaultValue = "0") int bookId,
			@RequestParam(required = false, defaultValue = "false") boolean isAll,
			@RequestParam(required = false, defaultValue = "0") int type,
			@RequestParam(required = false, defaultValue = "-1") byte group,
			@RequestParam(required = false, defaultValue = "100") int pageSize,
			@RequestParam(required = false, defaultValue = "1") int pageNO,
			HttpServletRequest request, Model model) {
		// Every page here except the cache reset requires a logged-in user; without one the 403
		// view name is returned instead of the list.
		UserVOOld userVO = getUserVO(request);
		if (userVO == null)
			return EnumErrorCode.ERROR_403.getValue();

		// 分页获取
		ResultFilter<FreeBook> fbRF = freeBookService.listFreeBook(bookId, isAll, EnumFreeBookType.getEnum(type), pageSize, pageNO);
		
		// Sized to the fetched page, because the group filter below can only drop items, never add
		// them.
		List<FreeBook> list = new ArrayList<FreeBook>(fbRF.getItems().size());
		
		for (FreeBook freeBook : fbRF.getItems()) {
			// The Book is attached to every entry, even entries later dropped, so the view can
			// show book details.
			Book book = bookService.getBook(freeBook.getId().getBookId());
			freeBook.setBook(book);
			// Group -1 keeps every entry, including those whose book is missing. Any other group
			// keeps only entries whose book exists and matches, e.g. group 2 keeps a book of group
			// 2 and drops a null book. The filter runs after the service has paged, so a page may
			// hold fewer than pageSize items.
			if ((group != -1 && book != null && book.getGroup() == group) || group == -1) {
				list.add(freeBook);
			}
		}
		
		// Replaces the page items in place so the view sees only the filtered entries.
		fbRF.setItems(list);
		
		// The search inputs are echoed back so the list form keeps its current filters.
		model.addAttribute("fbRF", fbRF);
		model.addAttribute("bookId", bookId);
		model.addAttribute("isAll", isAll);
		model.addAttribute("group", group);
		model.addAttribute("type", type);
		model.addAttribute("types", EnumFreeBookType.values());

		return "/manage/freebook2/list";
	}
	
	/**
	 * 添加预览
	 * @param bookIds
	 * @param type
	 * @param beginTime
	 * @param endTime
	 * @param beginhour
	 * @param endhour
	 * @return 作品信息
	 */
	@RequestMapping("/preview")
	@ResponseBody
	public Object preview(
			@RequestParam(required = false, defaultValue = "") String bookIds,
			@RequestParam(required = false, defaultValue = "3") int type,
			@RequestParam(required = false, defaultValue = "") String beginTime,
			@RequestParam(required = false, defaultValue = "") String endTime,
			@RequestParam(required = false, defaultValue = "0") int beginhour, 
			@RequestParam(required = false, defaultValue = "0") int endhour) {
		
		List<Map<String, Object> > list = new ArrayList<Map<String, Object> >();
		
		// An unknown type code gives whatever getEnum returns for it. The result is only read
		// inside the loop, so an empty bookIds string never touches it.
		EnumFreeBookType freeBookType = EnumFreeBookType.getEnum(type);
		
		if (!StringUtil.isEmpty(bookIds)) {
			
			// IDs must be comma-separated integers; a non-numeric part makes Integer.parseInt
			// throw.
			String[] bookId = bookIds.split(",");
			
			for (int i = 0; i < bookId.length; i++) {
				
				Book book = bookService.getBook(Integer.parseInt(bookId[i]));
				
				// Books that fail checkBook are silently left out of the preview. Because
				// checkBook rejects a null book, the book used below is never null.
				if (!checkBook(Integer.parseInt(bookId[i]))) {
					continue;
				}
				
				// getEnum may yield null for an unknown group code, which is why the description
				// falls back to an empty string.
				EnumBookGroupType group = EnumBookGroupType.getEnum(book.getGroup());
				
				Map<String, Object> map = new HashMap<String, Object>();
				
				map.put("id", book.getId());
				map.put("name", book.getName());
				map.put("group", group != null ? group.getDesc() : "");
				map.put("free", book.isFree() ? "免费" : "收费");
				map.put("type", freeBookType.getDesc());
				// The times are built as plain text, not parsed, and the hour is not zero-padded,
				// e.g. beginTime "X" with beginhour 8 gives "X 8:00:00".
				map.put("beginTime", beginTime + " " + beginhour + ":00:00");
				map.put("endTime", endTime + " " + endhour + ":00:00");
				list.add(map);
			}
		}
		return list;
	}
	
	/**
	 * 获取作品ID列表
	 * @param bookIds
	 * @return 正常与不正常作品的ID
	 */
	@RequestMapping("/bookIdList")
	@ResponseBody
	public Object bookIdList(
			@RequestParam(required = false, defaultValue = "") String bookIds) {
		
		Map<String, Object> result = new HashMap<String, Object>();
		// Both buffers collect IDs in input order, joined by commas with no leading comma.
		StringBuffer normal = new StringBuffer(); //正常作品
		StringBuffer unnormal = new StringBuffer(); //不正常作品
		
		if (!StringUtil.isEmpty(bookIds)) {
			
			String[] bookIdStr = bookIds.split(",");
			
			for (int i = 0; i < bookIdStr.length; i++) {
				
				int bookId = Integer.parseInt(bookIdStr[i]);
				
				if (checkBook(bookId)) {
					// Example: input "3,5,9" where only 5 fails checkBook gives normal "3,9" and
					// unnormal "5".
					normal.append(normal.length() == 0 ? bookId : "," + bookId);
				} else {
					unnormal.append(unnormal.length() == 0 ? bookId : "," + bookId);
				}
			}
		}
		// Both keys are always present; with empty input each is an empty string.
		result.put("unnormal", unnormal.toString());
		result.put("normal", normal.toString());
		return result;
	}

	/**
	 * 限免作品删除
	 * @param bookId 根据bookId进行搜索
	 * @param type 根据type进行搜索
	 * @param group 作品分组
	 * @param request 请求
	 * @param model 模型
	 * @return 模板路径
	 */
	@RequestMapping(value = "/del/{bookId}/{type}/{group}", method = RequestMethod.GET)
	public String delFreeBook(@PathVariable int bookId, @PathVariable int type,
			@PathVariable int group, HttpServletRequest request, Model model) {
		UserVOOld userVO = getUserVO(request);
		if (userVO == null)
			return EnumErrorCode.ERROR_403.getValue();
		
		// Removes the entry for this bookId and type pair; the operation log is written only after
		// the delete returns.
		freeBookService.delFreeBook(bookId, type);

		operateService.addOperation(userVO.getId(), bookId, EnumObjectType.BOOK, EnumOperationType.DEL_FREE_BOOK,"删除限免作品");
		// Carries type and group back so the list reopens with the same filters.
		return "redirect:/manage/freebook/list?type=" + type + "&group=" + group;
	}

	/**
	 * 限免作品添加
	 * @param request 请求
	 * @param model 模型
	 * @return 模板路径
	 */
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String addFreeBook(HttpServletRequest request, Model model) {
		UserVOOld userVO = getUserVO(request);
		if (userVO == null)
			return EnumErrorCode.ERROR_403.getValue();
		
		// The form needs the free types to offer as choices.
		model.addAttribute("types", EnumFreeBookType.values());
		
		return "/manage/freebook2/edit";
	}

	/**
	 * 限免作品添加
	 * @param bookIds
	 * @param names
	 * @param type
	 * @param beginTime
	 * @param endTime
	 * @param beginhour
	 * @param endhour
	 * @param request
	 * @param model
	 * @return 模板路径
	 */
	@SuppressWarnings("deprecation")
	@RequestMapping(value = "/addFreeBook", method = RequestMethod.POST)
	public String addFreeBook(
			@RequestParam(required = false, defaultValue = "") String bookIds, 
			@RequestParam(required = false, defaultValue = "") String names, 
			@RequestParam(required = false, defaultValue = "1") int type, 
			String beginTime, String endTime,
			@RequestParam(required = false, defaultValue = "0") int beginhour, 
			@RequestParam(required = false, defaultValue = "0") int endhour, 
			HttpServletRequest request, Model model) {
		
		UserVOOld userVO = getUserVO(request);
		if (userVO == null)
			return EnumErrorCode.ERROR_403.getValue();
		
		Date bDate = null, eDate = null;
		// Both dates are required before any parsing is attempted.
		if (beginTime == null || "".equals(beginTime) || endTime == null || "".equals(endTime)) {
			model.addAttribute("error", "起止时间不能为空！");
			return EnumErrorCode.ERROR_DYNAC.getValue();
		}
		try {
			// The day string and hour are combined as "day hour" and parsed with this pattern, so
			// the hour must be a plain integer.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
			if (beginTime != null) {
				bDate = sdf.parse(beginTime + " " + beginhour);
			}
			if (endTime != null) {
				eDate = sdf.parse(endTime + " " + endhour);
			}
			// Equal times pass; only an end strictly earlier fails. Example: the same day with
			// beginhour 20 and endhour 8 is rejected.
			if (eDate.getTime() < bDate.getTime()) {
				model.addAttribute("error", "结束时间早于开始时间！");
				return EnumErrorCode.ERROR_DYNAC.getValue();
			}
		} catch (ParseException e) {
			LOGGER.error("", e);
			model.addAttribute("error", "起止时间格式错误！");
			return EnumErrorCode.ERROR_DYNAC.getValue();
		}
		
		String[] bookIdStr = bookIds.split(",");
		
		for (int i = 0; i < bookIdStr.length; i++) {
			
			int bookId = Integer.parseInt(bookIdStr[i]); 
			
			// An ID of 0 is skipped rather than treated as an error.
			if (bookId == 0) {
				continue;
			}
			
			// IDs are handled in order, and the first rejected ID stops the loop. Entries already
			// added for earlier IDs stay in place.
			if (checkBook(bookId)) {
				
				freeBookService.AddFreeBook(bookId, EnumFreeBookType.getEnum(type), bDate, eDate);

				// The log text records the book ID with both dates, separated by " : ".
				operateService.addOperation(userVO.getId(), bookId, EnumObjectType.BOOK, EnumOperationType.ADD_FREE_BOOK, bookId + " : " + DateUtil.getDate(bDate) + " : " + DateUtil.getDate(eDate));
			} else {
				model.addAttribute("error", "作品： " + bookId + " 设置限免失败！");
				return EnumErrorCode.ERROR_DYNAC.getValue();
			}
		}

		// Redirects to the list filtered by the type just added.
		return "redirect:/manage/freebook/list?type=" + type;
	}
	
	/**
	 * 刷新限免作品缓存.
	 * @param request HttpServletRequest
	 * @param model Model
	 * @return 模板路径
	 */
	@RequestMapping(value = "/reset/cache", method = RequestMethod.GET)
	public String resetFreeBook(HttpServletRequest request, Model model) {

		// Fetches every entry in one page: the ID filter is off, the type is null, and
		// Integer.MAX_VALUE is used as the page size.
		ResultFilter<FreeBook> fbRF = freeBookService.listFreeBook(0, false, null, Integer.MAX_VALUE, 1);
		for (FreeBook freeBook : fbRF.getItems()) {
			freeBook.setBook(bookService.getBook(freeBook.getId().getBookId()));
			int bookId = freeBook.getId().getBookId();
			int type = freeBook.getId().getType();
			// The cache lifetime is the number of whole seconds from now until the entry's end
			// time.
			int seconds = (int)((freeBook.getEndTime().getTime() - new Date().getTime()) / 1000);
			Map<String, Date> map = new HashMap<String, Date>(2);

			map.put("beginTime", freeBook.getBeginTime());
			map.put("endTime", freeBook.getEndTime());

			// The key joins bookId and type as text with no separator, e.g. bookId 12 and type 3
			// give "BOOK_FREE_KEY:123". The cached map holds the beginTime and endTime.
			spyMemcachedService.set("BOOK_FREE_KEY:" + bookId + type, seconds, map);
		}
		// Reuses the list view, so each entry carries its Book as set above.
		model.addAttribute("fbRF", fbRF);
		model.addAttribute("bookId", 0);
		
		return "/manage/freebook2/list";
	}
	
	/**
	 * 检查作品是否存在、未删除且已公开
	 * @param bookId
	 * @return 作品正常时为 true
	 */
	private boolean checkBook(int bookId) {
		Book book = bookService.getBook(bookId);

		// A book passes only when it exists, its status is not -1, and isOpen is true.
		if (book == null || book.getStatus() == -1 || !book.isOpen()) {
			return false;
		} else {
			return true;
		}
	}
}
