/*
 * Pulls a book catalogue from a remote JSON-over-HTTP API and mirrors the female-channel titles
 * (group 4) into local CP books, authors, volumes and chapters. updateMotieBook wraps the work in
 * a TaskPlan driven by a Leader: getMateriales fetches the catalogue once and then again after an
 * hour has passed, and working imports or updates one book per call. getMotieBooks, getChapterMenu
 * and getChapterStr each build a request URL and parse the JSON text that getStr downloads. The
 * chapter-list and chapter requests carry an MD5 signature over the ids, customer id and a
 * timestamp. Progress counters on the service instance and the static bsm monitor are updated
 * after every book.
 */
package com.ixletor.legion.writing.book.service.impl;

import com.ixletor.framework.exception.LegionException;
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
import com.ixletor.legion.writing.book.service.IMotieYiyunBookSynchronizationService;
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
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 抓取摩铁逸云CP的书籍
 * 
 */
@Service
public class MotieYiyunBookSynchronizationService implements
        IMotieYiyunBookSynchronizationService {
	private static final Logger LOGGER = LoggerFactory
	        .getLogger(MotieYiyunBookSynchronizationService.class);
	
	
	/**
	 * Static, so every instance reports into the same monitor; working overwrites its fields after
	 * each book.
	 */
	public static BookSyncMonitor bsm = new BookSyncMonitor();//性能监控类

	/**
	 * bookCount, currentChapterId and runTime exist only to feed bsm; runTime is set when the
	 * service is created, so the reported run time counts from then.
	 */
	private int bookCount = 0;
	private int currentChapterId = 0;
	private long runTime = System.currentTimeMillis();


	/**
	 * Sent as customerId in every request and included in both signatures.
	 */
	public static final int CUSTOMER_ID = 79;
	/**
	 * Key used to look up and create CP books and authors, and to bind batches.
	 */
	public static final int CP_ID = EnumPartnerBookType.MOTIE_YIYUN.getValue();
	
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
	
	@Override
	public void updateMotieBook() {
		// Gives the local plan class a named handle on the service for the fetch methods.
		final MotieYiyunBookSynchronizationService mbss = this;
		class MotieBookPlan<MetieBook> implements TaskPlan<MotieBook> {
			boolean ok = false;
			boolean materialBlank = false;
			long nextRun = System.currentTimeMillis();

			@Override
			public List<Material<MotieBook>> getMateriales() {
				List<Material<MotieBook>> ms = new LinkedList<Material<MotieBook>>();
				// The first call fetches the whole catalogue and sets ok; later calls return an
				// empty list until more than an hour has passed since that fetch, then clear ok so
				// the following call fetches again.
				if (!ok) {
					// 获取书籍信息
					List<MotieBook> motieBooks = mbss.getMotieBooks();
					for (MotieBook motieBook : motieBooks) {
						Material<MotieBook> m = new Material<MotieBook>();
						m.setObject(motieBook);
						ms.add(m);
					}
					// Adds to the service-level total on every refetch, so two fetches of 100
					// books report 200.
					totalCount = totalCount + motieBooks.size();
					nextRun = System.currentTimeMillis();
					ok = true;
				} else {
					if(System.currentTimeMillis() - nextRun > 60 * 60 * 1000){
						ok = false;
					}
				}
				return ms;
			}

			@Override
			public boolean working(Material<MotieBook> material) {
				MotieBook mb = material.getObject();
				Book cpBook = bookService.getCPBook(material.getObject().getId(), CP_ID);
				// New books are created only for group 4; a book that already exists locally is
				// handled whatever its group.
				if (cpBook == null && mb.getGroup() == 4) {// 只抓取女频书籍
					System.out.println("yiyunBook:"+mb.getName()+"=----"+CP_ID);
					User author = userService.getAllUserByName(mb.getAuthor());
					// An existing user with the author's name is reused only if it is a writer
					// belonging to this CP; otherwise a CP author is created.
					if (author == null || !author.isType(EnumUserType.WRITER) || author.getCpId() != CP_ID) {
						author = userService.creatCPAuthor(mb.getAuthor(), CP_ID);
					}
					String coverPhoth = "";
					EnumBookSortType sortType = EnumBookSortType.getEnum(mb.getSort());
					String tags = "";
					// Tags are joined with a trailing space, so ["a","b"] becomes "a b ".
					for (Object object : mb.getTags()) {
						tags += object + " ";
					}
					try {
						// A book without a name is not created, leaving cpBook null so the chapter
						// import below is skipped.
						if(mb.getName() != null && !mb.getName().equals("")){
							cpBook = bookService.addCPBook(CP_ID, 
									material.getObject().getId(), 
									author.getId(), mb.getName(), coverPhoth, false, false, "", 
									mb.getIntroduce(), tags, 
									sortType, EnumBookGroupType.GIRL, null, mb.isFinishde());
							bookService.setIcon(0, cpBook.getId(), mb.getCover());// 添加书籍封面

							// Batch binding failures are logged and do not stop the chapter
							// import.
							if (null != cpBook) {
								try {
									bookBatchService.bindBatchForMtCPs(CP_ID, cpBook.getId());
								} catch (Exception e) {
									LOGGER.error("CP[{}]抓书服务/绑定批次失败: {} - {}", CP_ID, cpBook.getId(), mb.getName());
								}
							}
						}
					} catch (LegionException ex) {
						LOGGER.error("", ex);
					}
				}else if(cpBook != null && mb.isFinishde() && cpBook.isFinished() != mb.isFinishde()){//摩铁完结状态发生变换
					System.out.println("逸云状态不一的书籍=="+cpBook.getCpBookId()+"==="+cpBook.getId()+"=="+mb.isFinishde());
					cpBook.setFinished(mb.isFinishde());
					bookService.updateCpBook(cpBook);
				}
				// Chapters are synced for active books (status not -1) that are unfinished, or
				// finished but with no words yet, so a finished book with 0 words is still
				// imported once.
				if (null != cpBook && cpBook.getStatus() != -1 && (!cpBook.isFinished() || (cpBook.isFinished() && cpBook.getWords() <= 0))) {// 非完结书籍去做更新
					// The menu mixes volumes and chapters in remote order; volumes are matched by
					// name and created empty when missing.
					List<ChapterBase> chapterMenu = mbss.getChapterMenu(material.getObject().getId());
					int chapterCount = 0;
					for (ChapterBase chapterBase : chapterMenu) {
						if(chapterBase.getType().equals(ChapterBase.Type.VOLUME)){
							MotieVolume mv = (MotieVolume)chapterBase;
							Volume volume = volumeService.getVolume(cpBook.getId(), mv.getName());
							if(volume == null){
								volumeService.addVolume(cpBook.getId(), mv.getName(), "");
							}
						
						}else if(chapterBase.getType().equals(ChapterBase.Type.CHAPTER)){
							MotieChapter mc = (MotieChapter)chapterBase;
							String chapterStr;
							// Chapter text is fetched before the local lookup, so it is downloaded
							// even for chapters that already exist.
							try {
								chapterStr = mbss.getChapterStr(mc.getId(), material.getObject().getId());
							} catch (RuntimeException e) {
								LOGGER.error("", e);
								// Keeps the free/paid numbering aligned with the remote order when
								// a chapter fails to download.
								chapterCount++;// 跳过的章节仍占一个位置
								continue;
							}
							Chapter cpChapter = chapterService.getCPChapter(cpBook.getId(), mc.getId());
							if(cpChapter == null){
								System.out.println("yiyunChapter:"+chapterBase.getName()+"bookId==="+cpBook.getId()+"==cpbookId=="+cpBook.getCpBookId());
								// 前20章免费
								if(chapterCount >= 20){
									cpChapter = chapterService.addCPChapter(cpBook.getId(), mc.getId(), mc.getName(),
										chapterStr, "", "", null, EnumChapterType.CHAPER, false);
								}else{										
									cpChapter = chapterService.addCPChapter(cpBook.getId(), mc.getId(), mc.getName(),
											chapterStr, "", "", null, EnumChapterType.CHAPER, true);
								}
							}
							// Existing chapters count as well, which keeps the first-20 rule
							// stable across repeated runs.
							if(null != cpChapter){
								chapterCount ++;
							}
							// Records the last chapter processed for the monitor.
							currentChapterId = mc.getId();
						}
					}
				}
				bookCount++;
				if (null != cpBook) {
					bsm.setBookId(cpBook.getCpBookId());
				}
				bsm.setChapterId(currentChapterId);
				bsm.setCurrentNum(bookCount);
				bsm.setRunTime(System.currentTimeMillis() - runTime);
				bsm.setType(EnumPartnerBookType.MOTIE_MOMO.getDesc());
				bsm.setTotalCount(totalCount);
				
				// Returns true for every book, including ones that were skipped.
				return true;
			}

			@Override
			public int getWorkerCount() {
				// Worker count and per-worker task limit handed to the Leader.
				return 4;
			}

			@Override
			public int getWorkerTaskMaxCount() {
				return 5;
			}

			@Override
			public void materialBlankListener() {
				materialBlank = true;
			}
		}
		MotieBookPlan motieBookPlan = new MotieBookPlan();
		Leader<MotieBook> leader = new Leader<MotieBook>(
				motieBookPlan);
		leader.start();
	}
	
	/**
	 * Declared on the service, so it keeps accumulating across refetches made by the plan.
	 */
	private int totalCount = 0;
	@Override
	public List<MotieBook> getMotieBooks() {
		System.out.println("逸云抓书启动"+DateUtil.getDate());
		String url = "http://www.motie.com/api/get/book?customerId="+CUSTOMER_ID;
		String str = getStr(url);
		// The catalogue is expected under a "data" array.
		JSONObject bookDate = JSONObject.fromObject(str);
		JSONArray bookList = bookDate.getJSONArray("data");
		List<MotieBook> mbs = new LinkedList<MotieBook>();
		for (Object object : bookList) {
			try {
				JSONObject bookObject = JSONObject.fromObject(object);
				MotieBook mb = new MotieBook();
				// The book is added before its fields are filled, so a publishTime parse failure
				// leaves it in the list without sort, tags, words or group.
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
				// A comma-separated tag string such as "x,y" becomes ["x","y"].
				String[] tags = bookObject.getString("tags").split(",");
				List<String> tagList = Arrays.asList(tags);
				mb.setTags(tagList);
				mb.setWords(bookObject.getInt("words"));
				mb.setGroup(bookObject.getInt("group"));//4表示女频
			} catch (ParseException ex) {
				LOGGER.error("", ex);
			}
		}
		return mbs;
	}
	
	@Override
	public List<ChapterBase> getChapterMenu(int motieBookId) {
		long timestamp = System.currentTimeMillis();
		// Signature input is bookId#customerId#timestamp#secret; for book 12 it starts "12#79#"
		// followed by the current milliseconds.
		String signStr = motieBookId+"#"+CUSTOMER_ID+"#"+timestamp+"#"+"YOUR_MOTIE_SECRET";
		String mySign = MD5.MD5(signStr);
		String chapterMenuUrl = "http://www.motie.com/api/get/chapterlist?customerId="+CUSTOMER_ID+"&timestamp="+timestamp+"&sign="+mySign+"&bookId="+motieBookId;
		String chapterStr = getStr(chapterMenuUrl);
		JSONObject chapterONObject = JSONObject.fromObject(chapterStr);
		JSONArray chapterArray = chapterONObject.getJSONArray("data");
		List<ChapterBase> cbs = new LinkedList<ChapterBase>();
		for (Object chaObject : chapterArray) {
			JSONObject ob = JSONObject.fromObject(chaObject);
			ChapterBase cb = null; 
			// Entries whose type is neither volume nor chapter, and chapters whose date fails to
			// parse, leave cb null and are dropped.
			if(ob.get("type").equals("volume")){
				MotieVolume mv = new MotieVolume();
				mv.setId(ob.getInt("id"));
				mv.setName(ob.getString("name"));
				cb = mv;
			}else if(ob.get("type").equals("chapter")){
				try {
					MotieChapter mc = new MotieChapter();
					mc.setFree(ob.getBoolean("free"));
					mc.setId(ob.getInt("id"));
					mc.setName(ob.getString("name"));
					mc.setPrice(ob.getInt("price"));
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					mc.setPublishTime(sdf.parse(ob.getString("publishTime")));
					mc.setVolumeid(ob.getInt("volumeId"));
					mc.setWords(ob.getInt("words"));
				    cb = mc;
				} catch (ParseException ex) {
					LOGGER.error("", ex);
				}
			}
			if (cb != null) {
				cbs.add(cb);
			}
		}
		return cbs;
	}
	
	@Override
	public String getChapterStr(int motieChapterId,int motieBookId) {
		long timestamp = System.currentTimeMillis();
		// Same scheme as the menu signature, with the chapter id inserted after the book id.
		String signStrc = motieBookId+"#"+motieChapterId+"#"+CUSTOMER_ID+"#"+timestamp+"#"+"YOUR_MOTIE_SECRET";
		String mycSign = MD5.MD5(signStrc);
		String chapterUrl = "http://www.motie.com/api/get/chapter?customerId="+CUSTOMER_ID+"&timestamp="+timestamp+"&sign="+mycSign+"&bookId="+motieBookId+"&chapterId="+motieChapterId;
		String chaStr = getStr(chapterUrl);
		JSONObject ob = JSONObject.fromObject(chaStr);
		// Any RuntimeException raised here is caught by working, which then skips that chapter.
		return ob.get("content").toString();
	}
	
	public static String getStr(String urlStr){
		StringBuilder sb= new StringBuilder();
		try {
		    URL url = new URL(urlStr);
		    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		    // Connect and read each time out after 60 seconds.
		    conn.setConnectTimeout(60 * 1000);
		    conn.setReadTimeout(60 * 1000);
		    conn.connect();
		    try (InputStreamReader inputStreamReader = new InputStreamReader(
		    		conn.getInputStream(), "utf-8"); BufferedReader br = new BufferedReader(inputStreamReader)) {
				String str;
				// Lines are appended without separators, so line breaks in the response are lost.
				while ((str = br.readLine()) != null) {
					sb.append(str);
				}
			}
				conn.disconnect();
			}  catch (MalformedURLException | UnsupportedEncodingException e) {
				LOGGER.error("", e);
			} catch (IOException ex) {
				LOGGER.error("", ex);
			}
		return sb.toString();
	}
}
