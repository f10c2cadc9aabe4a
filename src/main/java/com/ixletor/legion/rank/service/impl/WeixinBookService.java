/*
 * Builds BookVO display records for the Weixin pages, either from named cached shelves or from a
 * ready list of books. The two shelf methods walk each shelf's cached objects, load each book by
 * id and keep only open books. They let the shelf object's own name, text and image win over the
 * book's when those are non-empty, and one of them also requires the book to be registered as a
 * Weixin free book. getBookVO instead copies book fields directly, adds author and last-chapter
 * names, and numbers the books it keeps.
 */
package com.ixletor.legion.rank.service.impl;

import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVO;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.service.IFreeBookService;
import com.ixletor.legion.rank.service.IWeixinBookService;
import com.ixletor.legion.rank.web.vo.BookVO;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class WeixinBookService implements IWeixinBookService{
	@Resource
	private IUserService userService;
	@Resource
	private IBookService bookService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private IShelfService shelfService;
	@Resource
	private IFreeBookService freeBookService;

	/**
	 * Walks the shelves in the order given, and each shelf's cached objects in order, so the
	 * result keeps that order and a book on two shelves appears twice. Null or empty shelf names
	 * give an empty list. Only open books that existFreeBook reports for the WEIXIN type are kept.
	 */
	@Override
	public List<BookVO> getFreeBookFromShelf(String...shelfNames) {
		List<BookVO> freeBookList = new ArrayList<BookVO>();
		if(shelfNames != null && shelfNames.length > 0){
			for(String shelfName : shelfNames){
				List<ShelfProtos.ShelfProto.ShelfObject> shelfList = shelfService.getShelfObjectFromCache(shelfName);
				if(shelfList != null && shelfList.size() > 0){
					for(ShelfProtos.ShelfProto.ShelfObject so : shelfList){
						// Shelf objects with an id of zero or less carry no book and are skipped
						// before any lookup.
						if(so.getId() > 0){
							Book book = bookService.getBook(so.getId());
							if(book != null && book.isOpen()){
								boolean isExist = freeBookService.existFreeBook(book.getId(), EnumFreeBookType.WEIXIN);
								if(isExist){
									// Each display field uses the shelf object's value and falls
									// back to the book's when StringUtil.isEmpty reports it empty.
									// The chosen text then goes through WingsStrUtil.getSummary
									// before it becomes the recommendation.
									String name = StringUtil.isEmpty(so.getName())?book.getName():so.getName();
									String intro = WingsStrUtil.getSummary(StringUtil.isEmpty(so.getContent())?book.getIntroduce():so.getContent());
									String imgUrl = StringUtil.isEmpty(so.getImgUrl())?book.getIconUrlLarge():so.getImgUrl();
									UserVO author = userService.getUserVO(book.getUserId());
									// A missing author or author name becomes an empty string, so
									// the view never gets null here.
									String authorName = (author!=null && author.getName()!=null)?author.getName():"";
									BookVO vo = new BookVO();
									vo.setId(book.getId());
									vo.setName(name);
									vo.setRecommend(intro);
									vo.setIcon(imgUrl);
									vo.setAuthorName(authorName);
									freeBookList.add(vo);
								}
							}
						}
					}
				}
			}
		}
		return freeBookList;
	}

	/**
	 * Same walk and field choices as getFreeBookFromShelf but without the free-book check, so
	 * every open book on the shelves is returned.
	 */
	@Override
	public List<BookVO> getBookListFromShelf(String... shelfNames) {
		List<BookVO> bookList = new ArrayList<>();
		if(shelfNames != null && shelfNames.length > 0){
			for(String shelfName : shelfNames){
				List<ShelfProtos.ShelfProto.ShelfObject> shelfList = shelfService.getShelfObjectFromCache(shelfName);
				if(shelfList != null && shelfList.size() > 0){
					for(ShelfProtos.ShelfProto.ShelfObject so : shelfList){
						if(so.getId() > 0){
							Book book = bookService.getBook(so.getId());
							if(book != null && book.isOpen()){
								String name = StringUtil.isEmpty(so.getName())?book.getName():so.getName();
								String intro = WingsStrUtil.getSummary(StringUtil.isEmpty(so.getContent())?book.getIntroduce():so.getContent());
								String imgUrl = StringUtil.isEmpty(so.getImgUrl())?book.getIconUrlLarge():so.getImgUrl();
								UserVO author = userService.getUserVO(book.getUserId());
								String authorName = (author!=null && author.getName()!=null)?author.getName():"";
								BookVO vo = new BookVO();
								vo.setId(book.getId());
								vo.setName(name);
								vo.setRecommend(intro);
								vo.setIcon(imgUrl);
								vo.setAuthorName(authorName);
								bookList.add(vo);
							}
						}
					}
				}
			}
		}
		return bookList;
	}
	
	/**
	 * Skips null and closed books and numbers the rest from 1 in list order. The counter only
	 * moves when a book is added, so for [open A, null, open B] A gets bookSeq 1 and B gets 2.
	 */
	@Override
	public List<BookVO> getBookVO(List<Book> list) {
		List<BookVO> voList = new ArrayList<>();
		int bookSeq = 1;
		if(null != list && !list.isEmpty()){
			for(Book b : list){
				if(null != b && b.isOpen()){
					BookVO ab = new BookVO();
					User userAuThor = userService.getUser(b.getUserId());
					ab.setAuthorName(userAuThor == null ? "" : userAuThor.getName());
					ab.setId(b.getId());
					ab.setIcon(b.getImageUrlDefault());
					ab.setRecommend(b.getIntroduce());
					ab.setLastCahpterTime(b.getLastChapterTime());
					// A null last-chapter id is stored as 0 and no chapter lookup happens, so
					// lastChapterName stays unset. A lookup that finds no chapter gives an empty
					// name.
					ab.setLastChapterId(b.getLastChapterId() == null ? 0 : b.getLastChapterId());
					if(null != b.getLastChapterId()){
						Chapter c = chapterService.getChapter(b.getLastChapterId());
						ab.setLastChapterName(null == c ? "" : c.getName());
					}
					ab.setName(b.getName());
					ab.setBookSeq(bookSeq);
					ab.setUpdateTime(b.getUpdateTime());
					voList.add(ab);
					bookSeq ++;
				}
			}
		}
		return voList;
	}
}
