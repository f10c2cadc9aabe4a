/*
 * Opens each chapter that follows a book's last opened chapter, one after another, as far as the
 * opener service allows, then updates the book's own open state. Progress is tracked by
 * VolumeBaseService, not locally, so every pass asks again for the chapter after the last opened
 * one.
 */
package com.ixletor.legion.audit.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.legion.audit.constant.OpenConstant;
import com.ixletor.legion.audit.opener.service.impl.BookOpenerService;
import com.ixletor.legion.audit.opener.service.impl.ChapterOpenerService;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.impl.BookBaseService;
import com.ixletor.legion.writing.book.service.impl.ChapterBaseService;
import com.ixletor.legion.writing.book.service.impl.VolumeBaseService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class BookOpenService {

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
	private IJedisCacheService jedisCacheService;

	public void openBook(int bookId) {
		Book book = bookBaseService.getBook(bookId);
		if (book == null) {
			return;
		}
		boolean isUpdateBook = false;
		Chapter chapter = volumeBaseService.getChapterAfterLastOpened(book.getId());
		Chapter preChapter = null;
		// The loop ends when no chapter follows, or when the same chapter comes back twice in a
		// row, as happens when isReachable rejects it and nothing advanced.
		while (chapter != null) {
			if (preChapter != null && preChapter.getId() == chapter.getId()) {
				break;
			}

			if (chapterOpenerService.isReachable(chapter.getId(), OpenConstant.OpenStatusEnum.OPEN)) {
				chapterOpenerService.open(chapter.getId(), OpenConstant.OpenStatusEnum.OPEN);
				chapterOpenerService.postOpen(chapter.getId(), OpenConstant.OpenStatusEnum.OPEN);// 开放后续操作
				String key = "20170329" + chapter.getBookId();
				// Each opened chapter's id is removed from the sorted set kept for this book under
				// the CHAPTERSERVICE prefix.
				jedisCacheService.zrem(EnumJedisPrefixType.CHAPTERSERVICE, key, chapter.getId() + "");
				isUpdateBook = true;
			}
			preChapter = chapter;
			chapter = volumeBaseService.getChapterAfterLastOpened(book.getId());
		}
		// postOpen runs for the book whenever any chapter opened, even when the book itself is not
		// reachable for OPEN.
		if (isUpdateBook) {
			if (bookOpenerService.isReachable(book.getId(), OpenConstant.OpenStatusEnum.OPEN)) { // 更新书籍状态
				bookOpenerService.open(book.getId(), OpenConstant.OpenStatusEnum.OPEN);
			}
			bookOpenerService.postOpen(book.getId(), OpenConstant.OpenStatusEnum.OPEN);// 更新书籍后续操作
		}
	}

}
