/*
 * Creates and maintains ScheduledOpenConfig rows for books, and repairs chapter openings that went
 * out of order. add and move both build configs through initConfig; move takes book ids from a
 * cached list and each book's per-open count from a companion key, and del removes those same
 * keys. updateNumToBeOpened and checkBroken fetch every config as one page, then either resync the
 * pending chapter count or undo openings in one volume while a later volume is still unopened.
 */
package com.ixletor.legion.audit.service;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.audit.opener.entity.ScheduledOpenConfig;
import com.ixletor.legion.audit.opener.service.impl.ScheduledOpenConfigService;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.impl.BookBaseService;
import com.ixletor.legion.writing.book.service.impl.ChapterBaseService;
import com.ixletor.legion.writing.book.service.impl.VolumeBaseService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class TempHistoryService {

	@Resource
	private IJedisCacheService jedisCacheService;
	@Resource
	private BookBaseService bookBaseService;
	@Resource
	private VolumeBaseService volumeBaseService;
	@Resource
	private ChapterBaseService chapterBaseService;
	@Resource
	private ScheduledOpenConfigService scheduledOpenConfigService;

	/**
	 * An unknown book id is ignored silently; otherwise a config built with the given per-open
	 * count is passed to addOrUpdateScheduledOpenConfig.
	 */
	public void add(int bookId, int numPerOpen) {
		Book book = bookBaseService.getBook(bookId);
		if (book != null) {
			ScheduledOpenConfig scheduledOpenConfig = initConfig(book, numPerOpen);
			scheduledOpenConfigService.addOrUpdateScheduledOpenConfig(scheduledOpenConfig);
		}
	}

	public void move() {
		// Reads the whole list, with end index Integer.MAX_VALUE, of book ids under the
		// BOOKSERVICE prefix; each id's per-open count is stored under the list key with the id
		// appended.
		List<String> list = jedisCacheService.lRange(EnumJedisPrefixType.BOOKSERVICE, "20170328", 0,
				Integer.MAX_VALUE);
		for (String bookId : list) {
			int bookIdInt = Integer.valueOf(bookId);
			Book book = bookBaseService.getBook(bookIdInt);
			if (book != null) {
				String count = jedisCacheService.get(EnumJedisPrefixType.BOOKSERVICE, "20170328" + bookId);
				// A count that is not a decimal integer makes Integer.valueOf throw
				// NumberFormatException, which ends the loop and leaves later ids unprocessed.
				int numPerOpen = Integer.valueOf(count);
				ScheduledOpenConfig scheduledOpenConfig = initConfig(book, numPerOpen);
				scheduledOpenConfigService.addOrUpdateScheduledOpenConfig(scheduledOpenConfig);
			}
		}
	}

	/**
	 * Every config built here opens once a day: a 24-hour interval, start hour 13 and at most one
	 * opening per day; the pending count is taken from the book's volumes at build time.
	 */
	private ScheduledOpenConfig initConfig(Book book, int numPerOpen) {
		ScheduledOpenConfig scheduledOpenConfig = new ScheduledOpenConfig();
		scheduledOpenConfig.setBookId(book.getId());
		scheduledOpenConfig.setCpId(book.getCpId());
		scheduledOpenConfig.setCpBookId(book.getCpBookId());
		scheduledOpenConfig.setNumPerOpen(numPerOpen);
		scheduledOpenConfig.setHourInterval(24);
		scheduledOpenConfig.setStartHour(13);
		scheduledOpenConfig.setMaxTimePerDay(1);
		scheduledOpenConfig.setNumToBeOpened(volumeBaseService.countNumToBeOpened(book.getId()));
		return scheduledOpenConfig;
	}

	public void del() {
		List<String> list = jedisCacheService.lRange(EnumJedisPrefixType.BOOKSERVICE, "20170328", 0,
				Integer.MAX_VALUE);
		for (String bookId : list) {
			jedisCacheService.del(EnumJedisPrefixType.BOOKSERVICE, "20170328" + bookId);
			String key = "20170329" + bookId;
			jedisCacheService.del(EnumJedisPrefixType.CHAPTERSERVICE, key);
		}
		jedisCacheService.del(EnumJedisPrefixType.BOOKSERVICE, "20170328");
	}

	/**
	 * Writes back only the configs whose stored pending count differs from a fresh count.
	 */
	public void updateNumToBeOpened() {
		List<ScheduledOpenConfig> scheduledOpenConfigs = scheduledOpenConfigService
				.listScheduledOpenConfig(1, Integer.MAX_VALUE);
		if (scheduledOpenConfigs != null && !scheduledOpenConfigs.isEmpty()) {
			for (ScheduledOpenConfig config : scheduledOpenConfigs) {
				int num = volumeBaseService.countNumToBeOpened(config.getBookId());
				if (num != config.getNumToBeOpened()) {
					config.setNumToBeOpened(num);
					scheduledOpenConfigService.update(config);
				}
			}
		}
	}

	public void checkBroken() {
		List<ScheduledOpenConfig> scheduledOpenConfigs = scheduledOpenConfigService
				.listScheduledOpenConfig(1, Integer.MAX_VALUE);
		if (scheduledOpenConfigs != null && !scheduledOpenConfigs.isEmpty()) {
			for (ScheduledOpenConfig config : scheduledOpenConfigs) {
				checkBroken(config);
			}
		}
	}

	/**
	 * Reverts openings in the first listed volume when a later volume is still wholly unopened.
	 * Example: volumes [A, B, C], A has an open chapter and B's chapters are all closed, so A's
	 * open chapters are closed, the book's chapters are reloaded to the cache and the pending
	 * count is recalculated. Books with fewer than three volumes, or with no chapters counted, are
	 * left as they are.
	 */
	private void checkBroken(ScheduledOpenConfig config) {
		int bookId = config.getBookId();
		int count = chapterBaseService.countChapter(bookId, (byte) 0, false);
		if (count == 0) {
			return;
		}

		ResultFilter<Volume> volumeResultFiter = volumeBaseService.listVolume(config.getBookId(), false);
		if (volumeResultFiter != null && volumeResultFiter.getItems().size() >= 3) {
			List<Volume> volumesList = volumeResultFiter.getItems();
			int volumeSize = volumesList.size();
			Volume lastVolume = volumesList.get(0);

			ResultFilter<Chapter> chapterResultFilter = chapterBaseService.listChapter(bookId, lastVolume.getId(),
					(byte) 0, true);
			if (chapterResultFilter != null && chapterResultFilter.getItems().size() > 0) {
				List<Chapter> chapterListInLastVolume = chapterResultFilter.getItems();
				if (!hasOpened(chapterListInLastVolume)) {
					return;
				}

				// Volumes with empty chapter lists are skipped; only the first non-empty one after
				// index 0 decides, and if any of its chapters is open the book is left alone.
				for (int index = 1; index < volumeSize; index++) {
					Volume volume = volumesList.get(index);

					chapterResultFilter = chapterBaseService.listChapter(bookId, volume.getId(), (byte) 0, true);
					if (chapterResultFilter != null && chapterResultFilter.getItems().size() > 0) {

						if (!hasUnOpened(chapterResultFilter.getItems())) {
							return;
						}

						for (Chapter chapter : chapterListInLastVolume) {
							if (chapter.isOpen()) {
								chapter.setOpen(false);
								chapterBaseService.updateChapter(chapter);
							}
						}
						System.out.println("修复定时发布断章问题：书籍id = " + bookId);
						bookBaseService.loadChapterToRedis(bookId);
						scheduledOpenConfigService.reCalNumToBeOpened(bookId);
						return;
					}
				}

			}
		}
	}

	/**
	 * True only when every chapter is unopened, so an empty list also yields true.
	 */
	private boolean hasUnOpened(List<Chapter> chapterList) {
		int unOpened = 0;
		for (Chapter chapter : chapterList) {
			if (!chapter.isOpen()) {
				unOpened++;
			}
		}
		if (unOpened == chapterList.size()) {
			return true;
		}
		return false;
	}

	/**
	 * True as soon as one chapter is open; an empty list yields false.
	 */
	private boolean hasOpened(List<Chapter> chapterList) {
		for (Chapter chapter : chapterList) {
			if (chapter.isOpen()) {
				return true;
			}
		}
		return false;
	}

}
