package com.ixletor.legion.writing.book.service;

import com.ixletor.legion.writing.book.service.thirdpartbook.ChapterBase;
import com.ixletor.legion.writing.book.service.thirdpartbook.MotieBook;

import java.util.List;

/**
 * 合作平台书籍同步接口
 *
 */
public interface IMotieYiyunBookSynchronizationService {
	//获得书籍列表
	public List<MotieBook> getMotieBooks();
	//下载章节目录
	public List<ChapterBase> getChapterMenu(int bookId);
	//获得章节内容
	public String getChapterStr(int chapterId,int chapterOfBookId);
	//更新CP书籍
	public void updateMotieBook();
}
