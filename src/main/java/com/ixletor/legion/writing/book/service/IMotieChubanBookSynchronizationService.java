/*
 * Declares syncing from an external book source: paged listing, a per-book chapter menu, chapter
 * text by an id pair, and an update run.
 */
package com.ixletor.legion.writing.book.service;

import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.thirdpartbook.ChapterBase;
import com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook;

import java.util.List;

/**
 * Same four signatures as IMotieBookSynchronizationService, but without the CUSTOMER_ID constant.
 */
public interface IMotieChubanBookSynchronizationService {
	// 获得墨也书籍列表
	public List<MotieBook> getMotieBooks(int pageIndex, int pageSize);

	// 获得墨也书籍章节菜单
	public List<ChapterBase> getChapterMenu(int bookId, Book book);

	// 获得墨也书籍章节内容
	public String getChapterStr(int chapterId, int chapterOfBookId);

	// 更新墨也CP书籍
	public void updateMotieBook();
}
