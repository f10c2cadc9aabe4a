/*
 * Maintenance endpoints that set book prices and decide which chapters are free, working through
 * bookService and chapterService from WingsBaseController. Handlers return void and never write a
 * response themselves. The per-book ones call updateBookInfo only after all chapter flags have
 * been set.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("")
public class BookInitController extends WingsBaseController {

	private final static Logger LOGGER = LoggerFactory.getLogger(BookInitController.class);
	
	@RequestMapping("/test/init/book")
	public void initBook(){
		// Works only on the book with id 25; if that book is missing, the call does nothing.
		Book book = bookService.getBook(25);
		if(null !=book){
			bookService.setPrice(book.getId(), 5);
			List<Chapter> chapterList = chapterService.listAllChapterAsWriter(book.getId());
			LOGGER.debug("chapterList==="+chapterList.size());
			if(chapterList.size()>0){
				for(int i=0;i<chapterList.size();i++){
					Chapter c = chapterList.get(i);
					// Chapters at positions 0 to 19 become free and the rest paid. A 30-chapter
					// list gives 20 free and 10 paid, while a 12-chapter list makes all of them
					// free.
					if(i>=20){
						chapterService.setFree(c.getId(), false);
					}else{
						chapterService.setFree(c.getId(), true);
					}
				}
			}
			bookService.updateBookInfo(book.getId());
			
			List<Chapter> listFeeChapterByBook = chapterService.listFeeChapterByBook(book.getId());
			LOGGER.debug("免费章节====="+listFeeChapterByBook.size());
			for(Chapter c:listFeeChapterByBook){
				LOGGER.debug("章节id===="+c.getId());
			}
			// Fetched only to log its size.
			List<Book> booksList = bookService.getBooksList(1, 20);
			LOGGER.debug("booksList====="+booksList.size());
		}
		
	}
	
	@RequestMapping("/init/book")
	public void setBookFree(){
		try {
			bookService.refreshBook();
		} catch (Exception e) {
			LOGGER.error("", e);
		}
	}

	@RequestMapping("/init/chooseBook")
	public void setBookFreeChapters(int bookId){
		Book book = bookService.getBook(bookId);
		// Acts only on a book with status 0, more than 50000 words and a group other than 3. A
		// book that fails any of these is left unchanged.
		if(null!=book && book.getStatus()==0 && book.getWords() >50000 && book.getGroup()!=3){
			bookService.setPrice(book.getId(), 5);
			List<Chapter> chapterList = chapterService.listAllChapterAsWriter(book.getId());
			if(chapterList.size()>0){
				for(int j=0;j<chapterList.size();j++){
					Chapter c = chapterList.get(j);
					if(j>=20){
						chapterService.setFree(c.getId(), false);
					}else{
						chapterService.setFree(c.getId(), true);
					}
				}
			}
			bookService.updateBookInfo(book.getId());
			LOGGER.debug("当前书籍=="+book.getId());
		}
	}

	@RequestMapping("/init/tushu")
	public void changeBookFree(){
		// Page 1 with size Integer.MAX_VALUE fetches every BOTH-group book in one list. Each book
		// is set to price 5 and not free, then saved.
		List<Book> book = bookService.getBooksList(EnumBookGroupType.BOTH,1,Integer.MAX_VALUE);
		if(null!=book && book.size() >0){
			for(Book b :book){
				b.setPrice(5);
				b.setFree(false);
				bookService.updateCpBook(b);
			}
		}
	}

	@RequestMapping("/set/bookfree")
	public void setbookFree(int bookId){
		Book book = bookService.getBook(bookId);
		if(null !=book && book.getGroup()==3){
			List<Chapter> chapterList = chapterService.listAllChapterAsWriter(book.getId());
			LOGGER.debug("章节数==="+chapterList.size());
			// Only group-3 books with four or more chapters are marked not free; nothing here
			// marks a book free.
			if(chapterList.size() >3){
				book.setFree(false);
				bookService.updateCpBook(book);
			}
		}
	}
}
