/*
 * Pulls books from a partner HTTP API and mirrors them, with their volumes and chapters, into the
 * local book, chapter, volume and attribute services. updateMotieBook builds a task plan: its
 * getMateriales pages through getMotieBooks, and its working method creates or updates each local
 * book, walks getChapterMenu and fetches chapter bodies with getChapterStr. All three fetchers go
 * through getStr for the raw response body and parse it as JSON with json-lib. Progress counters
 * on the service instance are copied into the static BookSyncMonitor after every book.
 */
package com.ixletor.legion.writing.book.service.impl;

import com.ixletor.framework.utils.MD5;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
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
import com.ixletor.legion.writing.book.service.IMotieChubanBookSynchronizationService;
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
public class MotieChubanBookSynchronizationService implements IMotieChubanBookSynchronizationService{
	private static final Logger LOGGER = LoggerFactory.getLogger(MotieChubanBookSynchronizationService.class);
	/**
	 * Sent as the customerId query parameter on every request and included in each signature
	 * string.
	 */
	public static final int CUSTOMER_ID = 81;
	/**
	 * Static, so one monitor is shared by every instance and is overwritten after each processed
	 * book.
	 */
	public static BookSyncMonitor bsm = new BookSyncMonitor();
	private int bookCount = 0;// 已处理的书籍数
	private int currentChapterId = 0;// 当前正在同步的ChapterId
	/**
	 * Captured when the service is constructed, so the reported run time is measured from
	 * construction, not from updateMotieBook.
	 */
	private long runTime = System.currentTimeMillis();
	private int totalCount = 0;// 书本总数
	/**
	 * Local books and CP authors are looked up and created under this partner value.
	 */
	public final static int CP_ID = EnumPartnerBookType.MOTIE_CHUBAN.getValue();// cp标志

	@Resource
	IBookService bookService;
	@Resource
	IChapterService chapterService;
	@Resource
	IUserService userService;
	@Resource
	IVolumeService volumeService;
	@Resource
	protected IAttributeService attributeService;

	@Override
	public void updateMotieBook() {	
		// Explicit handle on the enclosing service, used by the plan for the chapter menu and
		// chapter body calls.
		MotieChubanBookSynchronizationService mbss = this;
		    // ok is a two-state switch: false means keep paging through the partner list, true
		    // means idle until two hours after the last fetch.
		    class MotieBookPlan<T> implements TaskPlan<MotieBook>{
		    	boolean ok = false;
		    	boolean materialBlank = false;// 默认不为空
		    	/**
		    	 * Despite the name, this holds the time of the most recent fetch; the idle check
		    	 * measures from it.
		    	 */
		    	long nextRun = System.currentTimeMillis();// 上次拉取时间
				int pageNum = 1;// 默认第一页
				int pageSize = 100;// 默认每页100条
				@Override
				public List<Material<MotieBook>> getMateriales() {
					List<Material<MotieBook>> ms = new LinkedList<>();// 来料列表
					// ok对应空闲状态。
					if(ok == false){
						List<MotieBook> motieBooks = getMotieBooks(pageNum, pageSize);
						for (MotieBook motieBook : motieBooks) {
							Material m = new Material<>();
							m.setObject(motieBook);
							ms.add(m);
						}
						// Accumulates across rounds, so a catalogue of 250 books fetched in two
						// rounds reports 500.
						totalCount = totalCount + motieBooks.size();// 每次叠加size
						nextRun = System.currentTimeMillis();
						// An empty page ends the round without advancing pageNum; nextRun was just
						// set, so the wait starts from this empty fetch.
						if(motieBooks.size() == 0){
							System.out.println("chuban.size()=="+motieBooks.size());
							// 没有更多书籍，进入空闲状态等待下一轮
							ok = true;
						}else{
							pageNum++;
						}
					}else if(System.currentTimeMillis() - nextRun > 60 * 60 * 1000 *2){// 两小时后重新获取书籍更新
							pageNum =1;// 第一页
							ok = false;// 清空状态
					}
					
					return ms;
				}

				@Override
				public boolean working(Material<MotieBook> material) {
					// 首先查询数据库是否有当前的book
					MotieBook mb = material.getObject();
					Book cpBook = bookService.getCPBook(material.getObject().getId(), CP_ID);

					// Only group 3 books are created; prices are also parsed only for group 3 in
					// getMotieBooks.
					if(cpBook == null && mb.getGroup() == 3){
						System.out.println("chubanBook===="+material.getObject().getId());

						User author = userService.getAllUserByName(mb.getAuthor());
						// An existing user is reused only if it is a writer tied to this partner;
						// otherwise a CP author is created under the same name.
						if(author == null || !author.isType(EnumUserType.WRITER) || author.getCpId() != CP_ID)
							author = userService.creatCPAuthor(mb.getAuthor(), CP_ID);

						EnumBookSortType sortType = EnumBookSortType.getEnum(mb.getSort());
						// Tags are joined with a trailing space, e.g. [a, b] becomes "a b ".
						String tags = "";
						for (Object object : mb.getTags()) {
							tags = tags +object+" ";
						}
						try {
							// A blank or null name skips creation, leaving cpBook null, so the
							// chapter sync below is skipped for this book.
							if(mb.getName() != null && !mb.getName().equals("")){
								cpBook = bookService.addCPBook(CP_ID, material.getObject().getId(), author.getId(), 
										mb.getName(), "", false, false, "", mb.getIntroduce(), tags, sortType, EnumBookGroupType.BOTH, null, mb.isFinishde());
								bookService.setIcon(0, cpBook.getId(), mb.getCover());
								
								attributeService.setAttribute(cpBook.getId(), EnumObjectType.BOOK, EnumAttributeType.CLASSIC_XIAOSHOU_PRICE, mb.getXiaoshouPrice(), null);
								attributeService.setAttribute(cpBook.getId(), EnumObjectType.BOOK, EnumAttributeType.CLASSIC_ZHEKOU_PRICE, mb.getZhekouPrice(), null);
							}

						} catch (Exception e) {
							LOGGER.error("", e);
						}
				} else if (null != cpBook && mb.isFinishde() && cpBook.isFinished() != mb.isFinishde()) {
					System.out.println("chuban状态不一的书籍=="+cpBook.getCpBookId()+"==="+cpBook.getId()+"=="+mb.isFinishde());
					cpBook.setFinished(mb.isFinishde());
					bookService.updateCpBook(cpBook);
				}
					// 只同步未完结的书籍，或已完结但还没有内容的书籍的章节
					if(null != cpBook && cpBook.getStatus() != -1
							&& (!cpBook.isFinished() || cpBook.isFinished() && cpBook.getWords() <= 0)){
				List<ChapterBase> chapterMenu = mbss.getChapterMenu(material.getObject().getId(), cpBook);
				// Position counter in menu order that decides whether a new chapter is added free;
				// volumes do not count.
				int chapterCount = 0;
					for (ChapterBase chapterBase : chapterMenu) {
						if(chapterBase.getType().equals(ChapterBase.Type.VOLUME)){
							MotieVolume mv = (MotieVolume)chapterBase;
							// Volumes are matched by name, so an existing name is not added again.
							Volume volume = volumeService.getVolume(cpBook.getId(), mv.getName());
							if(volume == null){
								volumeService.addVolume(cpBook.getId(), mv.getName(), "");
							}
						}else if(chapterBase.getType().equals(ChapterBase.Type.CHAPTER)){
							MotieChapter mc = (MotieChapter)chapterBase;// 我们向下转型
							String chapterStr;
							try {
								// Every chapter body is downloaded before the existence check,
								// including chapters already stored.
								chapterStr = mbss.getChapterStr(mc.getId(),material.getObject().getId());
							} catch (RuntimeException e) {
								LOGGER.error("", e);
								chapterCount++;// 跳过的章节仍占一个位置
								continue;
							}
							Chapter cpChapter = chapterService.getCPChapter(cpBook.getId(), mc.getId());
							if(cpChapter == null){
								System.out.println("chubanChapter:"+chapterBase.getName()+"bookId==="+cpBook.getId()+"==cpbookId=="+cpBook.getCpBookId());
								// 前三章免费，其余收费
								if(chapterCount >= 3){
									cpChapter = chapterService.addCPChapter(cpBook.getId(), mc.getId(), mc.getName(), chapterStr, 
										 "", "", null, EnumChapterType.CHAPER, false);
								}else{
									cpChapter = chapterService.addCPChapter(cpBook.getId(), mc.getId(), mc.getName(), chapterStr, 
										 "", "", null, EnumChapterType.CHAPER, true);
								}
							}
							if (null != cpChapter)
								chapterCount++;
									}
								}
					}
							
				
							// Counted for every material, including books that were skipped or
							// ignored.
							bookCount++;
							if (null != cpBook)
								bsm.setBookId(cpBook.getCpBookId());
							bsm.setChapterId(currentChapterId);// 当前正在抓取的ChapterId
							bsm.setCurrentNum(bookCount);
							bsm.setRunTime(System.currentTimeMillis() - runTime);
							bsm.setType(EnumPartnerBookType.MOTIE_MOMO.getDesc());
							bsm.setTotalCount(totalCount);
							
							return true;
						}

						@Override
						public int getWorkerCount() {
							// Reported to Leader as the worker count for this plan.
							return 4;
						}

						@Override
						public int getWorkerTaskMaxCount() {
							// Reported to Leader as the per-worker task limit.
							return 5;
						}

						@Override
						public void materialBlankListener() {
							materialBlank = true;
							
						}	   
		    }
		   
		    // The plan is handed to Leader and started; this method returns right after start.
		    MotieBookPlan motieBookPlan = new MotieBookPlan();
			Leader<MotieBook> leader = new Leader<>(motieBookPlan);
			leader.start();

	}


	@Override
	public List<MotieBook> getMotieBooks(int pageNum, int pageSize) {
		String url = "http://api.novel-partner.example/api/get/book?customerId="+CUSTOMER_ID + "&pageNum="+pageNum
		+"&pageSize="+pageSize;

			String str = getStr(url);
			JSONObject bookDate = JSONObject.fromObject(str);
			JSONArray bookList = bookDate.getJSONArray("data");
			List<MotieBook> mbs = new LinkedList<>();
			for (Object object : bookList) {
				
				try{
					JSONObject bookObject = JSONObject.fromObject(object);
					MotieBook mb = new MotieBook();
					// Added before its fields are set, so a book whose publishTime fails to parse
					// is still returned with sort, tags, words and group unset; only
					// ParseException is caught, so other errors end the whole page.
					mbs.add(mb);
					mb.setAuthor(bookObject.getString("author"));
					mb.setCover(bookObject.getString("cover"));
					mb.setFinishde(bookObject.getBoolean("finished"));
					mb.setFree(bookObject.getBoolean("free"));
					mb.setId(bookObject.getInt("id"));
					mb.setIntroduce(bookObject.getString("introduce"));
					mb.setName(bookObject.getString("name"));
					if(bookObject.getInt("group") == 3){
						mb.setXiaoshouPrice(bookObject.getInt("xiaoshouPrice"));
						mb.setZhekouPrice(bookObject.getInt("zhekouPrice"));
					}
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					mb.setPublishTime(sdf.parse(bookObject.getString("publishTime")));
					mb.setSort(bookObject.getInt("sort"));
					// Comma-separated tags, e.g. "a,b" gives [a, b]; Arrays.asList yields a
					// fixed-size list.
					String[] tags = bookObject.getString("tags").split(",");
					List<String> tagList = Arrays.asList(tags);
					mb.setTags(tagList);
					mb.setWords(bookObject.getInt("words"));
					
					mb.setGroup(bookObject.getInt("group"));
				}catch(ParseException ex){
					  LOGGER.error("", ex);
				}
			}
			return mbs;
	
}

	@Override
	public List<ChapterBase> getChapterMenu(int motieBookId, Book cpBook) {
		long timestamp = System.currentTimeMillis();
		
		// Signature input is bookId#customerId#timestamp#secret, MD5-hashed; the same timestamp is
		// sent in the query so the server can recompute it.
		String signStr = "" + motieBookId + "#" + CUSTOMER_ID
				+ "#" + timestamp + "#" + "YOUR_SIGN_SECRET";
		String mySign = MD5.MD5(signStr);

		
		String chapterMenuUrl = "http://api.novel-partner.example/api/get/chapterlist?"
				+ "customerId=" + CUSTOMER_ID 
				+"&timestamp=" +timestamp+ "&sign=" + mySign + "&bookId=" + motieBookId;
		
		String chapterStr = getStr(chapterMenuUrl);
		JSONObject chapterONObject = JSONObject.fromObject(chapterStr);
		JSONArray chapterArray = chapterONObject.getJSONArray("data");
		List<ChapterBase> cbs = new LinkedList<>();
		for (Object chaObject : chapterArray) {
			 JSONObject ob = JSONObject.fromObject(chaObject);
			 ChapterBase cb = null;
			 // Entries of any other type are dropped, as are chapters whose publishTime fails to
			 // parse, because cb stays null.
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
				} catch (ParseException e) {
					LOGGER.error("", e);
				}
			 }
			 if (cb != null)
				 cbs.add(cb);
		}
		return cbs;
	}
	
	
	@Override
	public String getChapterStr(int motieChapterId,int motieBookId) {
		long timestamp = System.currentTimeMillis();
		// Field order differs from the menu signature:
		// bookId#chapterId#customerId#timestamp#secret.
		String signStrc = ""+motieBookId+"#"+ motieChapterId+"#"
				+CUSTOMER_ID  + "#"
				+timestamp+"#YOUR_SIGN_SECRET";
		
		String mycSign = MD5.MD5(signStrc);
		
		String chapterUrl = "http://api.novel-partner.example/api/get/chapter?"+"customerId="+CUSTOMER_ID+
				"&timestamp="+timestamp+"&sign="+mycSign+
				"&bookId="+motieBookId+"&chapterId="+motieChapterId;

			String chaStr = getStr(chapterUrl);
			JSONObject ob = JSONObject.fromObject(chaStr);
			// A missing content field makes get return null and toString throw a
			// NullPointerException, which the caller catches as a RuntimeException and skips that
			// chapter.
			return ob.get("content").toString();
	}
	    /**
	     * Both timeouts are 60 seconds; I/O errors are logged and whatever was read so far,
	     * possibly an empty string, is returned.
	     */
	    public static String getStr(String url_str){
		StringBuilder sb = new StringBuilder();
		try {
            URL url = new URL(url_str);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60*1000);
            conn.connect();
            try(InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream(),"utf-8")){
            	try(BufferedReader br = new BufferedReader(inputStreamReader)){
            		String str;
            		// readLine drops line breaks, so a body of "a\nb" comes back as "ab".
            		while((str = br.readLine())!= null){
                		sb.append(str);
        
                	}
            	}
                }
            conn.disconnect();
        } catch (MalformedURLException | UnsupportedEncodingException e) {
	 	  LOGGER.error("", e);
        } catch (IOException ex) {
			  LOGGER.error("", ex);
        }	
		return sb.toString();
	}

}
