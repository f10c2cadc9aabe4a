package com.ixletor.legion.tasks.writing.fetch.service.impl;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.tasks.writing.fetch.core.DataConvert;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncBook;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncCatalogs;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncCatalogs.SyncChapter;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncContent;
import com.ixletor.legion.tasks.writing.fetch.service.AbstractFetchBookService;
import com.ixletor.legion.tasks.writing.fetch.service.FetchConfig;
import com.ixletor.legion.tasks.writing.fetch.service.IFetchBookService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IVolumeService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 17K小说网的作品同步：作品信息、卷和章节(新章节连内容一起抓)
 */
@Service
public class ChineseAll17KSyncService extends AbstractFetchBookService {

	private static final Logger LOGGER = LoggerFactory.getLogger(ChineseAll17KSyncService.class);

	@Resource
	private IBookService bookService;
	@Resource
	private IVolumeService volumeService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private IFetchBookService fetchBookService;
	@Resource
	private CoupleBookCustomService coupleBookCustomService;

	/**
	 * 按合作方作品编号抓取一本书(作品信息+目录+新章节内容)
	 */
	public boolean fetchSingle(FetchConfig config, boolean isIncr, int cpBookId) throws LegionException {
		int cp_id = config.getPartnerId();
		int local_id = config.getLocalId();
		String cp_name = config.couple();
		List<SyncBook> cp_bookList = fetchBookDetails(config, cpBookId + "", null);
		if (cp_bookList == null || cp_bookList.isEmpty() || null == cp_bookList.get(0)) {
			LOGGER.info("CP[{}-{}]::书籍信息为空:cp.bid={}", cp_id, cp_name, cpBookId);
			return false;
		}
		SyncBook cp_book = cp_bookList.get(0);
		if (cp_book.getId() <= 0 || StringUtils.isBlank(cp_book.getName()) || StringUtils.isBlank(cp_book.getAuthor())) {
			LOGGER.info("CP[{}-{}]::书籍信息为空:cp.bid={}", cp_id, cp_name, cpBookId);
			return false;
		}
		cp_book.setIntro(filterContent(cp_book.getIntro()));
		cp_book.setRecommend(filterContent(cp_book.getRecommend()));
		boolean finished = cp_book.getFinish() == 1;
		Book book = bookService.getCPBook(cp_book.getId(), local_id);
		if (book == null) {
			book = fetchBookService.saveCPBook(local_id, cp_book, finished, config.noInspect());
		} else if (-1 == book.getStatus()) {
			// 下架作品不更新
			return false;
		} else {
			fetchBookService.updateCPBook(cp_id, cp_book);
		}
		if (null == book) {
			return false;
		}
		return syncCatalogs(config, book, cp_book.getId(), false);
	}

	/**
	 * 按本地作品编号重新同步目录；overwrite为true时已有章节的标题和内容用合作方的覆盖
	 */
	public boolean fetchBook(FetchConfig config, int bookId, boolean overwrite) throws LegionException {
		Book book = bookService.getBook(bookId);
		if (null == book || book.getCpBookId() <= 0) {
			return false;
		}
		return syncCatalogs(config, book, book.getCpBookId(), overwrite);
	}

	private boolean syncCatalogs(FetchConfig config, Book book, int cp_bookId, boolean overwrite) throws LegionException {
		int cp_id = config.getPartnerId();
		String cp_name = config.couple();
		List<SyncCatalogs> catalogs = fetchCatalogs(config, cp_bookId, 0, true, null);
		if (catalogs == null || catalogs.isEmpty()) {
			LOGGER.info("CP[{}-{}]::章节目录为空:{} - {}:cp.bid={}", new Object[] { cp_id, cp_name, book.getId(), book.getName(), cp_bookId });
			return false;
		}
		int freeCount = config.getFreeCount(book.getId());
		int chapterCount = 0;
		for (int m = 0; m < catalogs.size(); m++) {
			SyncCatalogs catalog = catalogs.get(m);
			if (null == catalog) {
				continue;
			}
			String cp_volumeTitle = StringUtils.isBlank(catalog.getVolumeTitle()) ? "正文" : catalog.getVolumeTitle();
			double cp_volumeOrder = m + 1;
			Volume volume = volumeService.getCPVolume(book.getId(), catalog.getVolumeId());
			if (null == volume) {
				volume = volumeService.addCPVolume(book.getId(), cp_volumeTitle, "", catalog.getVolumeId(), cp_volumeOrder);
			}
			List<SyncChapter> cp_chapters = catalog.getChapters();
			if (null == cp_chapters) {
				continue;
			}
			for (int n = 0; n < cp_chapters.size(); n++) {
				SyncChapter cp_chapter = cp_chapters.get(n);
				if (null == cp_chapter || StringUtils.isBlank(cp_chapter.getChapterTitle())) {
					LOGGER.info("CP[{}-{}]::章节信息为空:{} - {}:cp.bid={}", new Object[] { cp_id, cp_name, book.getId(), book.getName(), cp_bookId });
					return false;
				}
				int cp_chapterId = cp_chapter.getChapterId();
				String cp_chapterTitle = trimTitle(cp_chapter.getChapterTitle());
				boolean isFree = chapterCount < freeCount;
				Chapter chapter = chapterService.getCPChapter(book.getId(), cp_chapterId);
				if (null == chapter || overwrite) {
					String cp_content = fetchChapterContent(config, cp_bookId, cp_chapterId);
					if (StringUtils.isBlank(cp_content)) {
						LOGGER.info("CP[{}-{}]::章节内容为空:{}:cp.bid={} cp.cid={}", new Object[] { cp_id, cp_name, cp_chapterTitle, cp_bookId, cp_chapterId });
						return false;
					}
					if (null == chapter) {
						chapter = chapterService.addCPChapter(book.getId(), volume.getId(), cp_chapterId, cp_chapterTitle, cp_content, n + 1, isFree, EnumChapterType.CHAPER);
					} else {
						chapterService.updateChapter(chapter.getId(), cp_chapterTitle, cp_content, EnumChapterType.CHAPER);
					}
				}
				if (null != chapter) {
					chapterCount++;
				}
			}
		}
		coupleBookCustomService.setCoupleCatalogsSequence(config, book, catalogs, false);
		chapterService.loadChapterToRedis(book.getId());
		return true;
	}

	private String fetchChapterContent(FetchConfig config, int cp_bookId, int cp_chapterId) {
		SyncContent cp_contents = fetchContent(config, cp_bookId, cp_chapterId);
		if (null == cp_contents || null == cp_contents.getContent()) {
			return null;
		}
		return filterContent(DataConvert.unicode2String(cp_contents.getContent()));
	}
}
