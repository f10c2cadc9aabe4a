/*
 * Runs the timed release of chapters. scheduledOpen pages through the running ScheduledOpenConfig
 * rows and, for each, opens as many chapters as the missed opening times call for, then sends SMS
 * notices. calNumWillOpen picks each batch size, openBookWithChapter opens chapters in order
 * starting after the last opened one, and the book's own status is updated only if some chapter
 * opened. openBook(int, int[]) opens a given run of chapters the same way. The schedule state,
 * next open time and pending count, lives in ScheduledOpenConfigService.
 */
package com.ixletor.legion.audit.service.impl;

import com.ixletor.legion.audit.constant.OpenConstant;
import com.ixletor.legion.audit.opener.entity.ScheduledOpenConfig;
import com.ixletor.legion.audit.opener.service.impl.BookOpenerService;
import com.ixletor.legion.audit.opener.service.impl.ChapterOpenerService;
import com.ixletor.legion.audit.opener.service.impl.ScheduledOpenConfigService;
import com.ixletor.legion.mobile.mobile.service.IMobileCodeService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.impl.BookBaseService;
import com.ixletor.legion.writing.book.service.impl.ChapterBaseService;
import com.ixletor.legion.writing.book.service.impl.VolumeBaseService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 计划发布service
 */

@Service
public class SchedualedOpenService {
	private final Logger LOGGER = LoggerFactory.getLogger(SchedualedOpenService.class);
	/**
	 * Rows per page when listing running configs.
	 */
	private static final int PAGE_SIZE = 2000;

	@Resource
	private ScheduledOpenConfigService scheduledOpenConfigService;
	@Resource
	private BookBaseService bookBaseService;
	@Resource
	private VolumeBaseService volumeBaseService;
	@Resource
	private ChapterBaseService chapterBaseService;
	@Resource
	private BookOpenerService bookOpenerService;
	@Resource
	private ChapterOpenerService chapterOpenerService;
	@Resource
	private IMobileCodeService mobileCodeService;

	public void scheduledOpen() {
		int count = scheduledOpenConfigService.countRunningScheduledOpenConfig();
		if (count == 0) {
			LOGGER.info("定时公开书籍列表为空");
			return;
		}
		LOGGER.info("【定时公开书籍】任务开始...");
		long start = System.currentTimeMillis();

		// Rounds up: 4500 configs give 4500 / 2000 = 2 with a remainder, so 3 pages; 4000 give
		// exactly 2.
		int totalPage = count % PAGE_SIZE == 0 ? count / PAGE_SIZE : count / PAGE_SIZE + 1;
		for (int page = 1; page <= totalPage; page++) {
			List<ScheduledOpenConfig> scheduledOpenConfigList = scheduledOpenConfigService
					.listRunningScheduledOpenConfig(page, PAGE_SIZE);
			// A null or empty page is skipped rather than ending the run.
			if (scheduledOpenConfigList == null || scheduledOpenConfigList.isEmpty()) {
				continue;
			}

			for (ScheduledOpenConfig scheduledOpenConfig : scheduledOpenConfigList) {
				scheduledOpen(scheduledOpenConfig);
			}
		}
		LOGGER.info("【定时公开书籍】任务结束，总耗时{}ms...", System.currentTimeMillis() - start);
		// The notices go out after every run that found running configs, however many chapters
		// opened and whether or not some books failed.
		mobileCodeService.sendSMS("13800000001", "章节自动上线成功");
		mobileCodeService.sendSMS("13800000002", "章节自动上线成功");
		mobileCodeService.sendSMS("13800000003", "章节自动上线成功");
	}

	/**
	 * A failure for one config is logged and swallowed, so the remaining configs in the run are
	 * still processed.
	 */
	private void scheduledOpen(ScheduledOpenConfig scheduledOpenConfig) {
		try {
			Book book = bookBaseService.getBooKByCpIdAndCpBookId(scheduledOpenConfig.getCpId(),
					scheduledOpenConfig.getCpBookId());
			if (book == null) {
				LOGGER.info("cp{}书籍{}不存在", scheduledOpenConfig.getCpId(), scheduledOpenConfig.getCpBookId());
				return;
			}
			Date nowDate = new Date();
			// Catches up missed slots: the time is taken once, and each pass relies on
			// updateAfterOpen moving the next open time forward; until it passes that time, the
			// loop keeps opening batches.
			while (nowDate.after(scheduledOpenConfig.getNextOpenTime())) {
				int numWillOpen = calNumWillOpen(book, scheduledOpenConfig);
				if (numWillOpen > 0) {
					openBookWithChapter(book, numWillOpen);
				}
				scheduledOpenConfigService.updateAfterOpen(scheduledOpenConfig);
			}
			// 重新计算未发布章节数
			scheduledOpenConfigService.reCalNumToBeOpened(scheduledOpenConfig.getBookId());
		} catch (Exception e) {
			LOGGER.error("cp{}书籍{}定时公开异常", new Object[] { scheduledOpenConfig.getCpId(),
					scheduledOpenConfig.getCpBookId(), e });
		}
	}

	private void openBookWithChapter(Book book, int numChapterNeedOpen) {
		boolean isUpdateBook = false;
		Chapter preChapter = null;
		// The quota drops on each pass even when isReachable rejects the chapter; a repeated
		// chapter or no next chapter ends the batch early.
		while (numChapterNeedOpen > 0) {
			Chapter chapter = volumeBaseService.getChapterAfterLastOpened(book.getId());
			if (chapter == null) {
				break;
			}
			if (preChapter != null && preChapter.getId() == chapter.getId()) {
				break;
			}

			if (chapterOpenerService.isReachable(chapter.getId(), OpenConstant.OpenStatusEnum.OPEN)) {
				chapterOpenerService.open(chapter.getId(), OpenConstant.OpenStatusEnum.OPEN);
				chapterOpenerService.postOpen(chapter.getId(), OpenConstant.OpenStatusEnum.OPEN);// 开放后续操作
				isUpdateBook = true;
			}
			preChapter = chapter;
			numChapterNeedOpen--;
		}
		if (isUpdateBook) {
			if (bookOpenerService.isReachable(book.getId(), OpenConstant.OpenStatusEnum.OPEN)) { // 更新书籍状态
				bookOpenerService.open(book.getId(), OpenConstant.OpenStatusEnum.OPEN);
			}
			bookOpenerService.postOpen(book.getId(), OpenConstant.OpenStatusEnum.OPEN);// 更新书籍后续操作
		}
	}

	/**
	 * Fills up to the initial quota first, otherwise opens the per-open count. Example:
	 * numInitOpen 10 with 4 chapters open gives 6; with 12 open it gives numPerOpen.
	 */
	private int calNumWillOpen(Book book, ScheduledOpenConfig scheduledOpenConfig) {
		int totalOpened = chapterBaseService.countChapter(book.getId(), (byte) 0,
				OpenConstant.OpenStatusEnum.OPEN.isOpen());
		if (totalOpened < scheduledOpenConfig.getNumInitOpen()) {
			return scheduledOpenConfig.getNumInitOpen() - totalOpened;
		}
		return scheduledOpenConfig.getNumPerOpen();
	}

	/**
	 * Opens chapterIds[0] first, then keeps taking the chapter after the last opened one while its
	 * id is among chapterIds. Example: ids {5, 6, 7} open 5, 6 and 7 and stop when 8 comes next.
	 * An empty array throws ArrayIndexOutOfBoundsException.
	 */
	public void openBook(int bookId, int[] chapterIds) {
		Book book = bookBaseService.getBook(bookId);
		if (book == null) {
			return;
		}
		// Used as a set of the requested ids; the values are never read.
		Map<Integer, Integer> chapterMap = new HashMap<Integer, Integer>();
		for (int chapterId : chapterIds) {
			chapterMap.put(chapterId, 0);
		}
		Chapter chapter = chapterBaseService.getChapter(chapterIds[0]);
		boolean isUpdateBook = false;
		Chapter preChapter = null;
		while (chapter != null) {
			if (chapterOpenerService.isReachable(chapter.getId(), OpenConstant.OpenStatusEnum.OPEN)) {
				chapterOpenerService.open(chapter.getId(), OpenConstant.OpenStatusEnum.OPEN);
				chapterOpenerService.postOpen(chapter.getId(), OpenConstant.OpenStatusEnum.OPEN);// 开放后续操作
				isUpdateBook = true;
			}
			preChapter = chapter;
			chapter = volumeBaseService.getChapterAfterLastOpened(book.getId());

			if (chapter == null || chapterMap.get(chapter.getId()) == null) {
				break;
			}
			if (preChapter != null && preChapter.getId() == chapter.getId()) {
				break;
			}
		}
		// The pending count is recalculated only when some chapter actually opened.
		if (isUpdateBook) {
			if (bookOpenerService.isReachable(book.getId(), OpenConstant.OpenStatusEnum.OPEN)) { // 更新书籍状态
				bookOpenerService.open(book.getId(), OpenConstant.OpenStatusEnum.OPEN);
			}
			bookOpenerService.postOpen(book.getId(), OpenConstant.OpenStatusEnum.OPEN);// 更新书籍后续操作

			// 重新计算未发布章节数
			scheduledOpenConfigService.reCalNumToBeOpened(bookId);
		}
	}

}
