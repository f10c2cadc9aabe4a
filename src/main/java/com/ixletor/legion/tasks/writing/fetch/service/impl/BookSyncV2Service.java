/*
 * Copies a partner's books into local storage: book records, their volumes and chapters, and
 * chapter content. The public fetch methods get the partner's book list through the inherited
 * fetchBooks, split it into batches of at most maxCount, and submit each batch as a TaskFetch to a
 * new fixed thread pool. The caller's thread then waits on every Future, logs failures, and shuts
 * the pool down. Each TaskFetch calls fetchBook, which saves or updates the book, syncs volumes
 * and chapters from the catalog, marks chapters the partner no longer lists as off shelf, and
 * reloads the chapter list into Redis.
 */
package com.ixletor.legion.tasks.writing.fetch.service.impl;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.service.IUtilityService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.tasks.writing.fetch.core.DataConvert;
import com.ixletor.legion.tasks.writing.fetch.core.TaskResult;
import com.ixletor.legion.tasks.writing.fetch.cp.huoxing.HuoXingConfig;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncBook;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncCatalogs;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncCatalogs.SyncChapter;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncContent;
import com.ixletor.legion.tasks.writing.fetch.service.AbstractFetchBookService;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;
import com.ixletor.legion.tasks.writing.fetch.service.IBookSyncService;
import com.ixletor.legion.tasks.writing.fetch.service.IFetchBookService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.book.service.IVolumeService;

import java.util.ArrayList;
import java.util.Arrays;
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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class BookSyncV2Service extends AbstractFetchBookService implements IBookSyncService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(BookSyncV2Service.class);
	
	@Resource
	private IUserService userService;
	@Resource
	private IBookService bookService;
	@Resource
	private IVolumeService volumeService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private IContentService contentService;
	@Resource
	private IUtilityService utilityService;
	
	@Resource
	private IFetchBookService fetchBookService;
	@Resource
	private CoupleBookCustomService coupleBookCustomService;
	@Resource
	private FetchBookExtendService fetchBookExtendService;
	
	@Override
	public boolean fetch(FetchConfig config, boolean isIncr, long timestamp, int maxCount) throws LegionException {
		boolean fetchSuccess = false;
		long startTime = System.currentTimeMillis();
		int cp_id = config.getPartnerId();
		String cp_name = config.couple();
		List<SyncBook> bookList = fetchBooks(config, timestamp, null);
		if (bookList == null || bookList.isEmpty()) {
			LOGGER.error("CP[{}-{}]作品列表接口返回值为空", cp_id, cp_name);
			// A null or empty book list counts as success with no work done, and it also keeps the
			// pool-size division from creating a pool of zero threads.
			return true;
		}
		
		// One thread per batch, rounded up. For example, 25 books with maxCount 10 gives 25 % 10 =
		// 5, so 25 / 10 + 1 = 3 threads.
		int threadPoolSize = bookList.size() % maxCount == 0 ? bookList.size() / maxCount : bookList.size() / maxCount + 1;
		List<Future<TaskResult>> taskResultList = new ArrayList<>(threadPoolSize);
		ExecutorService executor = Executors.newFixedThreadPool(threadPoolSize);
		for (int current = 1; current <= threadPoolSize; current++) {
			int start = (current - 1) * maxCount;
			// Every batch but the last ends at current * maxCount - 1. The last runs to the end of
			// the list. With 25 books and maxCount 10, the index ranges are 0-9, 10-19 and 20-24.
			int end = current == threadPoolSize ? bookList.size() - 1 : current * maxCount - 1;
			StringBuilder sb = new StringBuilder();
			// Builds a comma-separated id string for the batch, the form fetchBookDetails takes.
			// The comma goes only before ids after the first.
			for (int index = start; index <= end; index++) {
				if (index > start) {
					sb.append(",");
				}
				sb.append(bookList.get(index).getId());
			}
			Future<TaskResult> taskResult = executor.submit(new TaskFetch(config, sb.toString(), isIncr));
			taskResultList.add(taskResult);
		}
		
		int threadCount = 1;
		// Joins the futures in submission order, so the TaskN label matches the batch number.
		// get() blocks until that batch is done, which means every batch has finished by the end
		// of this loop.
		for (Future<TaskResult> future : taskResultList) {
			String threadKey = "Task" + (threadCount++);
			try {
				// TaskFetch.call always reports success, so a failure in a batch usually reaches
				// this loop only as an ExecutionException from an exception it did not catch.
				TaskResult taskResult = future.get();
				if (taskResult != null && !taskResult.isSuccess()) {
					LOGGER.error("CP[{}-{}]::Fetch.Error::{}>> {}", cp_id, cp_name, threadKey, taskResult.toString());
				}
			} catch (ExecutionException | InterruptedException e) {
				LOGGER.error("CP[{}-{}]::Fetch.Error::{}", cp_id, cp_name, threadKey);
				LOGGER.error("", e);
			}
		}
		
		// 关闭线程池
		if (!executor.isShutdown()) {
			// Shutdown comes only after every future has been joined, so no task is left running
			// when the pool closes. Each call builds its own pool and releases it here.
			executor.shutdown();
			LOGGER.info("CP[{}-{}]::ThreadPool.shutdown:: {}", cp_id, cp_name, executor.isShutdown());
		}
		
		fetchSuccess = true;
		LOGGER.info("CP[{}-{}]::Fetch.End::size={} takes={}ms", cp_id, cp_name, bookList.size(), System.currentTimeMillis() - startTime);
		
		return fetchSuccess;
	}

	@Override
	public boolean fetchSingle(FetchConfig config, boolean isIncr, long timestamp, int maxCount) throws LegionException {
		boolean fetchStatus = false;
		long currentTime = System.currentTimeMillis();
		int cp_id = config.getPartnerId();
		String cp_name = config.couple();
		List<SyncBook> ids = fetchBooks(config, timestamp, null);
		if(ids == null) {
			LOGGER.error("CP[{}-{}]作品列表接口返回值为空", cp_id, cp_name);
			// Only null is treated as empty here. An empty list leads to zero batches, a pool of
			// one thread, and no tasks.
			return true;
		}
		//线程状态
		Map<String, Future<TaskResult>> taskStatus = new HashMap<>();
		//保证线程数最大数值，最后一个线程对应的是最后一组数据
		int threadSize = ids.size() / maxCount + (ids.size() % maxCount > 0 ? 1 : 0);
		// Size of the final partial batch. When it is 0, the list divides evenly and the last
		// batch is a full maxCount.
		int lastSize = ids.size() % maxCount;
		//开启线程
		ExecutorService es = Executors.newFixedThreadPool(threadSize + 1);
		for(int i = 1; i <= threadSize; i++){
			List<SyncBook> subList = null;
			if(i < threadSize){
				// The sub-list view is copied into a new ArrayList, so each task gets its own
				// list.
				subList = new ArrayList<SyncBook>(ids.subList((i - 1) * maxCount, i * maxCount));
			}else{
				// Worked example: 25 books with maxCount 10 gives threadSize 3 and lastSize 5, so
				// the last slice is 20 to 25. With 20 books, threadSize is 2 and lastSize is 0, so
				// the last slice is 10 to 20.
				subList = new ArrayList<SyncBook>(ids.subList((i - 1) * maxCount, (i - 1) * maxCount + (lastSize > 0 ? lastSize : maxCount)));
			}
			if(subList != null){
				Future<TaskResult> taskResult = es.submit(new TaskFetch(config, subList, isIncr));
				taskStatus.put("ThreadTask[" + i + "]", taskResult);
			}
		}
		//循环输出所有线程的执行结果
		Iterator<String> iter = taskStatus.keySet().iterator();
		while(iter.hasNext()){
			String key = iter.next();
			try{
				TaskResult taskResult = taskStatus.get(key).get();
				if(taskResult != null && !taskResult.isSuccess()){
					LOGGER.error("CP[{}-{}]::Fetch.Error::{}>> {}", cp_id, cp_name, key, taskResult.toString());
				}
			} catch (ExecutionException | InterruptedException e) {
				LOGGER.error("CP[{}-{}]::Fetch.Error::{}", cp_id, cp_name, key);
				LOGGER.error("", e);
			}
		}
		//最后：如果服务未停止，关闭线程池
		if(!es.isShutdown()){
			es.shutdown();
			LOGGER.info("CP[{}-{}]::ThreadPool.shutdown:: {}", cp_id, cp_name, es.isShutdown());
		}
		
		fetchStatus = true;
		LOGGER.info("CP[{}-{}]::Fetch.End::size={} takes={}ms", cp_id, cp_name, ids.size(), System.currentTimeMillis() - currentTime);
		return fetchStatus;
	}

	@Override
	public boolean fetchSingle(FetchConfig config, boolean isIncr, int cpBookId) throws LegionException {
		boolean fetchStatus = false;
		int cp_id = config.getPartnerId();
		int local_id = config.getLocalId();
		String cp_name = config.couple();
		List<SyncBook> cp_bookList = fetchBookDetails(config, cpBookId + "", null);
		if(cp_bookList != null && cp_bookList.size() > 0){
			SyncBook cp_book = cp_bookList.get(0);
			// Only the first returned book is used. A book missing its id, name or author is
			// logged and the method returns false.
			if(null == cp_book || cp_book.getId() <= 0 || null == cp_book.getName() || "".equals(cp_book.getName()) 
					|| null == cp_book.getAuthor() || "".equals(cp_book.getAuthor())){
				LOGGER.info("CP[{}-{}]::书籍信息为空:{} - {}:cp.bid={}", cp_id, cp_name);
			}else{
				int cp_bookId = cp_book.getId();
				boolean finished = cp_book.getFinish() == 1;
				//1、处理作品信息
				Book book = bookService.getCPBook(cp_bookId, local_id);
				if (book == null) {
					// A new local book is created through saveCPBook. An existing one is passed to
					// updateCPBook by partner id and not by local id.
					book = fetchBookService.saveCPBook(local_id, cp_book, finished, config.noInspect());
				} else {
					fetchBookService.updateCPBook(cp_id, cp_book);
				}
				fetchStatus = true;
			}
		}
		
		return fetchStatus;
	}
	
	/**
	 * Runs on pool threads and handles every book returned for the comma-separated ids. An
	 * exception for one book is logged by the catch at the bottom and the loop moves on to the
	 * next book. Exceptions from fetchBookDetails itself propagate to TaskFetch.call.
	 */
	private void fetchBook(FetchConfig config, String bookIds, boolean isIncr) throws LegionException {
		int cp_id = config.getPartnerId();
		int local_id = config.getLocalId();
		String cp_name = config.couple();
		
		List<SyncBook> cp_bookList = fetchBookDetails(config, bookIds, null);
		if (cp_bookList != null && cp_bookList.size() > 0) {
			// The label l1 lets the chapter loops drop the rest of the current book and move to
			// the next one.
			l1: for (int i = 0; i < cp_bookList.size(); i++) {
				try {
					SyncBook cp_book = cp_bookList.get(i);
					if (null == cp_book || cp_book.getId() <= 0 || StringUtils.isBlank(cp_book.getName()) || StringUtils.isBlank(cp_book.getAuthor())) {
						LOGGER.info("CP[{}-{}]::书籍信息为空:{} - {}:cp.bid={}", cp_id, cp_name);
						continue;
					}
					
					int cp_bookId = cp_book.getId();
					// Intro and recommend text are cleaned with the inherited filterContent before
					// anything is saved.
					cp_book.setIntro(filterContent(cp_book.getIntro()));		//过滤简介
					cp_book.setRecommend(filterContent(cp_book.getRecommend()));	//过滤推荐语
					boolean finished = cp_book.getFinish() == 1;
					
					// 1、处理作品信息
					Book book = bookService.getCPBook(cp_bookId, local_id);
					if (book == null) {
						book = fetchBookService.saveCPBook(local_id, cp_book, finished, config.noInspect());
					} else if (-1 == book.getStatus()) {
						// 下架作品不更新
						continue;
					} else {
						boolean isUpdate = false;
						// For an existing book, only the finished flag always follows the partner.
						// Name, introduction, group and sort are filled in only when they are
						// blank or zero locally, so local edits to them are kept.
						if (finished != book.isFinished()) {
							isUpdate = true;
							book.setFinished(finished);
						}
						if (StringUtils.isBlank(book.getName())) {
							isUpdate = true;
							book.setiName(cp_book.getName());
							book.setName(cp_book.getName());
						}
						if (StringUtils.isBlank(book.getiIntroduce())) {
							isUpdate = true;
							book.setiIntroduce(cp_book.getIntro());
							book.setIntroduce(cp_book.getIntro());
						}
						
						if (book.getGroup() == 0) {
							isUpdate = true;
							// An unknown partner book type falls back to group enum 1. In the same
							// way, an unknown category falls back to sort enum 0 below.
							byte group = EnumBookGroupType.getEnum(cp_book.getBookType()) == null ? EnumBookGroupType.getEnum(1).getValue() : EnumBookGroupType.getEnum(cp_book.getBookType()).getValue();
							book.setGroup(group);
						}
						if (book.getSort() == 0) {
							isUpdate = true;
							int sort = EnumBookSortType.getEnum(cp_book.getCategoryId()) == null ? EnumBookSortType.getEnum(0).getValue() : EnumBookSortType.getEnum(cp_book.getCategoryId()).getValue();
							book.setiSort(sort);
							book.setSort(sort);
						}
						
						if(isUpdate) {
							bookService.updateCpBook(book);
						}
					}
					
					// 2、处理章节信息
					int timestamp = 0;

					// 正常做品，非下架作品抓取
					if (null != book && book.getStatus() == 0) {
						// Chapters are synced only when the book's status is 0. A newly saved book
						// whose status is not 0 gets no chapters on this pass.
						int freeCount = config.getFreeCount(book.getId());
						List<SyncCatalogs> catalogs = fetchCatalogs(config, cp_bookId, timestamp, true, null);
						if (catalogs != null && catalogs.size() > 0) {
							int chapterConunt = 0;
							Chapter lastChapter = null;
							// Collects every partner chapter seen in the catalog, keyed by partner
							// chapter id. The off-shelf step below relies on this map.
							Map<Integer, SyncChapter> cp_chapterMap = new HashMap<Integer, SyncChapter>();
							int volumeSize = catalogs.size();
							for (int m=0; m<volumeSize; m++) {
								SyncCatalogs catalog = catalogs.get(m);
								if (catalog != null) {
									int cp_volumeId = catalog.getVolumeId();
									String cp_volumeTitle = catalog.getVolumeTitle();
									// Volume order is the catalog position plus one, so the
									// partner's order decides the local sequence. A blank title
									// defaults to the main-text label.
									double cp_volumeOrder = (m + 1);
									if (null == cp_volumeTitle || "".equals(cp_volumeTitle)) {
										cp_volumeTitle = "正文";
									}
									// 新增卷
									Volume volume = volumeService.getCPVolume(book.getId(), cp_volumeId);
									if (null == volume) {
										volume = volumeService.addCPVolume(book.getId(), cp_volumeTitle, "", cp_volumeId, cp_volumeOrder);
									} else {
										volume.setCpVolumeId(cp_volumeId);
										volume.setiName(cp_volumeTitle);
										volume.setName(cp_volumeTitle);
										volume.setSequence(cp_volumeOrder);
										// An existing volume is renamed, reordered and set back to
										// status 0 on every sync.
										volume.setStatus((byte) 0);
										volumeService.updateNewVolume(volume);
									}
									List<SyncChapter> cp_chapters = catalog.getChapters();
									if (cp_chapters != null && cp_chapters.size() > 0) {
										int chapterSize = cp_chapters.size();
										for (int n=0; n<chapterSize; n++) {
											SyncChapter cp_chapter = cp_chapters.get(n);
											if (null == cp_chapter || null == cp_chapter.getChapterTitle() || "".equals(cp_chapter.getChapterTitle().trim())) {
												LOGGER.info("CP[{}-{}]::章节信息为空:{} - {}:cp.bid={}", cp_id, cp_name, book.getId(), cp_book.getName(), cp_bookId);
												// A chapter with a blank title abandons the whole
												// book at this point. Later chapters, the finish
												// check, off-shelf marking, resequencing and the
												// Redis reload are all skipped for this book.
												continue l1;
											}
											int cp_chapterId = cp_chapter.getChapterId();
											String cp_chapterTitle = cp_chapter.getChapterTitle();
											// Chapter order restarts at 1 in each volume, while
											// chapterConunt keeps counting across volumes.
											double cp_chapterOrder = (n+1);
											
											cp_chapterMap.put(cp_chapterId, cp_chapter);
											
											Chapter chapter = chapterService.getCPChapter(book.getId(), cp_chapterId);
											boolean isFree = false;
											// The first freeCount chapters of the book, counted
											// across all volumes, are free. For example, with
											// freeCount 20, the 21st chapter processed is paid.
											if (chapterConunt < freeCount) {
												isFree = true;
											}
											if (null == chapter) {
												// Content is downloaded only for chapters not yet
												// stored. Chapters that already exist only have
												// their metadata updated.
												SyncContent cp_contents = fetchContent(config, cp_bookId, cp_chapterId);
												if (null == cp_contents) {
													LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId);
													continue l1;
												}
												String cp_content =  "";
												try {
													cp_content = new String(cp_contents.getContent());
												} catch (Exception e) {
													// If building a String from the content throws, the
													// raw content is decoded with
													// DataConvert.unicode2String instead.
													cp_content = DataConvert.unicode2String(cp_contents.getContent());
												}
												cp_content = filterContent(cp_content);
												if (null == cp_content || "".equals(cp_content.trim())) {
													LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId);
													// Missing or blank content, after filtering, also
													// abandons the rest of the book through l1.
													continue l1;
												}
												
												System.out.println("CP["+cp_id+"-"+cp_name+"]Fetch["+book.getId()+"-"+book.getiName()+"]::Chapter/Content:"+cp_chapterId+" - "+cp_chapterTitle);
												chapter = chapterService.addCPChapter(book.getId(), volume.getId(), cp_chapterId, cp_chapterTitle, cp_content, cp_chapterOrder, isFree, EnumChapterType.CHAPER);
											} else { // 更新章节                 
												cp_chapterTitle = trimTitle(cp_chapterTitle);							
												boolean isUpdate = false;
												if (isFree != chapter.isFree()) {
													isUpdate = true;
													chapter.setFree(isFree);
												}
												// A deleted chapter is restored to status 0, except
												// for the HuoXing partner, whose deleted chapters
												// stay deleted.
												if (-1 == chapter.getStatus() && cp_id != HuoXingConfig.INSTANCE.getPartnerId()) { // 如果此章节已删除
													isUpdate = true;
													chapter.setStatus((byte) 0);
												}
												if(volume.getId() != chapter.getVolumeId()) { // 如果移卷
													isUpdate = true;
													chapter.setVolumeId(volume.getId());
												}
												// An existing chapter's title is set only when the
												// stored name is blank, so a renamed chapter at the
												// partner does not overwrite a local name.
												if(StringUtils.isNotBlank(cp_chapterTitle) && StringUtils.isBlank(chapter.getiName())) { // 如果之前没有章节名称，则更新新的名称
													isUpdate = true;
													chapter.setiName(cp_chapterTitle);
													chapter.setName(cp_chapterTitle);
												}
												
												if(isUpdate) {
													chapterService.updateChapter1(chapter);
												}
											}
											if(null != chapter){
												chapterConunt += 1;
												lastChapter = chapter;
											}
										}
									}
								}
							}
							
							//作品完结延迟判定
							if(lastChapter != null) {
								// lastChapter is the last chapter processed in catalog order. It
								// is passed on for the book's finish handling.
								fetchBookExtendService.processFinish(book, lastChapter);
							}
							
							// 下架章节
							List<Chapter> chapterList = chapterService.listAllChapterAsWriter(book.getId());
							// The off-shelf pass runs only when the catalog gave at least one
							// chapter. Otherwise an empty map would mark every stored chapter as
							// removed.
							if (chapterList != null && chapterList.size() > 0 && cp_chapterMap != null && cp_chapterMap.size() > 0) {
								for (Chapter chapter : chapterList) {									
									SyncChapter cp_chapter = cp_chapterMap.get(chapter.getCpChapterId());
									
									// Any stored chapter whose partner id is missing from the
									// current catalog is set to status -1 and closed. This happens
									// on every sync, including for chapters that were already off
									// shelf.
									if (chapter != null && cp_chapter == null) { // 下架
										LOGGER.info("CP[{}-{}]章节已下架::{} - {} / {} - {}", cp_id, cp_name, book.getId(), book.getName(), chapter.getId(), chapter.getName());
										chapter.setStatus((byte) -1);
										chapter.setOpen(false);
										chapterService.updateChapter1(chapter);
									}
								}
							}
							// 章节处理
					        coupleBookCustomService.setCoupleCatalogsSequence(config, book, catalogs, false);
					        // 处理空卷
					        coupleBookCustomService.checkOrDeleteEmptyVolume(book.getId(), 0, true);
					        // Redis中存入章节列表
					        chapterService.loadChapterToRedis(book.getId());
					        
						} else {
							// An empty catalog leaves existing chapters, volumes and the Redis
							// list unchanged.
							LOGGER.info("CP[{}-{}]::章节目录为空:{} - {}:cp.bid={}", cp_id, cp_name, book.getId(), book.getName(), cp_bookId);
						}
					}
				} catch(Exception e) {
					LOGGER.error("", e);
				}
			}
		}
	}	
	
	
	/**
	 * 异步抓取任务
	 */
	private class TaskFetch implements Callable<TaskResult> {

		/**
		 * Exactly one of bookIds and bookList is set, depending on which constructor was used.
		 * call() checks bookIds first.
		 */
		private FetchConfig cp_config;
		private String bookIds;
		private List<SyncBook> bookList;
		private boolean isIncr;
		
		public TaskFetch(FetchConfig cp_config, String bookIds, boolean isIncr) {
			this.cp_config = cp_config;
			this.bookIds = bookIds;
			this.isIncr = isIncr;
		}

		public TaskFetch(FetchConfig cp_config, List<SyncBook> bookList, boolean isIncr) {
			this.cp_config = cp_config;
			this.bookList = bookList;
			this.isIncr = isIncr;
		}

		@Override
		public TaskResult call() throws Exception {
			// Records the partner, mode and start time. params holds the batch that was handled,
			// so a logged result can be traced to its books.
			TaskResult tr = new TaskResult();
			tr.setPartnerId(cp_config.getPartnerId());
			tr.setIncr(isIncr);
			tr.setTaskTime(new Date());
			
			if(bookIds != null){
				tr.setParams(bookIds);
				try {
					// A LegionException is logged here and the result is still marked successful.
					fetchBook(cp_config, bookIds, isIncr);
				} catch (LegionException e) {
					LOGGER.error("CP[{}-{}]::服务异常:ids={}", cp_config.getPartnerId(), cp_config.couple(), bookIds);
					LOGGER.error("", e);
				}
			}else{
				// Each book is fetched on its own, so a LegionException for one book does not stop
				// the rest of the batch.
				tr.setParams(Arrays.toString(bookList.toArray()));			
				for(SyncBook sb:bookList){
					try{
						fetchBook(cp_config, sb.getId() + "", isIncr);
					}catch (LegionException e) {
						LOGGER.error("CP[{}-{}]::服务异常:{} - {} /tags={}", cp_config.getPartnerId(), cp_config.couple(), sb.getId(), sb.getName(), sb.getKeywords());
						LOGGER.error("", e);
					}
				}
			}
			
			// Success is set without checking the work above. Only an exception this method does
			// not catch prevents a result from being returned.
			tr.setSuccess(true);
			return tr;
		}
	}
}
