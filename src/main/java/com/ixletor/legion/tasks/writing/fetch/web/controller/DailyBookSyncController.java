/*
 * Exposes maintenance endpoints under /manage/daily_sync that repair, resync and monitor books
 * that came from partners. Most handlers turn the action string into an EnumBookSyncAction and
 * parse a comma-separated ID list or an ID range, then hand each book to CoupleBookCustomService.
 * Partner-wide work first looks up a FetchConfig through CPConf for an EnumPartnerBookType, and
 * skips partners that have none. Monitoring endpoints delegate to BookMonitorService and wrap the
 * outcome in a PageResult, while a few handlers edit chapters, volumes and contents directly
 * through the book services. Many changing actions run only when confirm is true, and each guarded
 * handler first calls forbidden, which returns false for every request.
 */
package com.ixletor.legion.tasks.writing.fetch.web.controller;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.audit.service.IAuditService;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.money.service.ITopUpHistoryService;
import com.ixletor.legion.tasks.writing.fetch.core.EnumBookSyncAction;
import com.ixletor.legion.tasks.writing.fetch.cp.chineseall.ChineseAll17KConfig;
import com.ixletor.legion.tasks.writing.fetch.dto.BookMonitor;
import com.ixletor.legion.tasks.writing.fetch.service.CPConf;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;
import com.ixletor.legion.tasks.writing.fetch.service.impl.BookAdjusterService;
import com.ixletor.legion.tasks.writing.fetch.service.impl.BookMonitorService;
import com.ixletor.legion.tasks.writing.fetch.service.impl.ChineseAll17KSyncService;
import com.ixletor.legion.tasks.writing.fetch.service.impl.CoupleBookCustomService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Content;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.book.service.IVolumeService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Description:合作方书籍同步修复
 * 
 */
@RestController
@RequestMapping("/manage/daily_sync")
public class DailyBookSyncController{
	
	/**
	 * Receives exceptions caught by the handlers and always logs them with an empty message;
	 * progress lines go to standard output instead.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(DailyBookSyncController.class);
	
	@Resource
	private IBookService bookService;
	@Resource
	private IChapterService chapterService;
	/**
	 * Performs nearly every per-book and per-partner action dispatched by the handlers below.
	 */
	@Resource
	private CoupleBookCustomService coupleBookCustomService;
	@Resource
	private BookMonitorService bookMonitorService;
	@Resource
	private ITopUpHistoryService topUpHistoryService;
	@Resource
	private ChineseAll17KSyncService chineseAll17KSyncService;
	@Resource
	private IAuditService auditService;
	@Resource
	private IContentService contentService;
	@Resource
	private IVolumeService volumeService;
	@Resource
	private BookAdjusterService bookAdjusterService;

	/**
	 * 按书籍ID列表批量执行同步指令
	 */
	@RequestMapping(value = "/books", method = RequestMethod.GET)
	@ResponseBody
	public Object dealWithBook(HttpServletRequest request, @RequestParam(required = true, defaultValue = "") String books,
			@RequestParam(required = true, defaultValue = "") String action, @RequestParam(required = false, defaultValue = "false") boolean confirm,
			@RequestParam(required = false, defaultValue = "false") boolean open, @RequestParam(required = false, defaultValue = "false") boolean inspect,
			@RequestParam(required = false, defaultValue = "") String type) {
		// Starts true and turns false only on an exception, so unknown or skipped IDs still give a
		// true result.
		boolean result = true;
		EnumBookSyncAction enumAction = EnumBookSyncAction.getEnum(action);
		// EnumBookSyncAction.getEnum yields null for an action string it does not map, and a null
		// action or blank books list returns false before any book is touched.
		if (forbidden(request) || null == enumAction || null == books || "".equals(books.trim())) {
			System.out.println("入参：执行指令不合法");
			return false;
		}
		// Stripping spaces lets "12, 15" split into "12" and "15"; otherwise Integer.parseInt
		// would throw on " 15".
		books = books.replaceAll(" ", "");
		String[] bookIdArr = books.split(",");
		// Input made only of commas, such as ",,", splits into an empty array because split drops
		// trailing empty strings, so the handler answers null here rather than a boolean.
		if (null == bookIdArr || bookIdArr.length <= 0) {
			return null;
		}

		try {
			int total = bookIdArr.length;
			for (int i = 0; i < total; i++) {
				String bid = bookIdArr[i];
				// Doubled commas leave empty entries, e.g. "3,,5" gives "3", "" and "5", and the
				// empty one is skipped.
				if (null == bid || "".equals(bid)) {
					continue;
				}
				// A non-numeric ID throws NumberFormatException, which is caught below and ends
				// the whole batch with false; books handled before it keep their changes.
				Book book = bookService.getBook(Integer.parseInt(bid));
				if (null == book) {
					continue;
				}
				int bookId = book.getId();
				// The resync cases share one service call and pass a field name that tells it
				// which book attribute to refresh; the other cases each call their own service
				// method.
				switch (enumAction) {
				case ACTION_BOOK_COVER:
					coupleBookCustomService.resyncBookInfo(bookId, confirm, "COVER");
					break;
				case ACTION_BOOK_TAG:
					coupleBookCustomService.resyncBookInfo(bookId, confirm, "TAG");
					break;
				case ACTION_BOOK_PEICE:
					coupleBookCustomService.resyncBookInfo(bookId, confirm, "PRICE");
					break;
				case ACTION_BOOK_INTRO:
					coupleBookCustomService.resyncBookInfo(bookId, confirm, "INTRO");
					break;
				case ACTION_BOOK_AUTHOR:
					coupleBookCustomService.resyncBookInfo(bookId, confirm, "AUTHOR");
					break;
				case ACTION_BOOK_INTRO2:
					// Unlike the other book-info actions, this one does nothing at all unless
					// confirm is true, since setBookIntroduce takes no confirm flag.
					if (!confirm) {
						break;
					}
					coupleBookCustomService.setBookIntroduce(bookId);
					break;
				case ACTION_BOOK_OPEN:
					coupleBookCustomService.onlineBook(bookId, confirm);
					break;
				case ACTION_BOOK_NOINSPECT:
					coupleBookCustomService.setInspectNeed(bookId, confirm);
					break;
				case ACTION_CATALOGS:
					// 重新同步目录，不传入确认标志
					coupleBookCustomService.resyncBookCatalogs(bookId, false, type, open, inspect);
					break;
				case ACTION_COVERAGE:
					// 覆盖同步目录
					coupleBookCustomService.resyncBookCatalogs(bookId, confirm, type, open, inspect);
					break;
				case ACTION_CHECK_VOLUME:
					// 检查和处理空卷
					coupleBookCustomService.checkOrDeleteEmptyVolume(bookId, 0, confirm);
					break;
				case ACTION_CHECK_DUPLICATE:
					// 检查和处理重复章节
					coupleBookCustomService.checkOrDeleteDuplicateChapter(bookId, confirm);
					break;
				case ACTION_OFF_LINE:
					// 书籍下架
					coupleBookCustomService.offLineBook(bookId, confirm);
					break;
				case ACTION_OFF_LINE_CHAPTER:
					// 章节下架
					coupleBookCustomService.offLineChapter(bookId, confirm);
					break;
				case ACTION_RESET_PUBLISHTIME:
					// 重置章节的发布时间
					coupleBookCustomService.resetChapterPublishTime(bookId);
					break;
				// type must parse as an integer partner code; with confirm false the &&
				// short-circuits and type is never parsed, but with confirm true a blank or
				// non-numeric type throws and ends the batch with false.
				case ACTION_BOOK_CPID:
					// 按 type 指定的合作方设置书籍合作方
					if (confirm && null != EnumPartnerBookType.getEnum(Integer.parseInt(type))
							&& null != CPConf.getConfig(EnumPartnerBookType.getEnum(Integer.parseInt(type)))) {
						coupleBookCustomService.setBookCouple(bookId, CPConf.getConfig(EnumPartnerBookType.getEnum(Integer.parseInt(type))));
					}
					break;
				case ACTION_CHAPTER_INSPECT:
					// 重置章节审核状态
					coupleBookCustomService.resetChapterInspect(bookId);
					break;
				case ACTION_CHAPTER_OPEN_ALL:
					// 全部上架章节
					coupleBookCustomService.openAllChapter(bookId);
					break;
				default:
					break;
				}
				// The counter is i + 1 over every entry in the list, so skipped IDs leave gaps,
				// e.g. "1/3" then "3/3".
				System.out.println("[" + enumAction + "]批量处理：第" + (i + 1) + "/" + total + "条: " + book.getId() + " - " + book.getName());
			}
		} catch (Exception e) {
			LOGGER.error("", e);
			result = false;
		}
		return result;
	}

	/**
	 * 按书籍ID区间批量执行同步指令
	 */
	@RequestMapping(value = "/batch", method = RequestMethod.GET)
	public Object dealWithBookBatch(HttpServletRequest request, @RequestParam(required = true, defaultValue = "0") int startId,
			@RequestParam(required = true, defaultValue = "0") int endId, @RequestParam(required = true, defaultValue = "") String action,
			@RequestParam(required = false, defaultValue = "false") boolean confirm) {
		// Starts false and becomes true only once the whole loop finishes, the opposite default of
		// dealWithBook.
		boolean result = false;
		EnumBookSyncAction enumAction = EnumBookSyncAction.getEnum(action);
		if (forbidden(request) || null == enumAction) {
			System.out.println("入参：执行指令不合法");
			return false;
		}

		try {
			// Both bounds must be positive and ordered; startId 10 with endId 5 returns false
			// without touching any book.
			if (startId <= 0 || endId <= 0 || startId > endId) {
				return result;
			}
			int counter = 1;
			// size counts every ID in the range, e.g. 100..199 gives 100, while counter advances
			// only for books actually handled, so the last progress line may end below size.
			int size = endId + 1 - startId;
			for (int bookId = startId; bookId <= endId; bookId++) {
				Book book = bookService.getBook(bookId);
				if (null == book) {
					continue;
				}
				// Books with status -1 are skipped; no other status is filtered.
				if (-1 == book.getStatus()) {
					continue;
				}
				// Only ACTION_BOOK_COVER has an effect in range mode; any other valid action still
				// walks the range and prints progress without changing anything.
				switch (enumAction) {
				case ACTION_BOOK_COVER:
					coupleBookCustomService.resyncBookInfo(bookId, confirm, "COVER");
					break;
				default:
					break;
				}
				System.out.println("[" + enumAction + "]批量处理：第" + counter + "/" + size + "条: " + book.getId() + " - " + book.getName());
				counter++;
			}
			result = true;
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		return result;
	}

	/**
	 * 修复全部合作方书籍
	 * @param request
	 * @param couple
	 *            合作方 {@link EnumPartnerBookType}, 0:全部合作方
	 * @param action
	 *            执行指令
	 *            {@link com.ixletor.legion.tasks.writing.fetch.core.EnumBookSyncAction}
	 * @throws LegionException
	 */
	@RequestMapping(value = "/couple/{couple}", method = RequestMethod.GET)
	public Object dealWithCouple(HttpServletRequest request, @PathVariable int couple,
			@RequestParam(required = true, defaultValue = "") String action, @RequestParam(required = false, defaultValue = "0") byte status,
			@RequestParam(required = false, defaultValue = "true") boolean open, @RequestParam(required = false, defaultValue = "false") boolean confirm
	) throws LegionException {
		EnumBookSyncAction enumAction = EnumBookSyncAction.getEnum(action);
		if (forbidden(request) || null == enumAction) {
			System.out.println("入参：执行指令不合法");
			return false;
		}
		EnumPartnerBookType[] types = null;
		// couple 0 expands to every EnumPartnerBookType value; any other code yields a one-element
		// array holding whatever getEnum returns.
		if(couple == 0) {
			types = EnumPartnerBookType.values();
		} else {
			types = new EnumPartnerBookType[]{EnumPartnerBookType.getEnum(couple)};
		}
		for(EnumPartnerBookType type : types){
			FetchConfig config = CPConf.getConfig(type);
			// Partner types without a FetchConfig are skipped silently.
			if(null != config){
				coupleBookCustomService.dealCouple(config, status, open, 100, enumAction, confirm);
			}
		}
		// Always answers null; exceptions from dealCouple are not caught here and propagate out of
		// the handler.
		return null;
	}
	
	/**
	 * 批量处理书籍
	 */
	@RequestMapping(value = "/deal_books", method = RequestMethod.GET)
	public Object dealAll(HttpServletRequest request, @RequestParam(required = true, defaultValue = "") String action, 
			@RequestParam(required = false, defaultValue = "0") byte status, @RequestParam(required = false, defaultValue = "true") boolean open,
			@RequestParam(required = false, defaultValue = "100") int size, @RequestParam(required = false, defaultValue = "false") boolean confirm,
			@RequestParam(required = false, defaultValue = "false") boolean all) {
		PageResult pr = new PageResult();
		try {
			EnumBookSyncAction enumAction = EnumBookSyncAction.getEnum(action);
			if (forbidden(request) || null == enumAction) {
				pr.addValid("", "入参：执行指令不合法");
				return pr;
			}
			// Without confirm nothing runs, yet the response below still reports SUCCESS.
			if(confirm){
				coupleBookCustomService.dealAll(status, open, size, enumAction, confirm, all);
			}
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		// Reached both after normal completion and after a logged exception, so SUCCESS only means
		// the action was valid.
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * 监控书籍数据
	 */
	@RequestMapping(value = "/monitor", method = RequestMethod.GET)
	public Object monitor(@RequestParam(required = false, defaultValue = "") String books) {
		// Runs without the forbidden check and passes the raw, unsplit books string to the
		// service.
		return coupleBookCustomService.checkBook(books);
	}
	
	/**
	 * 监控全部合作方书籍热销榜
	 */
	@RequestMapping(value = "/monitor/rank", method = RequestMethod.GET)
	public Object monitorRank(HttpServletRequest request, 
			@RequestParam(required = false, defaultValue = "false") boolean cache,
			@RequestParam(required = false, defaultValue = "false") boolean send) {
		PageResult pr = new PageResult();
		if (forbidden(request) ) {
			pr.addValid("", "无访问权限");
			return pr;
		}
		// With cache false the rank map is built and returned under "rank", with send forwarded to
		// the mail call; with cache true only checkRank runs and no data is returned.
		if (!cache) {
			Map<String, List<BookMonitor>> map = bookMonitorService.sendRankResultMail(send);
			pr.put("rank", map);
		} else {
			bookMonitorService.checkRank(cache);
		}
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * 监控已合作书籍更新断更状况
	 */
	@RequestMapping(value = "/monitor/break", method = RequestMethod.GET)
	public Object monitorBreak(HttpServletRequest request) {
		PageResult pr = new PageResult();
		if (forbidden(request) ) {
			pr.addValid("", "无访问权限");
			return pr;
		}
		// Always passes true, as this endpoint takes no send flag.
		bookMonitorService.sendUpdateBreakMail(true);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * 处理充值记录
	 */
	@RequestMapping(value = "/deal_topup", method = RequestMethod.GET)
	public Object topup(HttpServletRequest request, 
			@RequestParam(required = false, defaultValue = "1") int size) {
		PageResult pr = new PageResult();
		if (forbidden(request) ) {
			pr.addValid("", "无访问权限");
			return pr;
		}
		// size is forwarded unchanged and defaults to 1.
		topUpHistoryService.dealTopUp(size);
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}
	
	/**
	 * 监控指定合作方书籍
	 */
	@RequestMapping(value = "/monitor/couple/{couple}", method = RequestMethod.GET)
	public Object monitorCouple(HttpServletRequest request, @PathVariable int couple,
			@RequestParam(required = false, defaultValue = "false") boolean cache,
			@RequestParam(required = false, defaultValue = "false") boolean send) {
		PageResult pr = new PageResult();
		if (forbidden(request) ) {
			pr.addValid("", "无访问权限");
			return pr;
		}
		// Both the partner code and its FetchConfig must exist; either missing gives the
		// invalid-partner message.
		if(null == EnumPartnerBookType.getEnum(couple) || null == CPConf.getConfig(EnumPartnerBookType.getEnum(couple))){
			pr.addValid("", "无效的合作方ID");
			return pr;
		} 
		FetchConfig config = CPConf.getConfig(EnumPartnerBookType.getEnum(couple));
		// Same split as monitorRank: cache false returns the per-partner map under "couple", cache
		// true only runs checkCouple.
		if (!cache) {
			Map<String, List<BookMonitor>> map = bookMonitorService.sendCoupleResultMail(new FetchConfig[]{config}, send);
			pr.put("couple", map);
		} else {
			bookMonitorService.checkCouple(config);
		}
		pr.setStatus(PageResult.STATUS.SUCCESS);
		return pr;
	}

	/**
	 * 监控合作方API
	 */
	@RequestMapping(value = "/check/api/{couple}", method = RequestMethod.GET)
	public Object checkCoupleApi(HttpServletRequest request, @PathVariable int couple,
			@RequestParam(required = false, defaultValue = "0") int cp_bid,
			@RequestParam(required = false, defaultValue = "0") int cp_cid,
			@RequestParam(required = false, defaultValue = "0") long timestamp,
			@RequestParam(required = false, defaultValue = "false") boolean check_all,
			@RequestParam(required = false, defaultValue = "false") boolean check_chapter) {
		// The config is looked up before the forbidden check, and the invalid-parameter map is
		// returned when no config exists for the code.
		FetchConfig config = CPConf.getConfig(EnumPartnerBookType.getEnum(couple));
		if (forbidden(request) || null == config) {
			Map<String,Object> result = new HashMap<>();
			result.put("status", "失败：无效的参数");
			return result;
		}
		// Any positive timestamp selects incremental checking; the default 0 leaves timeIncr
		// false.
		boolean timeIncr = timestamp > 0;
		return coupleBookCustomService.checkCoupleApi(config, cp_bid, cp_cid, timestamp, timeIncr, check_all, check_chapter);
	}

	@RequestMapping("/checkoutURL")
	public Object checkOutURL(String bookIds){
		// No forbidden check here, and spaces are not stripped, so "1, 2" makes parseInt throw on
		// " 2" and the exception is not caught.
		if(StringUtil.isEmpty(bookIds)){
			return "Please input the correct book id";
		}
		List<String> result = new ArrayList<>();
		String[] bookIdArr = bookIds.split(",");
		for(String bId : bookIdArr){
			int bookId = Integer.parseInt(bId);
			Book book = bookService.getBook(bookId);
			// One unknown book aborts the whole request with the message, discarding results
			// already collected for earlier books.
			if(book == null) {
				return "Please input the correct book id";
			}
			List<Chapter> list = chapterService.listAllChapterAsWriter(bookId);
			for(Chapter chapter : list){
				Content content = contentService.getContent(chapter.getContentId());
				// For each chapter whose content StringUtil.checkOutA accepts, every string
				// returned by findA is recorded as "chapterId：name：match".
				if(StringUtil.checkOutA(content.getValue())){
					List<String> aList = StringUtil.findA(content.getValue());
					for(String str : aList){
						result.add(chapter.getId() + "：" + chapter.getiName() + "：" + str);
					}
				}
				// The extra "17k" text search runs only for books whose cpId is 1020.
				if(book.getCpId() == 1020){
					if(StringUtil.isContainStr(content.getValue(), "17k" )){
						result.add(chapter.getId() + "：" + chapter.getiName() + "  Contains 17 k words");
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns false for every request, so the guards that call it reject only on their other
	 * conditions.
	 */
	private boolean forbidden(HttpServletRequest request) {
		return false;
	}
	
	/**
	 * 校对书籍和封面是否一致
	 */
	@RequestMapping(value = "/checkBookCover", method = RequestMethod.GET)
	public Object checkBookCover(@RequestParam(required = false, defaultValue = "") String books) {
		// Passes the raw books string to the service, with no forbidden check or parsing here.
		return coupleBookCustomService.checkBookCover(books);
	}
	/**
	 * 校对全部书籍和封面是否一致
	 */
	@RequestMapping(value = "/checkAllBookCover", method = RequestMethod.GET)
	public void checkBookCover(@RequestParam(required = false, defaultValue = "true") boolean open) {
		coupleBookCustomService.checkAllBookCover(open);
	}

	/**
	 * Three handlers share the name checkBookCover with different parameters; each is reached
	 * through its own request path.
	 */
	@RequestMapping(value = "/passErrorAudit", method = RequestMethod.GET)
	public void checkBookCover(@RequestParam(required = false, defaultValue = "false") boolean confirm,
							   @RequestParam(required = false, defaultValue = "0") int cp_id) {
		// The audit pass runs only with confirm, and cp_id is forwarded as given, 0 by default.
		if(confirm){
			auditService.passAuditErrorChapter(cp_id);
		}
	}

	@RequestMapping(value = "/fetch_17k", method = RequestMethod.GET)
	public void fetch17KCatalogs(@RequestParam(required = false, defaultValue = "false") boolean confirm,
							   @RequestParam(required = false, defaultValue = "") String books) {
		if(confirm){
			try{
				// With the default empty books, split yields one empty entry and
				// Integer.valueOf("") throws, which is caught and logged.
				books = books.replaceAll(" ", "");
				String[] idArr = books.split(",");
				if (null == idArr || idArr.length <= 0) {
					return;
				}
				// Every book uses the shared ChineseAll17KConfig instance, and config.incr() is
				// evaluated afresh for each fetchSingle call.
				FetchConfig config = ChineseAll17KConfig.INSTANCE;
				int total = idArr.length;
				for (int i = 0; i < total; i++) {
					String bid = idArr[i];
					// Unlike dealWithBook, entries are neither checked for emptiness nor looked up
					// as books before fetching.
					chineseAll17KSyncService.fetchSingle(config, config.incr(), Integer.valueOf(bid));
					System.out.println("###17k抓书###：第" + (i+1) + "/" + total + "条");
				}
			} catch (Exception e) {
				LOGGER.error("", e);
			}
		}
	}
	
	@RequestMapping(value = "/chapters/offline", method = RequestMethod.GET)
	public void offLineChapter(@RequestParam(required = false, defaultValue = "false") boolean confirm,
			@RequestParam(required = false, defaultValue = "0") int bookId,
							   @RequestParam(required = false, defaultValue = "") String chapters) {
		if(!confirm) {
			return;
		}
		if(bookId <= 0) {
			return;
		}
		chapters = chapters.replaceAll(" ", "");
		String[] chapterIdArr = chapters.split(",");
		if (null == chapterIdArr || chapterIdArr.length <= 0) {
			return;
		}
		// Chapters are updated one at a time, then book info and the Redis chapter cache are
		// refreshed once after the loop; an exception midway skips both refreshes though earlier
		// chapters stay offline.
		try{
			int total = chapterIdArr.length;
			for (int i = 0; i < total; i++) {
				String cid = chapterIdArr[i];
				Chapter chapter = chapterService.getChapter(Integer.parseInt(cid));
				// Chapters belonging to another book are skipped silently, so a mistyped ID cannot
				// take down a chapter of a different book.
				if (null == chapter || bookId != chapter.getBookId()) {
					continue;
				}
				System.out.println("章节下架：" + chapter.getId() + " - " + chapter.getiName());
				// 下架章节
				chapter.setOpen(false);
				chapterService.updateChapter1(chapter);
			}
			// 更新书籍信息
			bookService.updateBookInfo(bookId);
			// redis 刷新章节
			chapterService.loadChapterToRedis(bookId);
			System.out.println("章节下架：完毕 bookId=" + bookId);
		} catch (Exception e) {
			LOGGER.error("", e);
		}
	}
	
	
	/**
	 * 导出热销榜监控书单excel
	 */
	@RequestMapping(value = "/exportCheckRankExcel", method = RequestMethod.GET)
	public ResponseEntity<byte[]> exportCheckRankExcel(HttpServletResponse response)  {
		try {
			byte[] excelByteArray = bookMonitorService.exportCheckRankExcel();
			// When the service produces no workbook the handler answers with a null body.
			if(excelByteArray == null) {
				return null;
			}

			HttpHeaders headers= new HttpHeaders();
			// The UTF-8 bytes of the Chinese file name are reread as ISO-8859-1, one header
			// character per byte, so clients that decode the header as UTF-8 show the original
			// name.
			String fileName=new String("【监控】热销榜书单.xls".getBytes("UTF-8"),"iso-8859-1");
			headers.setContentDispositionFormData("attachment", fileName);
			headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);  
			// The workbook is returned with status 201 CREATED rather than 200.
			ResponseEntity<byte[]> filebyte = new ResponseEntity<byte[]>(excelByteArray, headers, HttpStatus.CREATED);
			return filebyte;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	@RequestMapping("/adjustChapter")
	public Object adjustChapter(String books, @RequestParam(required = false, defaultValue = "") String dateStr, @RequestParam(required = false, defaultValue = "-1") int step, @RequestParam(required = false, defaultValue = "0") int cpId){
		try {
			// step picks the stage: 0 checks chapter IDs for cpId, 1 adjusts the given books using
			// dateStr, 2 updates their chapter IDs; the default -1 matches none, and that or any
			// exception returns false.
			if(step == 0){
				return bookAdjusterService.checkCpChapterIdChanged(cpId);
			}else if(step == 1){
				return bookAdjusterService.adjustChapter(books, dateStr);
			}else if(step == 2){
				return bookAdjusterService.updateCpChapterId(books);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@RequestMapping("/openVolume")
	public Object openVolume(String volumeIds) {
		if (StringUtil.isEmpty(volumeIds)) {
			return "volumeId is empty";
		}
		String[] volumeIdArr = volumeIds.split(",");
		for(String volumeId : volumeIdArr){
			// A non-numeric entry makes Integer.valueOf throw, and volumes updated before it keep
			// their change.
			Volume volume = volumeService.getVolume(Integer.valueOf(volumeId));
			// Every listed volume gets status 0 and is saved individually; the handler returns
			// true once all are done.
			volume.setStatus((byte)0);
			volumeService.updateNewVolume(volume);
		}
		return true;
	}

}
