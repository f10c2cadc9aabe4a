/*
 * Pulls books, volumes and chapter text from a partner's HTTP API and stores any that are missing
 * through the book, chapter, volume and user services. updateMotieBook builds a task plan and
 * hands it to a Leader. The plan's getMateriales pages through the book list and wraps each book
 * as a Material, and its working method syncs one book at a time. The fetch methods build signed
 * URLs and parse JSON from getStr. Progress goes into the shared static BookSyncMonitor and into
 * counters held on the service instance.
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
import com.ixletor.legion.utils.mobile.BookSyncMonitor;
import com.ixletor.legion.utils.thread.Leader;
import com.ixletor.legion.utils.thread.Material;
import com.ixletor.legion.utils.thread.TaskPlan;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IMotieJinWenBookSynchronizationService;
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

@Service
public class MotieJinWenBookSynchronizationService implements IMotieJinWenBookSynchronizationService {

	private static final Logger LOGGER = LoggerFactory.getLogger(MotieJinWenBookSynchronizationService.class);
	
	/**
	 * Shared static monitor. working overwrites its fields after every book, so it only ever shows
	 * the latest book and the running totals.
	 */
	public static BookSyncMonitor bsm = new BookSyncMonitor();

	/**
	 * Never reset, so it counts every book handled since this service was created, across all
	 * rounds.
	 */
	private int bookCount = 0;       //每组书籍count

	private int currentChapterId = 0; //当前章节Id

	/**
	 * Set once when the instance is built, so every elapsed time logged or reported is measured
	 * from creation, not from the start of the current round.
	 */
	private long runTime = System.currentTimeMillis(); //记录耗时

	/**
	 * Grows by each fetched page's size and is never reset, so repeated rounds keep adding to it.
	 */
	private int totalCount = 0;    //总共需同步的count

	/**
	 * CPID ---- 磨铁CPID
	 * customerId --- 上游customerId
	 */
	public static final int CP_ID = EnumPartnerBookType.MOTIE_JINWEN.getValue();
	
	/**
	 * Sent as customerId in every request URL and placed in each request signature.
	 */
	public static final int CUSTOMER_ID = 86;
	
	@Resource
	IBookService bookService;

	@Resource
	IChapterService chapterService;

	@Resource
	IUserService userService;

	@Resource
	IVolumeService volumeService;

	@Override
	public void updateMotieBook() {
		// Built with new rather than injected, so its service fields are not set. Calls through it
		// go only to the fetch methods, which use none of them.
		final IMotieJinWenBookSynchronizationService mbss = new MotieJinWenBookSynchronizationService();
		//巡航计划
		class MotieBookPlan<MetieBook> implements TaskPlan<com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook> {
			
			boolean ok = false;
			
			boolean materialBlank = false;
			
			long nextRun = System.currentTimeMillis();
			
			int pageNum = 1;
			
			int pageSize = 100;
			
			/**
			 * 获取可处理的素材列表
			 */
			@Override
			public List<Material<com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook>> getMateriales() {
				List<Material<com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook>> ms = new LinkedList<Material<com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook>>();
				// While ok is false, each call fetches the next page. Once a page comes back
				// empty, ok turns true and calls return an empty list until the wait below passes.
				if(ok==false){
					List<com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook> motieBooks = mbss.getMotieBooks(pageNum,pageSize);
					for(com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook motieBook:motieBooks){
						Material<com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook> m = new Material<com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook>();
						m.setObject(motieBook);
						ms.add(m);
					}
					// Sums all page sizes, which the monitor reports as the total to sync.
					totalCount = totalCount + motieBooks.size();
					// Stamped on every fetch, so the two-hour wait counts from the last page read,
					// which is the empty one.
					nextRun = System.currentTimeMillis();
					System.out.println("jinwenBooks.size()=="+motieBooks.size()+"==="+pageNum);
					if(motieBooks.size()==0){
						//表示运行後
						System.out.println("运性结束耗时====="+(System.currentTimeMillis() - runTime)+"ms"+ pageNum);
						ok = true;
					}else{
						pageNum ++;
					}
				}else{
					//两小时后重新从第一页开始
					if(System.currentTimeMillis() - nextRun > 2 * 60 * 60 * 1000L){
						System.out.println("开始运性==="+System.currentTimeMillis());
						pageNum = 1;
						ok = false;
					}
				}
				return ms;
			}

			/**
			 * 工作处理 --- 处理与合作方的书籍同步
			 */
			@Override
			public boolean working(
					Material<com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook> material) {
				com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook mb = material.getObject();

				//同步第三方的user
				System.out.println("锦文---"+mb.getGroup());
				Book cpBook = bookService.getCPBook(material.getObject().getId(), CP_ID);
				// Only books missing locally whose group is 5 are created. Books already stored
				// are never re-created.
				if (cpBook == null && mb.getGroup() == 5) {
					System.out.println("jinwenBook==:"+mb.getName()+"---");
					User author = userService.getAllUserByName(mb.getAuthor());
					// An existing user is reused only if it is a writer bound to the same CP_ID.
					// Otherwise a new CP author is created under the partner's author name.
					if ((author == null) || (!author.isType(EnumUserType.WRITER)) || author.getCpId() != CP_ID) {
						author = userService.creatCPAuthor(mb.getAuthor(),CP_ID);
					}
					EnumBookSortType sortType = EnumBookSortType.getEnum(mb.getSort());
					//标签数组转标签
					String tags = "";
					// Joins tags with a trailing space each, e.g. [a, b] becomes "a b ".
					for(Object object:mb.getTags()){
						tags = tags + object +" ";
					}
					try {
						cpBook = bookService.addCPBook(CP_ID,
								material.getObject().getId(), 
								author.getId(), mb.getName(),"",false,false, "", mb.getIntroduce(),
								tags, sortType, EnumBookGroupType.GIRL, null, mb.isFinishde());
					} catch (LegionException ex) {
                        // On failure cpBook stays null, so the chapter sync below is skipped for
                        // this book.
                        LOGGER.error("", ex);
					}
				}else if(cpBook != null && mb.isFinishde() && cpBook.isFinished()!=mb.isFinishde()){
					System.out.println("锦文状态不一的书籍=="+cpBook.getCpBookId()+"==="+cpBook.getId()+"=="+mb.isFinishde());
					cpBook.setFinished(mb.isFinishde());
					bookService.updateCpBook(cpBook);
				}
				// Volumes and chapters sync for any stored book whose status is not -1, whether it
				// was just created or already existed.
				if (null != cpBook && cpBook.getStatus() != -1)  {
					//拿到章节目录
					List<ChapterBase> chapterMenu = mbss.getChapterMenu(material.getObject().getId(), cpBook);
					// Starting count of stored chapters. It only grows below, so it decides the
					// last flag for each chapter added in this pass.
					int chapterCount = chapterService.getChapterCountAsReaderFromCache(cpBook.getId());

					for(ChapterBase chapterBase: chapterMenu){
						if(chapterBase.getType().equals(ChapterBase.Type.VOLUME)){
							com.ixletor.legion.writing.book.service.thirdpartbook.MotieVolume mv= (com.ixletor.legion.writing.book.service.thirdpartbook.MotieVolume) chapterBase;
							Volume volume = volumeService.getVolume(cpBook.getId(), mv.getName());
							if(volume == null){
								// Volumes are matched by name within the book. One is added only
								// when no volume with that name exists.
								volumeService.addVolume(cpBook.getId(), mv.getName(), "");
							}
						}else if(chapterBase.getType().equals(ChapterBase.Type.CHAPTER)){
							com.ixletor.legion.writing.book.service.thirdpartbook.MotieChapter mc= (com.ixletor.legion.writing.book.service.thirdpartbook.MotieChapter) chapterBase;
							String chapterStr;
							try {
								// Content is fetched before the stored-chapter check. If the fetch
								// throws, only this chapter is skipped and the loop goes on.
								chapterStr = mbss.getChapterStr(mc.getId(),material.getObject().getId());
							} catch (RuntimeException e) {
								LOGGER.error("", e);
								continue;
							}
							Chapter cpChapter = chapterService.getCPChapter(cpBook.getId(), mc.getId());
							if(cpChapter == null){
								System.out.println("jinwenChapter:"+chapterBase.getName() + "bookId==="+cpBook.getId()+"==cpbookId=="+cpBook.getCpBookId());
								// Chapters added while fewer than 20 are stored get true as the
								// last argument, and later ones get false. Starting at 18, the
								// next two added get true and the third gets false.
								if (chapterCount >= 20) {
									cpChapter = chapterService.addCPChapter(cpBook.getId(), mc.getId(),
											mc.getName(),  chapterStr, "", "",
											null, EnumChapterType.CHAPER, false);
								} else {
									cpChapter = chapterService.addCPChapter(cpBook.getId(), mc.getId(),
											mc.getName(),  chapterStr,  "", "",
											null, EnumChapterType.CHAPER, true);
								}
								// The count grows only for chapters just added; stored chapters
								// are already in the starting count.
								if (null != cpChapter) {
									chapterCount++;
								}
							}
						}
					}
				}
				// Counted for every book handed in, including ones skipped or failed above.
				bookCount ++ ;
				if (cpBook != null) {
					bsm.setBookId(cpBook.getCpBookId());
				}
				bsm.setChapterId(currentChapterId);
				bsm.setCurrentNum(bookCount);
				bsm.setRunTime(System.currentTimeMillis() - runTime);
				bsm.setType(EnumPartnerBookType.MOTIE_MOMO.getDesc());
				bsm.setTotalCount(totalCount);
				
				// Always reports success, even when nothing was stored.
				return true;
			}

			/**
			 * 工作者数量
			 */
			@Override
			public int getWorkerCount() {

				// The plan asks the Leader for four workers.
				return 4;
			}

			/**
			 * 工作者工作任务队列阈值定义
			 */
			@Override
			public int getWorkerTaskMaxCount() {

				// The plan's queue threshold per worker, read by the Leader.
				return 5;
			}

			@Override
			public void materialBlankListener() {
				materialBlank = true;
			}
			
		};
		
		MotieBookPlan motieBookPlan = new MotieBookPlan();
		Leader<com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook> leader = new Leader(motieBookPlan);
		// The plan's counters live in this local object, so each call to updateMotieBook starts a
		// new Leader with its own paging state.
		leader.start();
	}

	@Override
	public List<MotieBook> getMotieBooks(int pageNum,int pageSize) {
		System.out.println("锦文启动抓书==="+DateUtil.getDate()+"---"+pageNum);
		// Book list requests carry the paging values but no signature. Page numbers start at 1.
		String url = "http://www.motie.com/api/get/book?customerId="+CUSTOMER_ID+"&pageNum="+pageNum+"&pageSize="+pageSize;
		String str = getStr(url);
		JSONObject bookDate = JSONObject.fromObject(str);
		JSONArray bookList = (JSONArray) bookDate.getJSONArray("data");
		List<MotieBook> mbs = new LinkedList<MotieBook>();
		for (Object object : bookList) {
			try {
				JSONObject bookObject = JSONObject.fromObject(object);
				MotieBook mb = new MotieBook();
				// Each book is added before its fields are set. If publishTime fails to parse, the
				// book stays in the list with sort, tags, words and group left unset.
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
				// Tags arrive as one comma-separated string, e.g. "a,b" gives [a, b].
				String[] tags = bookObject.getString("tags").split(",");
				List<String> tagList = Arrays.asList(tags);
				mb.setTags(tagList);
				mb.setWords(bookObject.getInt("words"));
				mb.setGroup(bookObject.getInt("group"));
			} catch (ParseException ex) {
				LOGGER.error("", ex);
			}
		}
		return mbs;
	}

	@Override
	public List<ChapterBase> getChapterMenu(int motieBookId, Book cpBook) {
		long timestamp = System.currentTimeMillis();
		// The signature is an MD5 of bookId#customerId#timestamp#secret. The same timestamp must
		// also go into the URL.
		String signStr = motieBookId+"#"+CUSTOMER_ID+"#"+timestamp+"#"+"YOUR_SECRET";
		String mySign = MD5.MD5(signStr);
		String chapterMenuUrl = "http://www.motie.com/api/get/chapterlist?customerId="+CUSTOMER_ID+"&timestamp="+timestamp+"&sign="+mySign+"&bookId="+motieBookId;
		String chapterStr = getStr(chapterMenuUrl);
		JSONObject chapterONObject = JSONObject.fromObject(chapterStr);
		JSONArray chapterArray = (JSONArray) chapterONObject.getJSONArray("data");
		List<ChapterBase> cbs = new LinkedList<ChapterBase>();
		for (Object chaObject : chapterArray) {
			JSONObject ob = JSONObject.fromObject(chaObject);
			ChapterBase cb = null;
			// Entries whose type is neither volume nor chapter are dropped. So is a chapter whose
			// publishTime fails to parse, since cb stays null.
			if(ob.get("type").equals("volume")){
				MotieVolume mv = new MotieVolume();
				mv.setId(ob.getInt("id"));
				mv.setName(ob.getString("name"));
				cb = mv;
			}else if (ob.get("type").equals("chapter")) {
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
		// This signature puts the chapter id between the book id and customerId, unlike the
		// chapter-list signature.
		String signStrc = motieBookId+"#"+motieChapterId+"#"+CUSTOMER_ID+"#"+timestamp+"#YOUR_SECRET";
		String mycSign = MD5.MD5(signStrc);
		String chapterUrl = "http://www.motie.com/api/get/chapter?customerId="+CUSTOMER_ID+"&timestamp="+timestamp+"&sign="+mycSign+"&bookId="+motieBookId
				+"&chapterId="+motieChapterId;
		String chaStr = getStr(chapterUrl);
		JSONObject ob = JSONObject.fromObject(chaStr);
		// Returns the content field of the response as a string.
		return ob.get("content").toString();
	}

	public static String getStr(String urlStr) {
		StringBuilder sb = new StringBuilder();
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connect and read each time out after 60 seconds.
			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.connect();
			try (InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream(), "utf-8")) {
				try (BufferedReader br = new BufferedReader(inputStreamReader)) {
					String str = null;
					// readLine drops line breaks, so the lines are joined with no separator.
					while ((str = br.readLine()) != null) {
						sb.append(str);
					}
				}
			}
			conn.disconnect();
		} catch (MalformedURLException | UnsupportedEncodingException ex) {
            // Errors are only logged, so callers get whatever was read before the failure,
            // possibly an empty string.
            LOGGER.error("", ex);
		} catch (IOException ex) {
            LOGGER.error("", ex);
		}
		return sb.toString();
	}

}
