/*
 * Keeps a book's finished flag in step with whether its last chapter is open, using a per-book
 * FetchBook marker keyed by book id. processFinish loads the book. If the book is finished but its
 * last chapter is not open, it clears the book's flag and stores a marker with finished=true and
 * that chapter's id. setBookFinished later reads such a marker and sets the book finished again.
 * In every other case an existing marker is only re-synced to the book's current flag and last
 * chapter id.
 */
package com.ixletor.legion.tasks.writing.fetch.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.tasks.writing.fetch.entity.FetchBook;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.Date;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 小说抓取扩展业务实现类
 *
 */
@Service
public class FetchBookExtendService extends BaseService{
	private final Logger logger = LoggerFactory.getLogger(FetchBookExtendService.class);
	@Resource
	private IBookService bookService;
	
	/**
	 * 根据书籍和章节状态更新完结状态
	 * 
	 * @param bookParams
	 * @param lastChapter
	 */
	public void processFinish(Book bookParams, Chapter lastChapter) {
		try {
			// Any failure from here on, including a missing book or chapter, reaches the catch
			// below.
			Book book = bookService.getBook(bookParams.getId());
			
			if(book.isFinished()){
				//原本是完结的，最后一章已开放，则同步已有的标识记录
				if(lastChapter.isOpen()){
					// Only rewrites an existing marker; it never creates one.
					updateIfExistsFetchBook(book, lastChapter);
				}else{
					//最后一章未开放，书籍暂设为未完结
					book.setFinished(false);
					
					//添加标识
					FetchBook fetchBook = new FetchBook();
					// The marker remembers that the book should be finished, while the book itself
					// is shown as unfinished.
					fetchBook.setBookId(book.getId());
					fetchBook.setLastChapterId(lastChapter.getId());
					fetchBook.setFinished(true);
					
					// The marker is saved before the book update, and both calls run inside the
					// same try block.
					saveOrUpdateFetchBook(fetchBook);
					bookService.updateCpBook(book);
				}
				
			}else{
				//如果原本就被设置了完结状态，需要更新最后章节记录及完结状态
				updateIfExistsFetchBook(book, lastChapter);
			}
		} catch (Exception e) {
			// Errors are only logged, so callers never see a failure.
			logger.error("完结状态更新异常",e);
		}
		
	}
	
	/**
	 * 如果最后章节或者完结状态有变化则更新fetchbook表
	 * 
	 * @param book
	 * @param lastChapter
	 */
	private void updateIfExistsFetchBook(Book book, Chapter lastChapter){
		FetchBook fetchBook = getFetchBook(book.getId());
		// With no marker row, nothing is written. A write happens only if the finished flag or the
		// last chapter id differs from the stored values.
		if(fetchBook != null){
			//已经存在用于标识完结状态的记录
			//完结状态与最后章节都一致,不用更新
			
			if(!(fetchBook.isFinished()!=book.isFinished() || fetchBook.getLastChapterId() != lastChapter.getId()))
				return;
			
			// The flag is copied from the book, so for an unfinished book a changed last chapter
			// resets the marker to finished=false.
			fetchBook.setLastChapterId(lastChapter.getId());
			fetchBook.setFinished(book.isFinished());
			
			updateFetchBook(fetchBook);
		}
	}
	
	/**
	 * 根据bookId查询fetchbook
	 * 
	 * @param bookId
	 * @return
	 */
	public FetchBook getFetchBook(int bookId){
		// The book id is used as the marker's primary key, so each book has at most one marker.
		FetchBook fetchBook = getObject(FetchBook.class, bookId);
		return fetchBook;
	}
	
	/**
	 * 更新书籍完结状态
	 * 
	 * @param fetchBook
	 */
	public void setBookFinished(FetchBook fetchBook){
		try {
			// Markers with finished=false are ignored.
			if(!fetchBook.isFinished()){
				return;
			}
			//未完结的，设置为完结
			Book book = bookService.getBook(fetchBook.getBookId());
			// Books that are already finished are left untouched, so repeated calls write only
			// once.
			if(!book.isFinished()){
				book.setUpdateTime(new Date());
				book.setFinished(true);
				bookService.updateCpBook(book);
				logger.info("设置书籍完结状态：bookId={}，lastChapterId={}",fetchBook.getBookId(),fetchBook.getLastChapterId());
			}
		} catch (Exception e) {
			logger.error("完结状态更新异常:{}",fetchBook,e);
		}

	}
	
	/**
	 * 更新到fetchbook表
	 * 
	 * @param fetchBook
	 */
	public void updateFetchBook(FetchBook fetchBook){
		updateObject(fetchBook);
	}
	
	/**
	 * 保存/更新到fetchbook表
	 * 
	 * @param fetchBook
	 */
	private void saveOrUpdateFetchBook(FetchBook fetchBook){
		// Inserts when no row exists; otherwise copies both fields only when one of them differs.
		FetchBook fetchBookFromDb = getFetchBook(fetchBook.getBookId());
		if(fetchBookFromDb == null){
			addObject(fetchBook);
			return;
		}
		
		if(fetchBook.isFinished()!=fetchBookFromDb.isFinished() || fetchBook.getLastChapterId() != fetchBookFromDb.getLastChapterId()){
			fetchBookFromDb.setFinished(fetchBook.isFinished());
			fetchBookFromDb.setLastChapterId(fetchBook.getLastChapterId());
			
			updateObject(fetchBookFromDb);
		}
	}
}
