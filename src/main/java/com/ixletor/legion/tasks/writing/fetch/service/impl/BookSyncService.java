/*
 * Synchronizes a partner's books into local storage: books, volumes and chapters, with incremental
 * and full modes. The public fetch methods ask fetchBooks for the books updated since a timestamp,
 * cut the list into batches of at most maxCount, and run each batch as a TaskFetch on a fixed
 * thread pool created for that call. Each task calls fetchBook, which creates or updates the book
 * record and then rebuilds its catalog from the partner data. The caller waits on every Future,
 * logs failed results, then shuts the pool down.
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
import com.ixletor.legion.tasks.writing.fetch.dto.SyncBook;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncCatalogs;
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

/**
 * 图书信息抓取:增量和全量
 */
@Service
@Deprecated
public class BookSyncService extends AbstractFetchBookService implements IBookSyncService {
	/**
	 * Shared by the caller thread and every TaskFetch worker.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(BookSyncService.class);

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
	/**
	 * Creates new partner books (saveCPBook) and updates existing ones (updateCPBook); the catalog
	 * sync in fetchBook works on the Book it returns.
	 */
	@Resource
	private IFetchBookService fetchBookService;
	/**
	 * Reorders the catalog and removes volumes left without chapters after a book's chapters are
	 * synced.
	 */
	@Resource
	private CoupleBookCustomService coupleBookCustomService;
	/**
	 * Decides the serial or finished state from the last synced chapter.
	 */
	@Resource
	private FetchBookExtendService fetchBookExtendService;
	
	/**
	 * Sends each batch as one comma-joined id string, so fetchBook gets the details of the whole
	 * batch in one call. maxCount must be positive; zero makes the division below throw
	 * ArithmeticException. The method returns true whether or not any task failed; failures only
	 * show up in the log.
	 */
	@Override
	public boolean fetch(FetchConfig config, boolean isIncr, long timestamp, int maxCount) throws LegionException {
		boolean fetchStatus = false;
		
		// 抓取开始时间
		long currentTime = System.currentTimeMillis();

		// 合作方信息
		int cp_id = config.getPartnerId();
		String cp_name = config.couple();

		// 作品列表
		List<SyncBook> ids = fetchBooks(config, timestamp, null);// 获取自timestamp后更新的作品列表
		// A null list counts as a finished run and returns true, so the caller sees no failure.
		if (ids == null) {
			LOGGER.error("CP[{}-{}]作品列表接口返回值为空", cp_id, cp_name);
			return true;
		}

		// 用于获取线程池运行状态的
		Map<String, Future<TaskResult>> taskStatus = new HashMap<String, Future<TaskResult>>();

		// 拼接作品ID
		StringBuilder idStr = new StringBuilder();
		// Ceiling division: 7 ids with maxCount 3 gives 2 + 1 = 3 batches, and lastSize is 1. An
		// empty list gives 0 batches and a pool of one idle thread.
		int threadSize = (ids.size() / maxCount) + (ids.size() % maxCount > 0 ? 1 : 0);// 线程数量
		int lastSize = ids.size() % maxCount;// 计算最后一个线程的作品运行数量

		// 创建线程池，使用FixedThreadPool创建线程池
		ExecutorService es = Executors.newFixedThreadPool(threadSize + 1);

		// 提交任务
		int threadCount = 1;
		int count = 1;
		for (int i = 0; i < ids.size(); i++) {
			SyncBook cp_book = ids.get(i);

			// count is the position inside the current batch, so a comma goes before every id
			// except the first.
			if (count > 1) {
				idStr.append(",");
			}
			idStr.append(cp_book.getId());

			// A batch is sent when it is full, or when it is the last batch and has reached
			// lastSize. Tracing 7 ids with maxCount 3: ids 1–3 and 4–6 are sent on count reaching
			// 3. On id 7, threadCount is 3 and equals threadSize, so the single leftover id is
			// sent with count 1. When the size divides evenly, lastSize is 0 and only the
			// full-batch test applies.
			if ((threadCount == threadSize && lastSize > 0 && count >= lastSize) || count >= maxCount) {// 提交任务
				Future<TaskResult> taskResult = es.submit(new TaskFetch(config, idStr.toString(), isIncr));

				taskStatus.put("Task:" + threadCount, taskResult);

				// 清空重置恢复默认值
				idStr = new StringBuilder();
				threadCount++;
				count = 1;
			} else {// 积累到指定数量
				count++;
			}
		}

		// 监控任务运行状态
		Iterator<String> iter = taskStatus.keySet().iterator();
		// Future.get blocks until each task ends, so the method returns only after every batch has
		// been processed. HashMap order decides which task is awaited first, not which finishes
		// first.
		while (iter.hasNext()) {
			String key = iter.next();

			try {
				TaskResult taskResult = taskStatus.get(key).get();

				// 打印失败的记录
				if (taskResult != null && !taskResult.isSuccess()) {
					LOGGER.error("CP[{}-{}]::Fetch.Error::{}>> {}", cp_id, cp_name, key, taskResult.toString());
				}
			} catch (ExecutionException | InterruptedException e) {
				LOGGER.error("CP[{}-{}]::Fetch.Error::{}", cp_id, cp_name, key);
				LOGGER.error("", e);
			}
		}

		// Every Future has already completed here, so shutdown only releases the idle pool
		// threads.
		if (!es.isShutdown()) {
			es.shutdown();

			LOGGER.info("CP[{}-{}]::ThreadPool.shutdown:: {}", cp_id, cp_name, es.isShutdown());
		}

		fetchStatus = true;

		LOGGER.info("CP[{}-{}]::Fetch.End::size={} takes={}ms", cp_id, cp_name, ids.size(), (System.currentTimeMillis() - currentTime));

		return fetchStatus;
	}

	/**
	 * Same flow as fetch, but each task gets a copied sublist of SyncBook objects. Each book in it
	 * is then fetched on its own, so one book's detail call covers one id.
	 */
	@Override
	public boolean fetchSingle(FetchConfig config, boolean isIncr, long timestamp, int maxCount) throws LegionException {
		boolean fetchStatus = false;
		
		// 抓取开始时间
		long currentTime = System.currentTimeMillis();

		// 合作方信息
		int cp_id = config.getPartnerId();
		String cp_name = config.couple();

		// 作品列表
		List<SyncBook> ids = fetchBooks(config, timestamp, null);// 获取自timestamp后更新的作品列表
		if (ids == null) {
			LOGGER.error("CP[{}-{}]作品列表接口返回值为空", cp_id, cp_name);
			return true;
		}

		// 用于获取线程池运行状态的
		Map<String, Future<TaskResult>> taskStatus = new HashMap<String, Future<TaskResult>>();

		// 多线程运行:根据maxCount数量切分作品集合
		int threadSize = (ids.size() / maxCount) + (ids.size() % maxCount > 0 ? 1 : 0);// 线程数量
		int lastSize = ids.size() % maxCount;// 计算最后一个线程的作品运行数量

		// 创建线程池，使用FixedThreadPool创建线程池
		ExecutorService es = Executors.newFixedThreadPool(threadSize + 1);

		// 提交任务
		for (int i = 1; i <= threadSize; i++) {
			List<SyncBook> subList = null;
			if (i < threadSize) {
				// Full batches cover [(i-1)*maxCount, i*maxCount); with 7 ids and maxCount 3,
				// batch 1 is [0,3) and batch 2 is [3,6).
				subList = new ArrayList<SyncBook>(ids.subList((i - 1) * maxCount, i * maxCount));
			} else {
				// The last batch runs to the list end, e.g. [6,7), and holds either the remainder
				// or a full maxCount.
				subList = new ArrayList<SyncBook>(ids.subList((i - 1) * maxCount, ids.size()));
			}

			// subList is always non-null at this point, so every batch is submitted.
			if (subList != null) {
				Future<TaskResult> taskResult = es.submit(new TaskFetch(config, subList, isIncr));

				taskStatus.put("ThreadTask[" + i + "]", taskResult);
			}
		}

		// 监控任务运行状态
		Iterator<String> iter = taskStatus.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();

			try {
				TaskResult taskResult = taskStatus.get(key).get();

				// 打印失败的记录
				if (taskResult != null && !taskResult.isSuccess()) {
					LOGGER.error("CP[{}-{}]::Fetch.Error::{}>> {}", cp_id, cp_name, key, taskResult.toString());
				}
			} catch (ExecutionException | InterruptedException e) {
				LOGGER.error("CP[{}-{}]::Fetch.Error::{}", cp_id, cp_name, key);
				LOGGER.error("", e);
			}
		}

		if (!es.isShutdown()) {
			es.shutdown();

			LOGGER.info("CP[{}-{}]::ThreadPool.shutdown:: {}", cp_id, cp_name, es.isShutdown());
		}

		fetchStatus = true;

		LOGGER.info("CP[{}-{}]::Fetch.End::size={} takes={}ms", cp_id, cp_name, ids.size(), (System.currentTimeMillis() - currentTime));

		return fetchStatus;
	}

	/**
	 * Syncs the book record for one partner id, but not its catalog. It returns true only when the
	 * first detail entry passes validation and is saved or updated; an empty or null detail list
	 * returns false.
	 */
	@Override
	public boolean fetchSingle(FetchConfig config, boolean isIncr, int cpBookId) throws LegionException {
		boolean fetchStatus = false;

		// 合作方信息
		int cp_id = config.getPartnerId();
		int local_id = config.getLocalId();
		String cp_name = config.couple();

		// 作品详情列表
		List<SyncBook> cp_bookList = fetchBookDetails(config, cpBookId + "", null);
		if (cp_bookList != null && cp_bookList.size() > 0) {
			SyncBook cp_book = cp_bookList.get(0);

			// 判断cp参数合法性，过滤无效作品
			if (null == cp_book || cp_book.getId() <= 0 || null == cp_book.getName() || "".equals(cp_book.getName()) || null == cp_book.getAuthor() || "".equals(cp_book.getAuthor())) {
				LOGGER.info("CP[{}-{}]::书籍信息为空:{} - {}:cp.bid={}", cp_id, cp_name);

				return fetchStatus;
			}

			// 作品唯一Id
			int cp_bookId = cp_book.getId();
			boolean finished = cp_book.getFinish() == 1;
			// Looks the book up by partner book id within the local partner id; a miss creates it,
			// a hit sends the partner data to updateCPBook.
			Book book = bookService.getCPBook(cp_bookId, local_id);
			if (book == null) {
				book = fetchBookService.saveCPBook(local_id, cp_book, finished, config.noInspect());
			} else {
				fetchBookService.updateCPBook(cp_id, cp_book);
			}
			fetchStatus = true;
		}

		return fetchStatus;
	}

	/**
	 * 图书信息列表抓取并同步至本地：书籍、卷、章节
	 * 
	 * @param config
	 *            抓取配置
	 * @param bookIds
	 *            图书列表
	 * @param isIncr
	 *            是否增量同步
	 * @throws LegionException
	 */
	private void fetchBook(FetchConfig config, String bookIds, boolean isIncr) throws LegionException {
		// 合作方信息
		int cp_id = config.getPartnerId();
		int local_id = config.getLocalId();
		String cp_name = config.couple();

		// 作品详情列表
		List<SyncBook> cp_bookList = fetchBookDetails(config, bookIds, null);
		if (cp_bookList != null && cp_bookList.size() > 0) {
			l1: for (int i = 0; i < cp_bookList.size(); i++) {
				try {
					SyncBook cp_book = cp_bookList.get(i);

					// 判断cp参数合法性，过滤无效作品
					if (null == cp_book || cp_book.getId() <= 0 || null == cp_book.getName() || "".equals(cp_book.getName()) || null == cp_book.getAuthor() || "".equals(cp_book.getAuthor())) {
						LOGGER.info("CP[{}-{}]::书籍信息为空:{} - {}:cp.bid={}", cp_id, cp_name);

						continue;
					}

					// 作品唯一Id
					int cp_bookId = cp_book.getId();
					boolean finished = cp_book.getFinish() == 1;
					Book book = bookService.getCPBook(cp_bookId, local_id);
					// A new book is saved with its finished flag taken from getFinish() == 1. An
					// existing book only gets fields repaired below, and it is written only if at
					// least one of them changed.
					if (book == null) {// 作品不存在则保存
						book = fetchBookService.saveCPBook(local_id, cp_book, finished, config.noInspect());
					} else {
						// 判断是否下架、是否完本、名称、类型、分类是否更新
						boolean isUpdate = false;

						// 1.书籍下架状态检测
						if (-1 == book.getStatus()) {
							// A taken-down book (status -1) is put back on shelf (status 0), so
							// the catalog sync below runs for it in this same pass.
							isUpdate = true;
							book.setStatus((byte) 0);
						}
						
						// 2.图书束封信息处理
						if (finished != book.isFinished()) {
							isUpdate = true;
							book.setFinished(finished);
						}

						// 2.1更新图书名称
						if (StringUtils.isBlank(book.getName())) {
							isUpdate = true;
							book.setiName(cp_book.getName());
							book.setName(cp_book.getName());
						}
						// 2.2更新图书类型:借鉴类型
						if (book.getGroup() == 0) {
							isUpdate = true;
							// A group of 0 is taken from the partner book type; an unknown type
							// falls back to the value of the enum entry for 1.
							byte group = EnumBookGroupType.getEnum(cp_book.getBookType()) == null ? EnumBookGroupType.getEnum(1).getValue() : EnumBookGroupType.getEnum(cp_book.getBookType()).getValue();
							book.setGroup(group);
						}
						// 2.3更新图书分类:借鉴分类
						if (book.getSort() == 0) {
							isUpdate = true;
							// A sort of 0 is taken from the partner category; an unknown category
							// falls back to the value of the enum entry for 0.
							int sort = EnumBookSortType.getEnum(cp_book.getCategoryId()) == null ? EnumBookSortType.getEnum(0).getValue() : EnumBookSortType.getEnum(cp_book.getCategoryId()).getValue();
							book.setiSort(sort);
							book.setSort(sort);
						}

						if (isUpdate) {
							bookService.updateCpBook(book);
						}
					}

					/*
					 * 章节信息:由于章节信息涉及卷信息同步，这里卷ID可能不唯一，所以需要做同步处理
					 */
					int timestamp = 0;// 全量更新
					// The catalog is synced only for books with status 0. Timestamp 0 requests the
					// complete catalog, and freeCount is looked up by the local book id.
					if (null != book && book.getStatus() == 0) {
						int freeCount = config.getFreeCount(book.getId());// 获取免费章节数
						List<SyncCatalogs> catalogs = fetchCatalogs(config, cp_bookId, timestamp, true, null);
						if (catalogs != null && catalogs.size() > 0) {
							int chapterConunt = 0;
							Chapter lastChapter = null;// 最后一章节
							// Collects every remote chapter id across all volumes, so local
							// chapters missing from it can be marked as taken down below.
							Map<Integer, SyncCatalogs.SyncChapter> cp_chapterMap = new HashMap<Integer, SyncCatalogs.SyncChapter>();// 远程章节集合
							for (int m = 0, volumeSize = catalogs.size(); m < volumeSize; m++) {// 目录
								SyncCatalogs catalog = catalogs.get(m);
								if (catalog != null) {
									int cp_volumeId = catalog.getVolumeId();
									String cp_volumeTitle = catalog.getVolumeTitle();
									// Volume order follows list position: the third catalog entry
									// gets sequence 3.0.
									double cp_volumeOrder = m + 1;

									if (null == cp_volumeTitle || "".equals(cp_volumeTitle)) {// 默认：正文
										cp_volumeTitle = "正文";
									}

									// 卷处理
									Volume volume = volumeService.getCPVolume(book.getId(), cp_volumeId);
									// A volume is matched by local book id plus partner volume id.
									// An existing one is overwritten with the remote title and
									// order and set back to status 0.
									if (null == volume) {
										volume = volumeService.addCPVolume(book.getId(), cp_volumeTitle, "", cp_volumeId, cp_volumeOrder);
									} else {
										volume.setCpVolumeId(cp_volumeId);
										volume.setiName(cp_volumeTitle);
										volume.setName(cp_volumeTitle);
										volume.setSequence(cp_volumeOrder);
										volume.setStatus((byte) 0);
										volumeService.updateNewVolume(volume);
									}

									List<SyncCatalogs.SyncChapter> cp_chapters = catalog.getChapters();
									if (cp_chapters != null && cp_chapters.size() > 0) {
										// 章节处理
										for (int n = 0, chapterSize = cp_chapters.size(); n < chapterSize; n++) {
											SyncCatalogs.SyncChapter cp_chapter = cp_chapters.get(n);
											// An empty chapter title, or a missing or blank
											// content further down, jumps to the next book through
											// l1. The rest of this book, including stale-chapter
											// marking, ordering, empty-volume cleanup and the
											// Redis load, is then not run.
											if (null == cp_chapter || null == cp_chapter.getChapterTitle() || "".equals(cp_chapter.getChapterTitle().trim())) {
												LOGGER.info("CP[{}-{}]::章节信息为空:{} - {}:cp.bid={}", cp_id, cp_name, book.getId(), book.getName(), cp_bookId);

												continue l1;
											}

											int cp_chapterId = cp_chapter.getChapterId();
											String cp_chapterTitle = cp_chapter.getChapterTitle();
											double cp_chapterOrder = n + 1;

											cp_chapterMap.put(cp_chapterId, cp_chapter);

											// 判断是否需要同步
											Chapter chapter = chapterService.getCPChapter(book.getId(), cp_chapterId);
											// 根据配置处理免费章节
											boolean isFree = false;
											// chapterConunt counts chapters across all volumes,
											// not per volume. With freeCount 2, the first two
											// chapters kept in catalog order are free and the rest
											// are not.
											if (chapterConunt < freeCount) {// 免费
												isFree = true;
											}
											if (null == chapter) {// 不存在则保存
												// Content is fetched only for chapters not yet
												// stored; existing chapters never have their content
												// reloaded here.
												SyncContent cp_contents = fetchContent(config, cp_bookId, cp_chapterId);// 获取章节内容
												if (null == cp_contents) {
													LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId);

													continue l1;
												}
												String cp_content = "";
												try {
													cp_content = new String(cp_contents.getContent());
												} catch (Exception e) {
													// If building a String from the content throws, the
													// same value is decoded with
													// DataConvert.unicode2String.
													cp_content = DataConvert.unicode2String(cp_contents.getContent());
												}
												if (null == cp_content || "".equals(cp_content.trim())) {
													LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId);

													continue l1;
												}

												System.out.println("CP[" + cp_id + "-" + cp_name + "]Fetch[" + book.getId() + "-" + book.getName() + "]::Chapter/Content:" + cp_chapterId + " - "
														+ cp_chapterTitle);
												// 新增章节
												chapter = chapterService.addCPChapter(book.getId(), volume.getId(), cp_chapterId, cp_chapterTitle, cp_content, cp_chapterOrder, isFree, EnumChapterType.CHAPER);
											} else {// 更新：是否免费、章节状态、所属卷、章节名称
												// For an existing chapter, it fixes the free flag,
												// puts a taken-down chapter back on shelf, moves it
												// to the current volume, and fills an empty name
												// from the trimmed remote title. It writes only when
												// something changed.
												cp_chapterTitle = trimTitle(cp_chapterTitle);// 章节标题处理
												boolean isUpdate = false;
												if(isFree != chapter.isFree()){
													isUpdate = true;
													chapter.setFree(isFree);
												}
												if(chapter.getStatus()==-1){//下架的章节上架
													isUpdate = true;
													chapter.setStatus((byte) 0);
												}
												if(volume.getId() != chapter.getVolumeId()){//章节挂错卷
													isUpdate = true;
													chapter.setVolumeId(volume.getId());
												}
												if(null != cp_chapterTitle && !"".equals(cp_chapterTitle) && (null == chapter.getiName() || "".equals(chapter.getiName()))){
													isUpdate = true;
													chapter.setiName(cp_chapterTitle);
													chapter.setName(cp_chapterTitle);
												}
												if(isUpdate){
													chapterService.updateChapter1(chapter);
												}
											}
											
											// Only chapters that exist locally advance the
											// free-chapter count and become the candidate last
											// chapter.
											if (null != chapter) {
												chapterConunt++;
												lastChapter = chapter;// 赋值
											}
										}
									}
								}
							}

							// The last chapter is the final one in catalog order, and it is passed
							// to processFinish with the book.
							if (lastChapter != null) {
								// 处理连载状态:根据是否有章节更新 以及 系统已完结的不再更新
								fetchBookExtendService.processFinish(book, lastChapter);
							}

							// 本地比远程少的章节处理 -->已下架标志
							List<Chapter> chapterList = chapterService.listAllChapterAsWriter(book.getId());
							// Chapters are marked as taken down only when the remote map is
							// non-empty. A catalog with no chapters therefore leaves every local
							// chapter as it is.
							if (chapterList != null && chapterList.size() > 0 && cp_chapterMap != null && cp_chapterMap.size() > 0) {
								for (Chapter chapter : chapterList) {
									SyncCatalogs.SyncChapter cp_chapter = cp_chapterMap.get(chapter.getCpChapterId());

									// A local chapter whose partner chapter id is not in the
									// remote catalog gets status -1 and open false.
									if (chapter != null && cp_chapter == null) {// 本地有远程没有
										LOGGER.info("CP[{}-{}]章节已下架::{} - {} / {} - {}", cp_id, cp_name, book.getId(), book.getName(), chapter.getId(), chapter.getName());

										chapter.setStatus((byte) -1);
										chapter.setOpen(false);
										chapterService.updateChapter1(chapter);
									}
								}
							}

							// 处理目录排序
							coupleBookCustomService.setCoupleCatalogsSequence(config, book, catalogs, false);

							// 清理所有没有章节的卷
							coupleBookCustomService.checkOrDeleteEmptyVolume(book.getId(), 0, true);

							// 章节存储至Redis
							chapterService.loadChapterToRedis(book.getId());
						} else {
							LOGGER.info("CP[{}-{}]::章节目录为空:{} - {}:cp.bid={}", cp_id, cp_name, book.getId(), book.getName(), cp_bookId);
						}
					}
				} catch (Exception e) {
					LOGGER.error("", e);
				}
			}
		}
	}

	/**
	 * Holds one batch, either as a comma-joined id string (from fetch) or as a list of books (from
	 * fetchSingle); exactly one of them is set by each constructor.
	 */
	private class TaskFetch implements Callable<TaskResult> {

		private FetchConfig cp_config;// 配置信息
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
			TaskResult tr = new TaskResult();
			tr.setPartnerId(cp_config.getPartnerId());
			tr.setIncr(isIncr);
			tr.setTaskTime(new Date());

			// The id-string mode fetches the whole batch with one fetchBook call.
			if (bookIds != null) {// 批量
				tr.setParams(bookIds);

				try {
					// 同步作品信息
					fetchBook(cp_config, bookIds, isIncr);
				} catch (LegionException e) {
					LOGGER.error("CP[{}-{}]::服务异常:ids={}", cp_config.getPartnerId(), cp_config.couple(), bookIds);
					LOGGER.error("", e);
				}
			} else {
				// The list mode calls fetchBook once per book, so a LegionException on one book is
				// logged and the next book still runs.
				tr.setParams(Arrays.toString(bookList.toArray()));

				for (SyncBook sb : bookList) {
					try {
						fetchBook(cp_config, sb.getId() + "", isIncr);// 抓取作品信息
					} catch (LegionException e) {
						LOGGER.error("CP[{}-{}]::服务异常:{} - {} /tags={}", cp_config.getPartnerId(), cp_config.couple(), sb.getId(), sb.getName(), sb.getKeywords());
						LOGGER.error("", e);
					}
				}
			}

			// A caught LegionException does not change this flag. Other exceptions leave call()
			// and reach the caller as an ExecutionException from Future.get.
			tr.setSuccess(true);

			return tr;
		}
	}
}
