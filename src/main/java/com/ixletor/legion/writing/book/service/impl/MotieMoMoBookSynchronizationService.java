/*
 * Pulls a partner's book catalogue page by page and copies girls'-group books, their volumes and
 * their chapter text into local storage. updateMotieBook builds a local task plan and hands it to
 * a Leader, which asks getMateriales for the next page of books and passes each book to working.
 * working uses getMotieBooks, getChapterMenu and getChapterStr, which build request URLs, fetch
 * JSON through getStr and parse it. The counters on the service and the static bsm monitor are
 * updated after each book and reset when a new round begins. After a round ends on an empty page,
 * paging restarts from page one two hours later.
 */
package com.ixletor.legion.writing.book.service.impl;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.service.IUtilityService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.MD5;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.open.service.IBookBatchService;
import com.ixletor.legion.utils.mobile.BookSyncMonitor;
import com.ixletor.legion.utils.thread.Leader;
import com.ixletor.legion.utils.thread.Material;
import com.ixletor.legion.utils.thread.TaskPlan;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IMotieMoMoBookSynchronizationService;
import com.ixletor.legion.writing.book.service.IVolumeService;
import com.ixletor.legion.writing.book.service.thirdpartbook.ChapterBase;
import com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook;
import com.ixletor.legion.writing.book.service.thirdpartbook.MotieChapter;
import com.ixletor.legion.writing.book.service.thirdpartbook.MotieVolume;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 抓取墨蹀书,陌陌cp书籍及章节
 */
@Service
public class MotieMoMoBookSynchronizationService implements
		IMotieMoMoBookSynchronizationService {

	private final static Logger LOGGER = LoggerFactory
			.getLogger(MotieMoMoBookSynchronizationService.class);
	public static final int CUSTOMER_ID = 78;
	/**
	 * Progress snapshot, overwritten after every processed book; it is static, so every instance
	 * of the service writes to the same monitor.
	 */
	public static BookSyncMonitor bsm = new BookSyncMonitor();
	/**
	 * Books handled in the current round, skipped books included; it is reset with totalCount and
	 * runTime when a new round starts.
	 */
	private int bookCount = 0;

	/**
	 * Partner id of the last chapter handled; it is not reset per book, so a book with no chapters
	 * reports the previous book's chapter.
	 */
	private int currentChapterId = 0;
	/**
	 * Start time of the current round; the monitor receives the elapsed milliseconds since then.
	 */
	private long runTime = System.currentTimeMillis();
	/**
	 * Sum of the book counts returned by every page fetched so far in this round.
	 */
	private int totalCount = 0;

	/**
	 * Partner id used for every book, author and chapter lookup and insert below.
	 */
	public static final int CP_ID = EnumPartnerBookType.MOTIE_MOMO.getValue();// 陌陌cpId

	@Resource
	IBookService bookService;
	@Resource
	IChapterService chapterService;
	@Resource
	IUserService userService;
	@Resource
	IVolumeService volumeService;

	@Resource
	private IBookBatchService bookBatchService;
	@Resource
	private IUtilityService utilityService;

	@SuppressWarnings("unchecked")
	@Override
	public void updateMotieBook() {

		// Captured reference the local plan class uses to call this service's fetch methods.
		final MotieMoMoBookSynchronizationService mbss = this;
		// 定义 上传计划
		class MotieBookPlan<MetieBook> implements TaskPlan<MotieBook> {

			boolean ok = false; // 项目结束
			boolean materialBlank = false; // 项目原料用完了
			/**
			 * Time of the last page fetch; the two-hour wait is counted from the fetch that
			 * returned the empty page.
			 */
			long nextRun = System.currentTimeMillis(); // 下次动作时间
			int pageNum = 1; // 当前页数
			int pageSize = 100; // 页容量

			// 获取 材料
			@Override
			public List<Material<MotieBook>> getMateriales() {
				// Returns an empty list both on the call that ends a round and on every call
				// during the waiting period.
				List<Material<MotieBook>> ms = new LinkedList<Material<MotieBook>>();
				if (!ok) {
					List<com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook> motieBooks = getMotieBooks(
							pageNum, pageSize);
					Material m = null;
					for (com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook motieBook : motieBooks) {
						m = new Material();
						m.setObject(motieBook);
						ms.add(m);
					}
					totalCount += motieBooks.size();
					nextRun = System.currentTimeMillis();
					// Example: pages 1 to 3 return 100, 100 and 40 books and page 4 returns none,
					// so totalCount is 240, ok is set and pageNum stays 4 until the reset.
					if (motieBooks.size() == 0) {
						System.out.println("momobook.size()=="
								+ motieBooks.size() + pageNum + "时间="
								+ new Date());
						ok = true;
					} else {
						pageNum++;
					}

				} else {
					// 2 * 60 * 60 * 1000 = 7,200,000 ms, i.e. two hours.
					if (System.currentTimeMillis() - nextRun > 2 * 60 * 60
							* 1000) {
						pageNum = 1;
						ok = false;
						bookCount = 0;
						totalCount = 0;
						runTime = System.currentTimeMillis();
					}
				}
				return ms;
			}

			// 工作
			@Override
			public boolean working(Material<MotieBook> material) {

				com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook mb = material
						.getObject();
				// cp书籍表中是否存在该书籍
				Book cpBook = bookService.getCPBook(material.getObject().getId(), CP_ID);
				// Only group 2 books are created here, but an already stored book of any group
				// still gets the finished-state check and chapter sync below.
				if (cpBook == null && mb.getGroup() == 2) { // 男生是1，女生是2
					// 获取作者信息
					User authour = userService.getAllUserByName(mb.getAuthor());
					// An existing user with this name is reused only if it is a writer bound to
					// this partner; otherwise a new partner author is created under the same name.
					if (authour == null || !authour.isType(EnumUserType.WRITER) || authour.getCpId() != CP_ID) {
						// 没有就创建
						authour = userService.creatCPAuthor(mb.getAuthor(),
								CP_ID);
					}

					EnumBookSortType sortType = EnumBookSortType.getEnum(mb
							.getSort());
					// Tags are joined with a trailing space, e.g. ["a","b"] gives "a b ".
					String tags = "";
					for (Object _tags : mb.getTags()) {
						tags += _tags + " ";
					}
					try {
						// A book with a null or empty name is not stored, so cpBook stays null and
						// its chapters are not fetched.
						if (mb.getName() != null && !mb.getName().equals("")) {
							cpBook = bookService.addCPBook(CP_ID,
									material.getObject().getId(),
									authour.getId(), mb.getName(), "", false,
									false, "", mb.getIntroduce(), tags,
									sortType, EnumBookGroupType.GIRL, null,
									mb.isFinishde());
							bookService.setIcon(0, cpBook.getId(),
									mb.getCover());
							//绑定批次
							if (null != cpBook) {
								// A failed batch binding is only logged; the stored book is kept.
								try {
									bookBatchService.bindBatchForMtCPs(CP_ID,
											cpBook.getId());
								} catch (Exception e) {
									LOGGER.error(
											"CP[{}]抓书服务/绑定批次失败: {} - {}", CP_ID,
											cpBook.getId(), mb.getName());
								}
							}
						}
					} catch (LegionException e) {
						LOGGER.error("", e);
					}
				} else if (mb.isFinishde() && null != cpBook) {
					if (cpBook.isFinished() != mb.isFinishde()) {
						System.out.println("完本状态不一的书籍=="
								+ cpBook.getCpBookId() + "===" + mb.isFinishde());
						cpBook.setFinished(mb.isFinishde());
						bookService.updateCpBook(cpBook);
					}
				}
				if (null != cpBook && cpBook.getStatus() != -1) { // 书籍被下架了不抓章节
					// 获取章节目录
					List<ChapterBase> chapterMenu = mbss.getChapterMenu(
							material.getObject().getId(), cpBook);
					// Starts at the stored chapter count and grows with each chapter added; it
					// selects the last argument of addCPChapter below.
					int chapterCount = chapterService
							.getChapterCountAsReaderFromCache(cpBook.getId());
					for (ChapterBase chapterBase : chapterMenu) {
						if (chapterBase.getType().equals(
								ChapterBase.Type.VOLUME)) { // 卷
							MotieVolume mv = (MotieVolume) chapterBase;
							// Volumes are matched by name within the book, so a name already
							// present is not added again.
							Volume volume = volumeService.getVolume(
									cpBook.getId(), mv.getName());
							if (volume == null) { // 没有就创建
								volumeService.addVolume(cpBook.getId(),
										mv.getName(), "");
							}
						} else if (chapterBase.getType().equals(
								ChapterBase.Type.CHAPTER)) { // 章节
							MotieChapter mc = (MotieChapter) chapterBase;
							// 章节内容
							String chapterStr;
							// A failed content fetch skips only this chapter; the loop goes on
							// with the remaining entries. Content is fetched before the existence
							// check, so stored chapters are downloaded too.
							try {
								chapterStr = mbss.getChapterStr(
										mc.getId(),
										 material.getObject().getId());
							} catch (RuntimeException e) {
								LOGGER.error("", e);
								continue;
							}
							Chapter cpChapter = chapterService.getCPChapter(
									cpBook.getId(), mc.getId());
							// A chapter whose partner id is 0 is never stored.
							if (cpChapter == null && null != mc
									&& 0 != mc.getId()) { // 没有就创建
								System.out.println("momoChapter:"
										+ chapterBase.getName() + "bookId==="
										+ cpBook.getId() + "==cpbookId=="
										+ cpBook.getCpBookId());
								// Example: with 18 stored chapters, the next two are added with
								// true (count 18, then 19) and from the count of 20 onward they
								// are added with false.
								if (chapterCount >= 20) {

									cpChapter = chapterService.addCPChapter(
											cpBook.getId(), mc.getId(), mc.getName(),
											chapterStr, "", "", null,
											EnumChapterType.CHAPER, false);
								} else {

									cpChapter = chapterService.addCPChapter(
											cpBook.getId(), mc.getId(), mc.getName(),
											chapterStr, "", "", null,
											EnumChapterType.CHAPER, true);
								}
								// Counts only chapters just added; stored chapters are already in
								// the starting count.
								if (null != cpChapter) { // 章节成功写入
									chapterCount++;
								}
							}

							currentChapterId = mc.getId();
						}
					}
				}
				// Counted for every book, including books that were skipped or not stored.
				bookCount++;
				// 记录 当同步工作

				if (null != cpBook) {
					bsm.setBookId(cpBook.getCpBookId());
				}
				bsm.setChapterId(currentChapterId);
				bsm.setCurrentNum(bookCount);
				bsm.setRunTime(System.currentTimeMillis() - runTime);
				bsm.setType(EnumPartnerBookType.MOTIE_MOMO.getDesc());
				bsm.setTotalCount(totalCount);

				// Always reports success to the plan, whatever happened to the book.
				return true;
			}

			// 工人数
			@Override
			public int getWorkerCount() {
				// Worker count read by Leader.
				return 4;
			}

			// 工人的最大工作数量
			@Override
			public int getWorkerTaskMaxCount() {
				// Per-worker task limit read by Leader.
				return 5;
			}

			@Override
			public void materialBlankListener() {
				materialBlank = true;
			}
		}

		// The plan's paging state lives in this instance, and start is the only call made on the
		// leader.
		MotieBookPlan martinBookPlan = new MotieBookPlan();
		Leader leader = new Leader(martinBookPlan);
		leader.start();
	}

	/**
	 * 分页获取书籍
	 * 
	 * @param pageNum
	 * @param pageSize
	 */
	@Override
	public List<com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook> getMotieBooks(
			int pageNum, int pageSize) {
		System.out.println("墨墨抓书启动" + DateUtil.getDate() + pageNum);

		// The customer id 78 is written inline and equals CUSTOMER_ID.
		String url = "http://www.motie.com/api/get/book?customerId=" + 78
				+ "&pageNum=" + pageNum + "&pageSize=" + pageSize;
		String s = getStr(url);
		// The response is parsed as an object and the books are read from its "data" array.
		JSONObject bookDate = JSONObject.fromObject(s);
		JSONArray bookList = bookDate.getJSONArray("data");
		List<com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook> mbs = new LinkedList<com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook>();

		JSONObject bookObject;
		// Each book is added to the list before its fields are set, so a ParseException on
		// publishTime leaves a book in the result with sort, tags, words and group unset.
		for (Object object : bookList) {
			try {

				bookObject = JSONObject.fromObject(object);
				com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook mb = new com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook();
				mbs.add(mb);
				mb.setAuthor(bookObject.getString("author"));
				mb.setCover(bookObject.getString("cover"));
				mb.setFinishde(bookObject.getBoolean("finished"));
				mb.setFree(bookObject.getBoolean("free"));
				mb.setId(bookObject.getInt("id"));
				mb.setIntroduce(bookObject.getString("introduce"));
				mb.setName(bookObject.getString("name"));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				mb.setPublishTime(sdf.parse(bookObject.getString("publishTime")));
				mb.setSort(bookObject.getInt("sort"));
				// The tags string is split on commas, e.g. "a,b" gives ["a","b"].
				String[] tags = bookObject.getString("tags").split(",");
				List<String> tagList = Arrays.asList(tags);
				mb.setTags(tagList);
				mb.setWords(bookObject.getInt("words"));
				mb.setGroup(bookObject.getInt("group"));
			} catch (ParseException e) {
				LOGGER.error("", e);
			}
		}

		return mbs;
	}

	/**
	 * 获取章节目录
	 * 
	 * @param motieBookId
	 *            墨蹀的书籍Id
	 * @param cpBook
	 *            null则没有被抓取存入到Cp中的书籍
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ChapterBase> getChapterMenu(int motieBookId, Book cpBook) {

		// The signature is the MD5 of book id, customer id, timestamp and secret joined by "#";
		// the same timestamp is sent in the URL.
		long timestamp = System.currentTimeMillis();
		String signStr = motieBookId + "#" + 78 + "#" + timestamp
				+ "#YOUR_SIGN_SECRET";
		String mySign = MD5.MD5(signStr);

		int lastChapterId = 0;

		String chapterMenuUrl = "http://www.motie.com/api/get/chapterlist?customerId="
				+ 78
				+ "&timestamp="
				+ timestamp
				+ "&sign="
				+ mySign
				+ "&bookId=" + motieBookId;
		// When the stored book has a last chapter, its partner chapter id is sent as
		// lastChapterId; if that chapter row is not found, 0 is sent.
		if (null != cpBook) {
			if (null != cpBook.getLastChapterId()
					&& 0 != cpBook.getLastChapterId()) {
				Chapter chapter = chapterService.getChapter(cpBook
						.getLastChapterId());
				if (null != chapter) {
					lastChapterId = chapter.getCpChapterId();
				}
				chapterMenuUrl = chapterMenuUrl + "&lastChapterId="
						+ lastChapterId;
				// Spaces in the URL are encoded as %20.
				chapterMenuUrl = chapterMenuUrl.replaceAll(" ", "%20");
			}
		}
		// 获取到的json数组
		String chapterStr = getStr(chapterMenuUrl);
		JSONObject chapterONObject = JSONObject.fromObject(chapterStr);
		List<ChapterBase> cbs = new LinkedList<ChapterBase>();
		// Without a "data" field the result is an empty list, so working stores nothing for the
		// book.
		if (chapterONObject.has("data")) {

			JSONArray chapterArray = chapterONObject.getJSONArray("data");
			JSONObject ob;
			for (Object chaObject : chapterArray) {
				ob = JSONObject.fromObject(chaObject);
				ChapterBase cb = null; // 父类来接收
				// Entries whose type is neither "volume" nor "chapter" are dropped.
				if (ob.get("type").equals("volume")) { // 卷
					MotieVolume mv = new MotieVolume();
					mv.setId(ob.getInt("id"));
					mv.setName(ob.getString("name"));
					cb = mv;
				} else if (ob.get("type").equals("chapter")) { // 章节
					MotieChapter mc;
					try {
						mc = new MotieChapter();
						mc.setFree(ob.getBoolean("free"));
						mc.setId(ob.getInt("id"));
						mc.setName(ob.getString("name"));
						mc.setPrice(ob.getInt("price"));
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						mc.setPublishTime(sdf.parse(ob.getString("publishTime")));
						mc.setVolumeid(ob.getInt("volumeId"));
						mc.setWords(ob.getInt("words"));
						cb = mc;
					} catch (ParseException e) {
						LOGGER.error("", e);
					}
				}
				if (null != cb) {
					cbs.add(cb);
				}

			}

		}
		return cbs;
	}

	/**
	 * 获取章节内容
	 * 
	 * @param motieChapterId
	 * @param motieBookId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String getChapterStr(int motieChapterId, int motieBookId) {
		long timestamp = System.currentTimeMillis();

		// The chapter signature inserts the chapter id between book id and customer id, then adds
		// the timestamp and secret.
		String signStrc = motieBookId + "#" + motieChapterId + "#" + 78 + "#"
				+ timestamp + "#YOUR_SIGN_SECRET";

		String mycSign = MD5.MD5(signStrc);
		String chapterUrl = "http://www.motie.com/api/get/chapter?customerId="
				+ 78 + "&timestamp=" + timestamp + "&sign=" + mycSign
				+ "&bookId=" + motieBookId + "&chapterId=" + motieChapterId;
		String chaStr = getStr(chapterUrl);
		JSONObject ob = JSONObject.fromObject(chaStr);

		// Returns the "content" field as a string; a missing field throws here, and working
		// catches that as a RuntimeException.
		return ob.get("content").toString();
	}

	/**
	 * Performs a GET and reads the body as UTF-8 line by line, joining the lines without
	 * separators. On a malformed URL or an I/O error it logs the error and returns whatever was
	 * read, possibly an empty string.
	 */
	public static String getStr(String urlStr) {
		StringBuilder sb = new StringBuilder();
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connect and read timeouts of 50,000 ms, i.e. 50 seconds each.
			conn.setConnectTimeout(50000);
			conn.setReadTimeout(50000);
			conn.connect();
			try (InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream(), "utf-8");) {
				try (BufferedReader br = new BufferedReader(inputStreamReader);) {
					String line = null;
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
				}
			}

			conn.disconnect();// 断开连接  
			
		} catch (MalformedURLException ue) {
			LOGGER.error("", ue);
		} catch (UnsupportedEncodingException ue) {
			LOGGER.error("", ue);
		} catch (IOException e) {
			LOGGER.error("", e);
		}
		return sb.toString();
	}
}
