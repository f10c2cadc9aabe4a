/*
 * Pulls books from a partner HTTP API page by page and mirrors them, with their volumes and
 * chapters, into the local book, volume and chapter services. updateMotieBook hands a task plan to
 * Leader. The plan's getMateriales fetches one page per call through getMotieBooks. Its working
 * method creates or updates each book, then lists the book's chapters with getChapterMenu and
 * downloads each chapter's text with getChapterStr. All three fetchers go through getStr, which
 * does a blocking GET and returns the body text. Progress counters on the service and the static
 * bsm monitor are rewritten after every book.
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
import com.ixletor.legion.writing.book.service.IMotieBookSynchronizationService;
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
 * As a Spring service with the default singleton scope, one instance holds the counters below, so
 * repeated updateMotieBook calls add to the same totals.
 */
@Service
public class MotieBookSynchronizationService implements
		IMotieBookSynchronizationService {

	private static final Logger LOGGER = LoggerFactory.getLogger(MotieBookSynchronizationService.class);
	
	/**
	 * Static progress snapshot that every working call overwrites at its end, so it always shows
	 * the most recently processed book.
	 */
	public static BookSyncMonitor bsm = new BookSyncMonitor();
	
	/**
	 * bookCount counts processed books, totalCount sums the sizes of fetched pages, and runTime is
	 * the instance's creation time from which elapsed time is reported.
	 */
	private int bookCount = 0;
	private int currentChapterId = 0;
	private long runTime = System.currentTimeMillis();
	private int totalCount = 0;
	
	/**
	 * Partner id used for book and chapter lookups, author creation and batch binding.
	 */
	public static final int CP_ID = EnumPartnerBookType.MOTIE.getValue();
	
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
	/**
	 * 启动磨铁抓书任务（新书+更新）
	 */
	public void updateMotieBook() {
		// Paging state lives in the plan: ok turns true once a page comes back empty, and nextRun
		// records the time of the last fetch.
		class MotieBookPlan<MetieBook> implements TaskPlan<MotieBook>{
			
			boolean ok = false;
			boolean materialBlank =false;
			long nextRun = System.currentTimeMillis();
			int pageNum = 1;
			int pageSize = 100;
			@Override
			public List<Material<MotieBook>> getMateriales() {
				List<Material<MotieBook>> ms = new LinkedList<Material<MotieBook>>();
				// Trace: pages 1, 2, 3 each return books and pageNum advances; page 4 returns
				// none, so ok is set and pageNum stays 4; later calls return empty lists until the
				// restart below.
				if(!ok){
					List<MotieBook>  motieBooks= getMotieBooks(pageNum, pageSize);
					for (MotieBook motieBook : motieBooks) {
						Material m = new Material();
						m.setObject(motieBook);
						ms.add(m);
					}
					totalCount = totalCount + motieBooks.size();
					nextRun=System.currentTimeMillis();
					System.out.println("motieBooks.size()=="+motieBooks.size()+"==="+pageNum);
					if(motieBooks.size()==0){
						System.out.println("运性结束耗时====="+runTime+"ms"+pageNum);
						ok = true;
					}else{
						pageNum++;
					}
				}else{
					// 全部抓完后两小时重新从第一页开始
					if(System.currentTimeMillis()-nextRun>1000*60*60*2){
						System.out.println("开始运性==="+System.currentTimeMillis());
						pageNum = 1;
						ok=false;
					}
				}
				return ms;
			}

			@Override
			public int getWorkerCount() {
				return 4;
			}

			@Override
			public boolean working(Material<MotieBook> material) {
				//查询书对象 有 更新 否则 创建一本新的书
				MotieBook mb = material.getObject();
				// Looks up the local copy by the partner's book id, not by the local id.
				Book cpBook = bookService.getCPBook(material.getObject().getId(), CP_ID);
				//本地没有且group为1 新建书
				if(cpBook ==null&&mb.getGroup()==1){
					System.out.println("motieBook==:"+mb.getName()+"---");
					User author = userService.getAllUserByName(mb.getAuthor());
					// An existing user is reused only if it is a writer tied to this partner;
					// otherwise a new partner author is created under the same name.
					if(author==null ||!author.isType(EnumUserType.WRITER) || author.getCpId()!=CP_ID){
						author = userService.creatCPAuthor(mb.getAuthor(), CP_ID);
					}
					EnumBookSortType sortType = EnumBookSortType.getEnum(mb.getSort());
					String tags="";
					// Tags are joined with a trailing space, e.g. ["a","b"] becomes "a b ".
					for (Object object : mb.getTags()) {
						tags=tags+object+" ";
					}						
					try {
						cpBook = bookService.addCPBook(CP_ID, material.getObject().getId(), author.getId(), mb.getName(), "", false, false,"",mb.getIntroduce(),tags, sortType, EnumBookGroupType.MAN, null, mb.isFinishde());
						
						bookService.setIcon(0, cpBook.getId(), mb.getCover());
						
						// A failed batch binding is only logged; chapter sync for the new book
						// still runs.
						if(null != cpBook){
							try{
								bookBatchService.bindBatchForMtCPs(CP_ID, cpBook.getId());
							}catch(Exception e){
								LOGGER.error("CP[{}]抓书服务/绑定批次失败: {} - {}", CP_ID, cpBook.getId(), mb.getName());
							}
						}
					} catch (LegionException e1) {
						// If addCPBook throws, cpBook stays null and the chapter step below is
						// skipped for this book.
						LOGGER.error("", e1);
					}
				}else{
					// Only a change to finished is copied; a partner book that turns unfinished
					// again does not change the local flag.
					if(cpBook != null&&mb.isFinishde()&&cpBook.isFinished()!=mb.isFinishde()){
						System.out.println("磨铁状态不一的书籍=="+cpBook.getCpBookId()+"==="+cpBook.getId()+"=="+mb.isFinishde());
						cpBook.setFinished(mb.isFinishde());
						bookService.updateCpBook(cpBook);
					}
				}
				
				// Chapters sync only for books whose status is not -1, that are open, and whose
				// local id is above 103.
				if(null != cpBook && cpBook.getStatus() != -1){
					if(cpBook.isOpen() && cpBook.getId()>103){
						// Passing cpBook lets the request resume after the last stored chapter
						// instead of listing the whole book.
						List<ChapterBase> chapterMenu = getChapterMenu(material.getObject().getId(),cpBook);
						
						// This count decides free status below: chapters added while it is under
						// 20 are free, later ones are not. Stored chapters count only through the
						// cached count (open ones); it then grows for every chapter added.
						int chapterCount = chapterService.getChapterCountAsReaderFromCache(cpBook.getId());
						for (ChapterBase chapterBase : chapterMenu) {
							// Volumes are matched by name and created only when absent; they carry
							// no content, so the loop moves on.
							if(chapterBase.getType().equals(ChapterBase.Type.VOLUME)){
								MotieVolume mv = (MotieVolume)chapterBase;
									Volume volume = volumeService.getVolume(cpBook.getId(), mv.getName());
									if(volume ==null){
										volumeService.addVolume(cpBook.getId(),mv.getName(), "");
									}
									continue;
							}else if(chapterBase.getType().equals(ChapterBase.Type.CHAPTER)){
								MotieChapter mc = (MotieChapter)chapterBase;
								//获取章节内容
								String chapterStr;
								// The content is fetched before the existence check below. A
								// RuntimeException here skips just this chapter.
								try {
									chapterStr = getChapterStr(mc.getId(),material.getObject().getId());
								} catch (RuntimeException e) {
									LOGGER.error("", e);
									continue;
								}
								Chapter cpChapter = chapterService.getCPChapter(cpBook.getId(), mc.getId());
								// Chapters that already exist, or that have id 0, are neither
								// added nor updated.
								if(cpChapter == null&&0!=mc.getId() ){
									System.out.println("moiteChapter:"+chapterBase.getName()+"bookId==="+cpBook.getId()+"==cpbookId=="+cpBook.getCpBookId());
									// Example: with chapterCount at 18 and three new chapters, the
									// first two are added free (18, 19) and the third is paid
									// (20).
									if (chapterCount >= 20) {
										cpChapter = chapterService.addCPChapter(cpBook.getId(),mc.getId(),mc.getName(), chapterStr, "", "", null, EnumChapterType.CHAPER, false);
									}else{
										cpChapter = chapterService.addCPChapter(cpBook.getId(),mc.getId(),mc.getName(), chapterStr, "", "", null, EnumChapterType.CHAPER, true);
									}
									// The count grows only when the add returned a chapter, so
									// failed adds do not move the free cutoff.
									if(null != cpChapter){
										chapterCount++;
									}
								}
							}
						}
					}
				}
				// Counts every material, including books that were skipped. When cpBook is null,
				// the monitor keeps the previous book's id.
				bookCount++;
				if(null != cpBook){
					bsm.setBookId(cpBook.getCpBookId());
				}
				bsm.setChapterId(currentChapterId);
				bsm.setCurrentNum(bookCount);
				bsm.setRunTime((System.currentTimeMillis()-runTime));
				bsm.setType(EnumPartnerBookType.MOTIE_MOMO.getDesc());
				bsm.setTotalCount(totalCount);
				// Always reports success to Leader, whatever happened above.
				return true;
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
		// Each call builds a new plan with fresh paging state but shares the service-level
		// counters.
		MotieBookPlan motieBookPlan= new MotieBookPlan();
		Leader<MotieBook> leader= new Leader<MotieBook>(motieBookPlan);
		leader.start();
	}
	
	/**
	 * 发送请求分页获取书
	 * @return 当前页的书
	 */
	@Override
	public  List<MotieBook> getMotieBooks(int pageNum,int pageSize) {
		System.out.println("磨铁启动抓书==="+DateUtil.getDate()+pageNum);
		// The page request carries no timestamp or sign, unlike the chapter list and chapter
		// content requests.
		String bookStr = getStr("http://books-api.example/api/get/book?customerId=80&pageNum="+pageNum+"&pageSize="+pageSize);
		JSONObject bookDate = JSONObject.fromObject(bookStr);
		JSONArray bookList = bookDate.getJSONArray("data");
		List<MotieBook> mbs = new LinkedList<MotieBook>();
		for (Object object : bookList) {
			try {
		 	JSONObject bookObject= JSONObject.fromObject(object);
		 	MotieBook mb = new MotieBook();
		 	// The book is listed before its fields are read. A ParseException on publishTime
		 	// therefore leaves it in the result with sort, tags, words and group unset.
		 	mbs.add(mb);
		 	mb.setAuthor(bookObject.getString("author"));
		 	mb.setCover(bookObject.getString("cover"));
		 	mb.setFinishde(bookObject.getBoolean("finished"));
		 	mb.setFree(bookObject.getBoolean("free"));
		 	mb.setId(bookObject.getInt("id"));
		 	mb.setIntroduce(bookObject.getString("introduce"));
		 	mb.setName(bookObject.getString("name"));
		 	// A new formatter is created per item because SimpleDateFormat keeps mutable parse
		 	// state.
		 	SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 	mb.setPublishTime(sdf.parse(bookObject.getString("publishTime")));
		 	mb.setSort(bookObject.getInt("sort"));
		 	// Split on bare commas without trimming, so "a, b" gives "a" and " b".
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
	 * 获取目录
	 * @param motieBookId
	 * @param cpBook 
	 * @return
	 */
	@Override
	public List<ChapterBase> getChapterMenu(int motieBookId, Book cpBook) {

		long timestamp= System.currentTimeMillis();
		// The sign is the MD5 of bookId, 80, the millisecond timestamp and the key joined by '#'.
		// The same timestamp is sent in the URL so the server can compute the same sign.
		String signStr = motieBookId+"#"+80+"#"+timestamp+"#"+"YOUR_SIGN_KEY";
		String mySign = MD5.MD5(signStr);
		String chapterMenuUrl = "http://books-api.example/api/get/chapterlist?customerId=80&timestamp="+timestamp+"&sign="+mySign+"&bookId="+motieBookId;
		if(null != cpBook){
			int lastChapterId = 0;
			
			// A resume point is added only when the book records a non-zero last chapter. The
			// local chapter id is mapped to the partner's chapter id, and 0 is sent if the local
			// chapter is not found.
			if(null != cpBook.getLastChapterId() && 0 != cpBook.getLastChapterId().intValue()){
				Integer lastChapterIdValue = cpBook.getLastChapterId();
				LOGGER.info("chapterId={} bookId={}", lastChapterIdValue, cpBook.getId());
				Chapter chapter = this.chapterService.getChapter(lastChapterIdValue);
				if(null != chapter){
					//取合作方的章节id
					lastChapterId = chapter.getCpChapterId();
				}
				
				chapterMenuUrl=chapterMenuUrl+"&lastChapterId="+ lastChapterId;
				// Spaces become %20 only on this path, after the resume parameter is appended.
				chapterMenuUrl = chapterMenuUrl.replaceAll(" ", "%20");
			}
			
		}
		String chapterStr = getStr(chapterMenuUrl);
		List<ChapterBase> cbs = new LinkedList<ChapterBase>();
		JSONObject chapterONObject = JSONObject.fromObject(chapterStr);
		// A response without "data" yields an empty list, so the caller syncs nothing for that
		// book.
		if(chapterONObject.has("data")){
			JSONArray chapterArray = chapterONObject.getJSONArray("data");
			for (Object chaObject  : chapterArray) {
				JSONObject ob = JSONObject.fromObject(chaObject);
				// Entries of any other type, or chapters whose publishTime fails to parse, are
				// left out.
				ChapterBase cb = null;
				if(ob.get("type").equals("volume")){
					MotieVolume mv = new MotieVolume();
					mv.setId(ob.getInt("id"));
					mv.setName(ob.getString("name"));
					cb = mv;
				}else if(ob.get("type").equals("chapter")){
					try {
						MotieChapter mc = new MotieChapter();
						//id free name price puishtime volumeid words
						mc.setFree(ob.getBoolean("free"));
						mc.setId(ob.getInt("id"));
						mc.setName(ob.getString("name"));
						mc.setPrice(ob.getInt("price"));
						SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						mc.setPublishTime(sdf.parse(ob.getString("publishTime")));
						mc.setVolumeid(ob.getInt("volumeId"));
						mc.setWords(ob.getInt("words"));
						cb=mc;
					} catch (ParseException e) {
						LOGGER.error("", e);
					}
				}
				if (cb != null) {
					cbs.add(cb);
				}
			}
		}
		return cbs;
	
	}

	
	/**
	 * 获取内容
	 * @return
	 */
	@Override
	public String getChapterStr(int motieChapterId,int motieBookId) {
		long timestamp= System.currentTimeMillis();
		// The sign for chapter content places the chapter id between the book id and 80; otherwise
		// it matches the chapter-list sign.
		String signStrc = motieBookId+"#"+motieChapterId+"#"+80+"#"+timestamp+"#"+"YOUR_SIGN_KEY";
		String mycSign = MD5.MD5(signStrc);
		String chapterUrl = "http://books-api.example/api/get/chapter?customerId=80&timestamp="
				+timestamp+"&sign="+mycSign+"&bookId="+motieBookId+"&chapterId="+motieChapterId;
		String chaStr= getStr(chapterUrl);
		JSONObject ob = JSONObject.fromObject(chaStr);
		// Only the "content" field is used; working() catches any RuntimeException thrown here for
		// that chapter.
		return ob.get("content").toString();
	
	}
	
	/**
	 * 发送GET请求并返回响应内容
	 * @param urlStr
	 * @return
	 */
	public static String getStr(String urlStr) {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		InputStreamReader inputStreamReader = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Both connecting and reading may each wait up to 60 seconds, so one request can block
			// a worker for about two minutes.
			conn.setConnectTimeout(60000);// 设置请求超时时间
			conn.setReadTimeout(60000);// 设置读取超时时间
			conn.connect();
			inputStreamReader = new InputStreamReader(conn.getInputStream(), "utf-8");

			br = new BufferedReader(inputStreamReader);
			String line = "";
			// Lines are concatenated without separators, so line breaks in the body are dropped;
			// for JSON this does not change the parsed result.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			// Reached only when the read succeeds; on an exception the catch blocks below run
			// instead.
			conn.disconnect();
		} catch (MalformedURLException | UnsupportedEncodingException e) {
			LOGGER.error("", e);
		} catch (IOException ex) {
			LOGGER.error("", ex);
		} finally {
			// Closing the BufferedReader also closes the wrapped reader; the second close is there
			// for when the BufferedReader was never created.
			if( br != null ){
				try {
					br.close();
				} catch (IOException e) {
					LOGGER.error("", e);
				}
			}
			
			if( inputStreamReader != null  ){
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					LOGGER.error("", e);
				}
			}
		}
		return sb.toString();
	}
	
	
}
