/*
 * Builds the data for a time-limited activity page from four cached shelves, and shifts the
 * free-reading periods of fixed book lists. getBookFromShelfCache reads the male, female,
 * publishing and banner shelves through IShelfService and takes a countdown deadline from the
 * banner. It turns each of the other three shelves into at most three book entries: getFreeBook
 * keeps free-listed books and getDiscountBook keeps discounted ones, and both fill blank shelf
 * text from the Book record. updateFreeTime moves the Android free-book periods of three
 * hard-coded id groups forward by two, four and six days.
 */
package com.ixletor.legion.activity.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVO;
import com.ixletor.legion.activity.controller.BookVO;
import com.ixletor.legion.activity.service.IAppActivitiesService;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.entity.Discount;
import com.ixletor.legion.manage.entity.FreeBook;
import com.ixletor.legion.manage.entity.FreeBookID;
import com.ixletor.legion.manage.service.IDiscountService;
import com.ixletor.legion.manage.service.IFreeBookService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AppActivitiesService extends BaseService implements IAppActivitiesService {

	private static final Logger LOGGER = LoggerFactory.getLogger(AppActivitiesService.class);

	@Resource
	private IShelfService shelfService;

	@Resource
	private IBookService bookService;

	@Resource
	private IUserService userService;

	@Resource
	private IFreeBookService freeBookService;

	@Resource
	private IDiscountService discountService;

	@Override
	public Map<String, Object> getBookFromShelfCache() {
		Map<String, Object> pageMap = new HashMap<String, Object>();
		byte[][] maleKey = { "activity_male_timelimit_1001".getBytes() };
		byte[][] femaleKey = { "activity_female_timelimit_1001".getBytes() };
		byte[][] chubanKey = { "activity_chuban_timelimit_1001".getBytes() };
		byte[][] banner = { "activity_banner_timelimit_1001".getBytes() };

		List<ShelfProtos.ShelfProto.Shelf> maleList = shelfService.getShelfFromCache(maleKey);
		List<ShelfProtos.ShelfProto.Shelf> femaleList = shelfService.getShelfFromCache(femaleKey);
		List<ShelfProtos.ShelfProto.Shelf> chubanList = shelfService.getShelfFromCache(chubanKey);
		List<ShelfProtos.ShelfProto.Shelf> bannerList = shelfService.getShelfFromCache(banner);
		Date limitTime = null;
		// The deadline is the name of the banner shelf's second object, in yyyy-MM-dd HH:mm:ss
		// form. If the shelf has fewer than two objects, the name is blank or parsing fails,
		// limitTime stays null and the map gets no limitTime entry.
		if (bannerList != null && !bannerList.isEmpty() && bannerList.get(0) != null && bannerList.get(0).getShelfObjectList().size() > 1) {
			String name = bannerList.get(0).getShelfObjectList().get(1).getName();
			if (null != name && !"".equals(name)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					limitTime = sdf.parse(name);
				} catch (ParseException e) {
					LOGGER.error("", e);
				}
			}
		}

		List<BookVO> femaleBookList = getFreeBook(femaleList);

		if (limitTime != null) {
			// Stored as milliseconds still to go: a deadline of 12:00:00 read at 11:59:00 gives
			// 60000, and a deadline already passed gives a negative number.
			pageMap.put("limitTime", limitTime.getTime() - System.currentTimeMillis());
		}
		// A list value is null when its shelf list is null or the first shelf has no objects, so
		// readers of the map must allow for a null list.
		pageMap.put("maleBookList", getFreeBook(maleList));
		pageMap.put("femaleBookList", femaleBookList);
		pageMap.put("chubanBookList", getDiscountBook(chubanList));
		return pageMap;
	}

	/**
	 * Walks only the first shelf's objects, in order, and stops at the next object once three
	 * entries are collected. An object is skipped when no Book exists for its id, when the book is
	 * not on the WEIXIN free list, or when the book is not open. Example: if objects 1 and 3 fail
	 * the free-list check, objects 2, 4 and 5 fill the list and object 6 ends the walk. Returns
	 * null rather than an empty list when there is nothing to walk.
	 */
	private List<BookVO> getFreeBook(List<ShelfProtos.ShelfProto.Shelf> shelfList) {
		List<BookVO> bookList = null;
		if (shelfList != null && shelfList.get(0) != null && shelfList.get(0).getShelfObjectList().size() > 0) {
			bookList = new ArrayList<BookVO>();
			for (ShelfProtos.ShelfProto.ShelfObject shelf : shelfList.get(0).getShelfObjectList()) {
				if (bookList.size() >= 3) {
					return bookList;
				}
				BookVO book = new BookVO();
				Book corrBook = bookService.getBook(shelf.getId());
				if (corrBook == null) {
					continue;
				}
				String bookName = shelf.getName();
				// The shelf's name, content and image take priority, and each falls back to the
				// book's name, introduce and small icon only when blank. Content passes through
				// transformStr before its blank check, and the chosen text is later shortened with
				// getSummary.
				String introduce = WingsStrUtil.transformStr(shelf.getContent());
				String icon = shelf.getImgUrl();
				if (bookName == null || bookName.equals("")) {
					bookName = corrBook.getName();
				}
				if (introduce == null || introduce.equals("")) {
					introduce = corrBook.getIntroduce();
				}
				if (icon == null || icon.equals("")) {
					icon = corrBook.getIconUrlSmall();
				}

				// The check uses the WEIXIN free-book type, while updateFreeTime adjusts ANDROID
				// rows, so the two do not touch the same records.
				boolean isExist = freeBookService.existFreeBook(corrBook.getId(), EnumFreeBookType.WEIXIN);
				// 如果不在免费列表，就不能做这项活动;并且书处于上架才行
				if (!isExist || (corrBook == null || !corrBook.isOpen())) {
					continue;
				}

				book.setBookId(corrBook.getId());
				book.setName(bookName);
				book.setIntroduce(WingsStrUtil.getSummary(introduce));
				book.setCover(icon);
				// A missing author gives an empty author name rather than dropping the book.
				UserVO author = userService.getUserVO(corrBook.getUserId());
				book.setAuthorName(author != null ? author.getName() : "");
				book.setAuthorId(corrBook.getUserId());
				book.setUrl(corrBook.getMurl());
				bookList.add(book);
			}
		}
		return bookList;
	}

	/**
	 * Uses the same walk, three-entry cap and field fallback as getFreeBook. The filter differs:
	 * the book must have a WEIXIN Discount record and be open.
	 */
	private List<BookVO> getDiscountBook(List<ShelfProtos.ShelfProto.Shelf> shelfList) {
		List<BookVO> bookList = null;
		if (shelfList != null && shelfList.get(0) != null && shelfList.get(0).getShelfObjectList().size() > 0) {
			bookList = new ArrayList<BookVO>();
			for (ShelfProtos.ShelfProto.ShelfObject shelf : shelfList.get(0).getShelfObjectList()) {
				if (bookList.size() >= 3) {
					return bookList;
				}
				BookVO book = new BookVO();
				Book corrBook = bookService.getBook(shelf.getId());
				if (corrBook == null) {
					continue;
				}
				String bookName = shelf.getName();
				String introduce = WingsStrUtil.transformStr(shelf.getContent());
				String icon = shelf.getImgUrl();
				if (bookName == null || bookName.equals("")) {
					bookName = corrBook.getName();
				}
				if (introduce == null || introduce.equals("")) {
					introduce = corrBook.getIntroduce();
				}
				if (icon == null || icon.equals("")) {
					icon = corrBook.getIconUrlSmall();
				}

				// 只有是折扣书才行
				Discount discount = discountService.getDiscount(corrBook.getId(), EnumFreeBookType.WEIXIN);
				// 如果不是折扣书，就不能做这项活动;并且书处于上架才行
				if (discount == null || (corrBook == null || !corrBook.isOpen())) {
					continue;
				}

				book.setBookId(corrBook.getId());
				book.setName(bookName);
				book.setIntroduce(WingsStrUtil.getSummary(introduce));
				book.setCover(icon);
				UserVO author = userService.getUserVO(corrBook.getUserId());
				book.setAuthorName(author != null ? author.getName() : "");
				book.setAuthorId(corrBook.getUserId());
				book.setUrl(corrBook.getMurl());
				bookList.add(book);
			}
		}
		return bookList;
	}

	@Override
	public void updateFreeTime() {
		// Three id groups, each with its own shift: fb1 by two days, fb2 by four and fb3 by six.
		int[] fb1 = { 9824, 4674, 9280, 9397, 9334, 9329 }, fb2 = { 9888, 4619, 9114, 9656, 9312, 9305 }, fb3 = { 9384, 9431, 8833, 105, 136, 158 };
		for (int bookId : fb1) {
			FreeBookID id = new FreeBookID();
			id.setBookId(bookId);
			// Only the ANDROID free-book row for each id is read, and ids with no such row are
			// skipped.
			id.setType(EnumFreeBookType.ANDROID.getValue());
			FreeBook fb = freeBookService.getFreeBook(id);
			if (fb != null) {
				// Begin and end move by the same amount, so the period keeps its length; 2 * 24 *
				// 60 * 60 * 1000L is 172,800,000 ms, and the L keeps the product in long
				// arithmetic. Each run adds the shift again, so two runs move fb1 by four days.
				fb.setBeginTime(new Date(fb.getBeginTime().getTime() + 2 * 24 * 60 * 60 * 1000L));
				fb.setEndTime(new Date(fb.getEndTime().getTime() + 2 * 24 * 60 * 60 * 1000L));
				freeBookService.updateFreeBook(fb);
			}
		}

		for (int bookId : fb2) {
			FreeBookID id = new FreeBookID();
			id.setBookId(bookId);
			id.setType(EnumFreeBookType.ANDROID.getValue());
			FreeBook fb = freeBookService.getFreeBook(id);
			if (fb != null) {
				// Same step as above with a four-day shift of 345,600,000 ms.
				fb.setBeginTime(new Date(fb.getBeginTime().getTime() + 4 * 24 * 60 * 60 * 1000L));
				fb.setEndTime(new Date(fb.getEndTime().getTime() + 4 * 24 * 60 * 60 * 1000L));
				freeBookService.updateFreeBook(fb);
			}
		}

		for (int bookId : fb3) {
			FreeBookID id = new FreeBookID();
			id.setBookId(bookId);
			id.setType(EnumFreeBookType.ANDROID.getValue());
			FreeBook fb = freeBookService.getFreeBook(id);
			if (fb != null) {
				// Same step with a six-day shift of 518,400,000 ms.
				fb.setBeginTime(new Date(fb.getBeginTime().getTime() + 6 * 24 * 60 * 60 * 1000L));
				fb.setEndTime(new Date(fb.getEndTime().getTime() + 6 * 24 * 60 * 60 * 1000L));
				freeBookService.updateFreeBook(fb);
			}
		}
	}
}
