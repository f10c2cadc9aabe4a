/*
 * Checks locally stored partner books against their partner data and reports the differences by
 * mail or as an Excel file. A check run (checkCouple or checkRank(true)) splits book IDs into
 * groups of ten and checks each group on a pooled thread. Each group's findings are written to the
 * cache under a prefix and a 1-based group index, and both entries expire after 7200. The
 * cache-reading methods (getCoupleResultFromCache and checkRank(false)) rebuild the lists from
 * those entries, so a check run must finish before they are called and within that expiry.
 * sendMail and exportCheckRankExcel turn a map of titled result lists into one worksheet per map
 * entry.
 */
package com.ixletor.legion.tasks.writing.fetch.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.service.IUtilityService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.legion.rank.entity.ResultCS;
import com.ixletor.legion.rank.service.IRankService;
import com.ixletor.legion.tasks.writing.fetch.core.TaskResult;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieConf;
import com.ixletor.legion.tasks.writing.fetch.dto.BookMonitor;
import com.ixletor.legion.tasks.writing.fetch.service.CPConf;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Resource;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class BookMonitorService extends CoupleBookCustomService{

	/**
	 * Used for errors and pool status; progress lines go to standard output instead.
	 */
	private static final Logger LOGGER = LoggerFactory
	.getLogger(BookMonitorService.class);

	@Resource
	private IBookService bookService;

	@Resource
	private IChapterService chapterService;

	@Resource
	private IRankService rankService;

	/**
	 * Holds both the per-group JSON results and the group-count entry that tells readers how many
	 * groups to fetch.
	 */
	@Resource
	private ISpyMemcachedService spyMemcachedService;

	/**
	 * Delivers the mail with the generated workbook attached.
	 */
	@Resource
	private IUtilityService utilityService;
	
	/**
	 * Reads cached results for each config, keeping only non-empty lists under the key
	 * "localId-couple". It mails them only when send is true and at least one list was found. Any
	 * exception is logged, and the map built so far is still returned.
	 */
	public Map<String, List<BookMonitor>> sendCoupleResultMail(FetchConfig[] configs, boolean send) {

		Map<String, List<BookMonitor>> map = new HashMap<String, List<BookMonitor>>();
		try {
			for (FetchConfig config : configs) {
				// The key becomes the sheet title in sendMail, so it must be unique per config.
				String coupleName = config.getLocalId() + "-" + config.couple();
				// Never null here: this overload returns an empty list when no cached count
				// exists.
				List<BookMonitor> list = getCoupleResultFromCache(config);
				if (null != list && list.size() > 0) {
					map.put(coupleName, list);
				}
			}
			
			if (send && null != map && map.size() > 0) {
				// The mail body lists the result categories that appear in the comparison column
				// of the attachment.
				String mailTitle = "【监控】合作方磨铁公开书单";
				StringBuilder mc = new StringBuilder("<html>合作方磨铁书籍监控结果，请查阅附件！");
				mc.append("<br><br>监控结果说明：");
				mc.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;1、CP书籍已下架：合作方书籍已下架；");
				mc.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;2、书籍封面缺失：合作方没有封面图或来看没封面图；");
				mc.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;3、空卷：存在没有章节、章节未审核通过的空卷；");
				mc.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;4、CP空卷：合作方接口有空卷；");
				
				mc.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;5、顺序：卷、章节排序序号数值不同或乱序；");
				mc.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;6、新增：未同步章节、缺失章节；");
				mc.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;7、下线：CP章节已下线或删除；");
				mc.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;8、空章节：CP空章节或本地已公开空章节；");
				mc.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;9、结果中V为卷，C为章节，其他-间隔数据为对应ID或合作方卷、章节ID。");
				mc.append("</html>");
	
				sendMail(map, mailTitle, mc.toString(), MotieConf.USER_MAIL, MotieConf.USER_MAIL_CC);
			}
		} catch (Exception e) {
			LOGGER.error("监控邮件异常：", e);
		}
		return map;
	}

	/**
	 * Always stores the rank entry, even when it is empty, so the map is never empty and a mail
	 * goes out whenever send is true.
	 */
	public Map<String, List<BookMonitor>> sendRankResultMail(boolean send) {

		Map<String, List<BookMonitor>> map = new HashMap<String, List<BookMonitor>>();
		try {
			// false means read earlier results from the cache (prefix 0) rather than run the check
			// now.
			map.put("热销榜", checkRank(false));

			if (send && null != map && map.size() > 0) {
				String mailTitle = "【监控】热销榜书单";
				StringBuilder mc = new StringBuilder("<html>书籍监控结果：热销榜Top1000，请查阅附件！");
				mc.append("<br><br>监控结果说明：");
				mc.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;1、CP书籍已下架：合作方书籍已下架；");
				mc.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;2、书籍封面缺失：合作方没有封面图或来看没封面图；");
				mc.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;3、空卷：存在没有章节、章节未审核通过的空卷；");
				mc.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;4、CP空卷：合作方接口有空卷；");

				mc.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;5、顺序：卷、章节排序序号数值不同或乱序；");
				mc.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;6、新增：未同步章节、缺失章节；");
				mc.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;7、下线：CP章节已下线或删除；");
				mc.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;8、空章节：CP空章节或本地已公开空章节；");
				mc.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;9、结果中V为卷，C为章节，其他-间隔数据为对应ID或合作方卷、章节ID。");
				mc.append("</html>");
	
				sendMail(map, mailTitle, mc.toString(), MotieConf.USER_MAIL, MotieConf.USER_MAIL_CC);
			}
		} catch (Exception e) {
			LOGGER.error("监控邮件异常：", e);
		}
		return map;
	}

	/**
	 * Builds the list of books with update breaks and mails it whenever send is true, even when
	 * the list is empty.
	 */
	public Map<String, List<BookMonitor>> sendUpdateBreakMail(boolean send) {

		Map<String, List<BookMonitor>> map = new HashMap<String, List<BookMonitor>>();
		try {
			List<BookMonitor> list = getUpdateBreakBook();
			map.put("断更书单", list);
			
			if (send) {
				String mailTitle = "【监控】断更书单";
				String mailContent = "书籍监控结果：合作方磨铁断更（超30小时未更新）书单，请查阅附件！";
				sendMail(map, mailTitle, mailContent, MotieConf.USER_MAIL, MotieConf.USER_MAIL_CC);
			}
		} catch (Exception e) {
			LOGGER.error("监控邮件异常：", e);
		}
		return map;
	}

	/**
	 * Builds an in-memory .xls workbook from the map and passes it as the attachment stream.
	 * Failures are logged, not thrown. An empty or null map still sends a workbook with no sheets.
	 */
	public void sendMail(Map<String, List<BookMonitor>> map, String mailTitle,
			String mailContent, String[] mail, String[] ccMail) {

		try {
			HSSFWorkbook wb = new HSSFWorkbook();
			if (null != map && map.size() > 0) {
				Iterator<Map.Entry<String, List<BookMonitor>>> iter = map.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, List<BookMonitor>> entry = iter.next();
					String sheetTitle = entry.getKey();
					List<BookMonitor> bmList = entry.getValue();

					// 生成一个表格
					HSSFSheet sheet = wb.createSheet(sheetTitle);

					// 表格标题
					HSSFRow row = sheet.createRow(0);
					row.createCell(0).setCellValue("书籍ID");
					row.createCell(1).setCellValue("书籍名称");
					row.createCell(2).setCellValue("CP书籍ID");
					row.createCell(3).setCellValue("CP");
					row.createCell(4).setCellValue("对比信息");

					// Row 0 holds the headers, so data rows start at 1.
					int index = 1;
					if (null != bmList && bmList.size() > 0) {
						for (BookMonitor bm : bmList) {
							HSSFRow row1 = sheet.createRow(index);
							row1.createCell(0).setCellValue(bm.getBookId());
							row1.createCell(1).setCellValue(bm.getBookName());
							row1.createCell(2).setCellValue(bm.getCoupleBookId());
							row1.createCell(3).setCellValue(bm.getCpId() + "-" + bm.getCouple());

							StringBuilder msg = new StringBuilder();
							// Each message is followed by a comma, so the cell ends with a
							// trailing comma; an empty message list gives an empty cell.
							for (String s : bm.getMsgList()) {
								msg.append(s).append(",");
							}
							row1.createCell(4).setCellValue(msg.toString());

							index++;
						}
					}
				}
			}

			// 用于构造InputStream对象
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
			// 写入
			wb.write(baos);
			baos.flush();
			// The bytes are copied out before the stream is closed, and the attachment reads from
			// that copy.
			byte[] bt = baos.toByteArray();
	
			// 构造邮件附件的输入流
			InputStream is = new ByteArrayInputStream(bt, 0, bt.length);
			baos.close();
	
			// The title is passed both as the subject and in the later text argument alongside the
			// attachment stream.
			utilityService.sendMail(mail, ccMail, mailTitle, mailContent, true, mailTitle, is);
		} catch (Exception e) {
			LOGGER.error("监控邮件异常：", e);
		}
	}

	/**
	 * Reads the group count stored by checkCouple, then gathers groups 1..count keyed by the
	 * config's local ID. It returns an empty list (never null) when the count is missing or not
	 * positive. Example: a count of 3 reads BOOK_MONITOR_COUPLE_<localId>_1 through _3.
	 */
	public List<BookMonitor> getCoupleResultFromCache(FetchConfig config) {
		String key = "BOOK_MONITOR_COUPLE_CACHE_SIZE_" + config.getLocalId();
		List<BookMonitor> list = new ArrayList<BookMonitor>();
		if (null != spyMemcachedService.get(key)) {
			// The count was stored as an Integer by checkCouple, so the cast matches what set
			// wrote.
			int cacheSize = (Integer)spyMemcachedService.get(key);
			if (cacheSize > 0) {
				for (int i = 0; i < cacheSize; i++) {
					List<BookMonitor> bmList = getCoupleResultFromCache(config.getLocalId(), i + 1);
					if (bmList != null && bmList.size() > 0) {
						list.addAll(bmList);
					}
				}
			}
		}

		return list;
	}

	/**
	 * Pages through all local books of this partner, 100 at a time, and collects their IDs. It
	 * then runs the grouped check and stores the group count so getCoupleResultFromCache knows how
	 * many entries to read. All exceptions are logged and swallowed.
	 */
	public void checkCouple(FetchConfig config) {
		try {
			long currentTime = System.currentTimeMillis();
			final int cp_id = config.getPartnerId();
			final int local_id = config.getLocalId();
			final String cp_name = config.couple();

			int totalCount = bookService.getCPBookListCount(local_id, (byte)0, true);
			// A zero count returns early, leaving any earlier cached count and results untouched.
			if (totalCount <= 0) {
				return;
			}
			
			int pageSize = 100;
			// Ceiling division: e.g. 250 books give 2 full pages plus 1 partial page, so 3 pages.
			int totalPage = totalCount/pageSize + (totalCount%pageSize>0 ? 1 : 0);
			// Only feeds the progress line; it counts books actually returned, starting at 1.
			int counter = 1;
			List<Integer> ids = new ArrayList<Integer>();
			for (int pageNo = 1; pageNo <= totalPage; pageNo++) {
				List<Book> bookList = bookService.getCPBookList(local_id, (byte)0, true, pageNo, pageSize);
				if (bookList != null && bookList.size() > 0) {
					for (Book book : bookList) {
						int bookId = book.getId();
						System.out.println("CP[" + cp_id + "-" + cp_name + "]查询数据::"
							+ "第" + counter + "/" + totalCount + "条: " + bookId + "-"+book.getName());
						ids.add(bookId);
						counter++;
					}
				}
			}

			// Blocks until every group task has finished, so the count below is stored only after
			// all result entries are written.
			int cacheSize = checkCoupleResult(config, ids);
			// With no submitted groups, the count key is not written, so readers see an older
			// count or none.
			if (cacheSize > 0) {
				// Same expiry as the per-group entries written in checkCoupleBook.
				spyMemcachedService.set("BOOK_MONITOR_COUPLE_CACHE_SIZE_" + local_id, 
					7200, cacheSize);
			}

			System.out.println("CP[" + cp_id + "-" + cp_name + "]核对书籍完毕::共" + totalCount 
					+ "条 ----------The End. 耗时:" + (System.currentTimeMillis()-currentTime) + "ms");

		} catch (Exception e) {
			LOGGER.error("", e);
		}
	}

	/**
	 * With cache=true it collects the IDs and runs the grouped check under prefix 0 (null config),
	 * returning an empty list. With cache=false it ignores those IDs and reads back groups 1..200
	 * from the cache instead. The rank lookups sit outside the try, so their failures reach the
	 * caller.
	 */
	public List<BookMonitor> checkRank(boolean cache) {
		List<BookMonitor> list = new ArrayList<BookMonitor>();

		int top = 2000;
		int pageSize = 100;
		// 2000 / 100 = 20 pages of monthly rank results.
		int size = top / pageSize + (top % pageSize>0 ? 1 : 0);
		List<ResultCS> csList = new ArrayList<ResultCS>();
		for (int i = 0; i < size; i++) {
			csList.addAll(rankService.listResultCS(i + 1, pageSize, "month"));
		}

		List<Integer> ids = new ArrayList<Integer>();
		for (ResultCS cs : csList) {
			ids.add(cs.getBookId());
		}

		try {
			if (cache) {
				checkCoupleResult(null, ids);
			} else {
				// Groups of ten cover 2000 IDs in 200 slots. Missing slots return null and are
				// skipped, so fewer actual groups still work.
				int total = top / 10 + (top % 10 > 0 ? 1 : 0);
				for (int i = 0; i < total; i++) {
					List<BookMonitor> bmList = getCoupleResultFromCache(0, i + 1);
					if (null != bmList && bmList.size() > 0) {
						list.addAll(bmList);
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		return list;
	}

	/**
	 * Returns null when the key is absent; otherwise it parses the JSON list written by
	 * checkCoupleBook. The value is fetched twice, so an entry that expires in between also gives
	 * null.
	 */
	private List<BookMonitor> getCoupleResultFromCache(int partnerId, int index) {
		String key = "BOOK_MONITOR_COUPLE_" + partnerId + "_" + index;
		if (null == spyMemcachedService.get(key)) {
			return null;
		}

		String msg = (String) spyMemcachedService.get(key);
		if (null == msg) {
			return null;
		}

		return (List<BookMonitor>) JSONUtils.json2Collections(msg, List.class, BookMonitor.class);
	}

	/**
	 * Splits ids into groups of at most ten, submits one TaskMonitor per group with 1-based
	 * indexes, and waits for all of them. It then shuts the pool down and returns the number of
	 * groups submitted. A null config means the rank run, which uses cache prefix 0. Failed tasks
	 * are only logged, and their index is still counted.
	 */
	private int checkCoupleResult(FetchConfig config, List<Integer> ids) throws LegionException {
		int cacheSize = 0;
		long currentTime = System.currentTimeMillis();
		int cp_id = 0;
		String cp_name = "热销榜";
		if (null != config) {
			cp_id = config.getPartnerId();
			cp_name = config.couple();
		}

		if (ids == null) {
			LOGGER.error("CP[{}-{}]监控作品列表为空", cp_id, cp_name);
			return 0;
		}

		// 分组参数设置
		int maxCount = 10;// 每条线程需要处理的数据个数
		Map<String, Future<TaskResult>> taskStatus = new HashMap<String, Future<TaskResult>>();
		StringBuilder idStr = new StringBuilder();
		// Ceiling of ids/10; e.g. 23 IDs give 3 groups. The pool has one more thread than this, so
		// every group can run at once; an empty list gets a single idle thread and returns 0.
		int threadSize = ids.size() / maxCount + (ids.size() % maxCount > 0 ? 1 : 0);
		// For 23 IDs this is 3, the size of the final short group; it is 0 when the count divides
		// evenly.
		int lastSize = ids.size() % maxCount;

		// 创建线程池，保证每个线程能得到及时处理
		ExecutorService es = Executors.newFixedThreadPool(threadSize + 1);

		// 开始提交线程执行批量核对数据
		int threadCount = 1;
		// Position of the current ID within the group being built, starting at 1.
		int count = 1;
		for (int i = 0; i < ids.size(); i++) {
			Integer bookId = ids.get(i);
			if (count > 1) {
				idStr.append(",");
			}
			idStr.append(bookId);

			// A group closes at ten IDs, or in the last group once it holds lastSize IDs. With 23
			// IDs that gives groups of 10, 10 and 3, so every ID is submitted exactly once.
			if ((threadCount == threadSize && lastSize > 0 && count >= lastSize) 
					|| count >= maxCount) {
				// The index passed is cacheSize + 1, so groups are numbered 1, 2, 3… in submission
				// order, matching the reader's loop.
				Future<TaskResult> taskResult = es.submit(new TaskMonitor(
						config, cacheSize + 1, idStr.toString()));
				cacheSize++;
				taskStatus.put("Task:" + threadCount, taskResult);

				// Start a fresh ID string for the next group.
				idStr = new StringBuilder();
				threadCount++;
				count = 1;
			} else {
				count++;
			}
		}

		// 返回执行结果，方便给LOG提供依据
		Iterator<String> iter = taskStatus.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			try {
				// get() blocks, so this loop returns only after every task has ended, one way or
				// another.
				TaskResult taskResult = taskStatus.get(key).get();
				// A task that threw inside call() returns a result whose success flag is still
				// unset, and it is logged here.
				if (taskResult != null && !taskResult.isSuccess()) {
					LOGGER.error("CP[{}-{}]::Fetch.Error::{}>> {}", cp_id, cp_name, key, taskResult.toString());
				}
			} catch (ExecutionException | InterruptedException e) {
				LOGGER.error("CP[{}-{}]::Fetch.Error::{}", cp_id, cp_name, key);
				LOGGER.error("", e);
			}
		}

		// 结束多线程
		if (!es.isShutdown()) {
			// Every future has already been awaited, so shutdown does not cut off any running
			// check.
			es.shutdown();
			LOGGER.info("CP[{}-{}]::ThreadPool.shutdown:: {}", cp_id, cp_name, es.isShutdown());
		}

		LOGGER.info("CP[{}-{}]::Fetch.End::size={} takes={}ms", cp_id, cp_name, ids.size(),
			(System.currentTimeMillis() - currentTime));

		return cacheSize;
	}

	/**
	 * Runs one group check on a pool thread. Its result records the group's ID string and time,
	 * and is marked successful only if checkCoupleBook returns without throwing.
	 */
	private class TaskMonitor implements Callable<TaskResult> {
		private FetchConfig cp_config;
		/**
		 * 1-based group number; it becomes the suffix of the cache key.
		 */
		private int index;
		/**
		 * Comma-separated book IDs of this group, e.g. "12,34,56".
		 */
		private String bookIds;

		public TaskMonitor() {
		}

		public TaskMonitor(FetchConfig cp_config, int index, String bookIds) {
			this.cp_config = cp_config;
			this.index = index;
			this.bookIds = bookIds;
		}

		@Override
		public TaskResult call() throws Exception {
			TaskResult tr = new TaskResult();
			try {
				// A null config (the rank run) maps to prefix 0, which is the prefix
				// checkRank(false) reads.
				int localId = null == cp_config ? 0 : cp_config.getLocalId();
				tr.setPartnerId(localId);
				tr.setTaskTime(new Date());
				tr.setParams(bookIds);
				checkCoupleBook(localId, index, bookIds);
				tr.setSuccess(true);
			} catch (Exception e) {
				LOGGER.error("", e);
			}
			return tr;
		}
	}

	/**
	 * Loads each book in the group and compares it through the inherited compareBookWithCouple. It
	 * keeps only books whose monitor gathered at least one message, then stores the list as JSON
	 * under BOOK_MONITOR_COUPLE_<partnerId>_<index>. An empty result is still stored as an empty
	 * JSON list.
	 */
	private void checkCoupleBook(int partnerId, int index, String bookIds) {
		List<BookMonitor> result = new ArrayList<BookMonitor>();
		long currentTime = System.currentTimeMillis();
		if (null == bookIds) {
			return;
		}

		String[] idArr = bookIds.split(",");
		if (null != idArr && idArr.length > 0) {
			int total = idArr.length;
			for (int i = 0; i < total; i++) {
				// A non-numeric token throws here and ends this group's check, so nothing is
				// cached for it.
				int bookId = Integer.parseInt(idArr[i]);
				Book book = bookService.getBook(bookId);
				// Missing books and books with status -1 are skipped.
				if (null == book || -1 == book.getStatus()) {
					continue;
				}

				// Books whose partner has no fetch config are skipped. The monitor records the
				// book's own partner, which can differ from the cache prefix.
				FetchConfig config = CPConf.getConfig(book.getEnumPartnerBook());
				if (null != config) {
					System.out.println("[CHECK]核对书籍::[" + index + "]第" + (i+1) + "/" + total + "条::["
							+ config.getPartnerId() + "-" + config.couple() + "]"
							+ book.getId() + "-" + book.getName());

					BookMonitor bm = new BookMonitor(config.getLocalId(), config.couple(),
							book.getId(), book.getName(), book.getCpBookId());
					// The comparison fills bm's message list; an empty list means no difference
					// was found.
					compareBookWithCouple(config, book, true, bm);

					if (null != bm && null != bm.getMsgList() && bm.getMsgList().size() > 0) {
						result.add(bm);
					}
				}
			}

			String message = JSONUtils.object2Json(result);
			spyMemcachedService.set("BOOK_MONITOR_COUPLE_" + partnerId + "_" + index, 7200, message);
			System.out.println("[CHECK]核对书籍[" + index + "]:共" + total + "条. 耗时:" 
					+ (System.currentTimeMillis()-currentTime) + "ms");
		}
	}

	/**
	 * Builds one entry per book ID returned by listAllUpdateBreakBook. Books that are missing,
	 * have status -1 or have no partner config are skipped. A book with no cached last chapter is
	 * still listed, with no messages.
	 */
	private List<BookMonitor> getUpdateBreakBook() {
		List<BookMonitor> list = new ArrayList<BookMonitor>();
		List<Integer> idList = bookService.listAllUpdateBreakBook();
		if (idList != null && idList.size() > 0) {
			for (Integer bookId : idList) {
				Book book = bookService.getBook(bookId);
				if (null == book || -1 == book.getStatus()) {
					continue;
				}

				FetchConfig config = CPConf.getConfig(book.getEnumPartnerBook());
				if (null == config) {
					continue;
				}

				// Chapter details come from the cache, so a book can be listed without them.
				Chapter chapter = chapterService.getLastChapterFromCache(bookId);
				BookMonitor bm = new BookMonitor(config.getLocalId(),
						config.couple(), book.getId(), book.getName(),
						book.getCpBookId());

				if (null != chapter) {
					bm.getMsgList().add("最新章节:" + chapter.getId() + "-" + chapter.getName());
					bm.getMsgList().add("创建时间:" + DateUtil.getDate(chapter.getCreateTime()));
					bm.getMsgList().add("发布时间:" + DateUtil.getDate(chapter.getPublishTime()));
				}

				list.add(bm);
			}
		}

		return list;
	}
	
	/**
	 * Builds the same workbook layout as sendMail from cached rank results (no new check is run)
	 * and returns its bytes. It returns null if anything throws.
	 */
	public byte[] exportCheckRankExcel() {
		
		Map<String, List<BookMonitor>> map = new HashMap<String, List<BookMonitor>>();
		try {
			map.put("热销榜", checkRank(false));

			HSSFWorkbook wb = new HSSFWorkbook();
			if (null != map && map.size() > 0) {
				Iterator<Map.Entry<String, List<BookMonitor>>> iter = map.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, List<BookMonitor>> entry = iter.next();
					String sheetTitle = entry.getKey();
					List<BookMonitor> bmList = entry.getValue();

					// 生成一个表格
					HSSFSheet sheet = wb.createSheet(sheetTitle);

					// 表格标题
					HSSFRow row = sheet.createRow(0);
					row.createCell(0).setCellValue("书籍ID");
					row.createCell(1).setCellValue("书籍名称");
					row.createCell(2).setCellValue("CP书籍ID");
					row.createCell(3).setCellValue("CP");
					row.createCell(4).setCellValue("对比信息");

					int index = 1;
					if (null != bmList && bmList.size() > 0) {
						for (BookMonitor bm : bmList) {
							HSSFRow row1 = sheet.createRow(index);
							row1.createCell(0).setCellValue(bm.getBookId());
							row1.createCell(1).setCellValue(bm.getBookName());
							row1.createCell(2).setCellValue(bm.getCoupleBookId());
							row1.createCell(3).setCellValue(bm.getCpId() + "-" + bm.getCouple());

							StringBuilder msg = new StringBuilder();
							for (String s : bm.getMsgList()) {
								msg.append(s).append(",");
							}
							row1.createCell(4).setCellValue(msg.toString());

							index++;
						}
					}
				}
			}

			// 用于获取Excel字节数据
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
			// 写入
			wb.write(baos);
			baos.flush();
			// Closing a ByteArrayOutputStream does not discard its buffer, so toByteArray still
			// returns the full workbook.
			baos.close();
	
			byte[] bt = baos.toByteArray();
			return bt;
		} catch (Exception e) {
			LOGGER.error("导出Excel失败：", e);
		}
		
		return null;
	}

}
