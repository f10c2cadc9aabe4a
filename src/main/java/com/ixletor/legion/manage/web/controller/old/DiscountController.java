/*
 * Serves the admin pages that list, create, edit and soft-delete per-book discount records, and
 * the buyer endpoints that charge a discounted price for all of a book's unpaid fee chapters.
 * Admin handlers load Discount rows through discountService, attach or look up the Book, write an
 * operation-log entry through operateService, then redirect back to the list filtered by type and
 * group. Purchase handlers take the lowest rate among the book's currently active discounts, price
 * the unpaid chapters from the book's first fee chapter, check the balance and hand the charge to
 * discountService.batAddConsume. Two reset endpoints copy each discount's time window and first
 * fee chapter id into memcached.
 */
package com.ixletor.legion.manage.web.controller.old;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.base.web.vo.InfoVO;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.entity.Discount;
import com.ixletor.legion.manage.service.IDiscountService;
import com.ixletor.legion.money.entity.UMoney;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Relies on inherited members for session lookup (getUserVO, isLogin) and for the services used
 * below (bookService, chapterService, buyChapterService, newMoneyService, operateService,
 * spyMemcachedService).
 */
@Controller
/** 一折书 ***/
public class DiscountController extends WingsBaseController {

	private static final Logger LOGGER = LoggerFactory.getLogger(DiscountController.class);

	/**
	 * The pattern has a date immediately followed by a two-digit hour, because forms send the day
	 * and the hour as separate fields that the handlers concatenate before parsing. Handlers clone
	 * this shared instance, since SimpleDateFormat keeps mutable parse state and is not
	 * thread-safe.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH");

	@Resource
	protected IDiscountService discountService;

	/**
	 * Shows the full discount list, optionally narrowed by free-book type and by book group. A
	 * group of -1 means no group filter.
	 */
	@RequestMapping(value = "/manage/discount/list", method = RequestMethod.GET)
	public String listDiscount(@RequestParam(required = false, defaultValue = "false") boolean isAll, @RequestParam(required = false, defaultValue = "-1") byte group, @RequestParam(required = false, defaultValue = "-1") int type,
			HttpServletRequest request, Model m) {
		UserVOOld userVo = getUserVO(request);
		if (userVo == null) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		// Requests page 1 with Integer.MAX_VALUE as the page size, so every matching discount
		// comes back in one page.
		ResultFilter<Discount> result = discountService.listDiscount(0, isAll, EnumFreeBookType.getEnum(type), Integer.MAX_VALUE, 1);
		List<Discount> list = new ArrayList<Discount>(result.getItems().size());
		if (result != null && result.getItems() != null) {
			for (Discount discount : result.getItems()) {
				Book book = bookService.getBook(discount.getBookId());
				discount.setBook(bookService.getBook(discount.getBookId()));
				// Keeps the discount when no group filter is set, or when its book exists and
				// belongs to the requested group. Books that no longer resolve are dropped only
				// when a group filter is active.
				if ((group != -1 && book != null && book.getGroup() == group) || group == -1) {
					list.add(discount);
				}
			}
		}
		// Replaces the page items with the group-filtered list, so the view's "crf" holds only the
		// rows that passed.
		result.setItems(list);
		m.addAttribute("group", group);
		m.addAttribute("type", type);
		m.addAttribute("types", EnumFreeBookType.values());
		m.addAttribute("crf", result);
		return "/manage/pay/discount_list";
	}

	/**
	 * Opens the empty add form, supplying the type options.
	 */
	@RequestMapping(value = "/manage/discount/addDiscount", method = RequestMethod.GET)
	public String addDiscount(@RequestParam(required = false, defaultValue = "false") String isAgent, HttpServletRequest request, Model m) {
		UserVOOld userVo = getUserVO(request);
		if (userVo == null) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		m.addAttribute("types", EnumFreeBookType.values());
		return "/manage/pay/discount_add";
	}

	/**
	 * Soft-deletes a discount by setting its status to -1 and saving it, rather than removing the
	 * row.
	 */
	@RequestMapping(value = "/manage/discount/deleteDiscount", method = RequestMethod.GET)
	public String deleteDiscount(@RequestParam(required = false, defaultValue = "0") int id, HttpServletRequest request, Model m) {
		UserVOOld userVo = getUserVO(request);
		if (userVo == null) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		Discount discount = discountService.getDiscount(id);
		Book book = bookService.getBook(discount.getBookId());
		discount.setStatus((byte) -1);
		discountService.updateDiscount(discount);
		m.addAttribute("discount", discount);
		m.addAttribute("types", EnumFreeBookType.values());
		ResultFilter<Discount> result = discountService.listDiscount(0, true, null, 20, 1);

		// Both the log text and the redirect need the Book, so it is fetched before the status
		// change and reused here.
		SimpleDateFormat sdf = (SimpleDateFormat) DiscountController.sdf.clone();
		String content = String.format("删除一折书:[书名:%s][创建时间:%s][开始时间:%s][结束时间:%s]", book.getName(), sdf.format(discount.getCreateTime()), sdf.format(discount.getBeginTime()), sdf.format(discount.getEndTime()));
		operateService.addOperation(userVo.getId(), book.getId(), EnumObjectType.BOOK, EnumOperationType.UPDATE_DISCOUNT_BOOK, content);
		m.addAttribute("crf", result);
		// Redirects to the list with the deleted row's type and its book's group, so the admin
		// returns to the same filtered view.
		return "redirect:/manage/discount/list?type="+discount.getType()+"&group="+book.getGroup();
	}

	/**
	 * Reuses the add form, pre-filled with the stored discount, for editing.
	 */
	@RequestMapping(value = "/manage/discount/editDiscount", method = RequestMethod.GET)
	public String editDiscount(@RequestParam(required = false, defaultValue = "0") int id, HttpServletRequest request, Model m) {
		UserVOOld userVo = getUserVO(request);
		if (userVo == null) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		Discount discount = discountService.getDiscount(id);
		m.addAttribute("discount", discount);
		m.addAttribute("types", EnumFreeBookType.values());
		return "/manage/pay/discount_add";
	}

	/**
	 * Saves an edit to an existing discount, re-activating it with status 0.
	 */
	@RequestMapping(value = "/manage/discount/editDiscount", method = RequestMethod.POST)
	public String editDiscountPost(@RequestParam(required = false, defaultValue = "0") int id, @RequestParam(required = true, defaultValue = "0") int bookId, @RequestParam(required = true, defaultValue = "10") int rate,
			@RequestParam(required = true, defaultValue = "0") int type, @RequestParam(required = true, defaultValue = "false") String begin_time, @RequestParam(required = false, defaultValue = "0") String begin_hour,
			@RequestParam(required = true, defaultValue = "false") String end_time, @RequestParam(required = false, defaultValue = "0") String end_hour, HttpServletRequest request, Model m) {
		UserVOOld userVo = getUserVO(request);
		if (userVo == null) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		Book book = bookService.getBook(bookId);
		if (book == null) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		// Overwrites book, type, rate and status on the loaded record. Creation time is left
		// unchanged.
		Discount discount = discountService.getDiscount(id);
		discount.setBookId(bookId);
		discount.setType((byte) EnumFreeBookType.getEnum(type).getValue());
		discount.setRate(rate);
		discount.setStatus((byte) 0);
		SimpleDateFormat sdf = (SimpleDateFormat) DiscountController.sdf.clone();
		try {
			// An empty begin date starts the discount now. An empty end date keeps the stored end
			// time.
			if (begin_time != null && !begin_time.equals("")) {
				discount.setBeginTime(sdf.parse(begin_time + begin_hour));
			} else {
				discount.setBeginTime(new Date());
			}
			if (end_time != null && !end_time.equals("")) {
				discount.setEndTime(sdf.parse(end_time + end_hour));
			}
		} catch (ParseException e) {
			LOGGER.error("", e);
		}
		discountService.updateDiscount(discount);
		String content = String.format("修改一折书:[书名:%s][创建时间:%s][开始时间:%s][结束时间:%s]", book.getName(), sdf.format(discount.getCreateTime()), sdf.format(discount.getBeginTime()), sdf.format(discount.getEndTime()));
		operateService.addOperation(userVo.getId(), bookId, EnumObjectType.BOOK, EnumOperationType.UPDATE_DISCOUNT_BOOK, content);
		ResultFilter<Discount> result = discountService.listDiscount(0, false, null, 20, 1);
		m.addAttribute("crf", result);
		// Redirects with the submitted type and the book's group, so the list shows the edited
		// row's filter.
		return "redirect:/manage/discount/list?type="+type+"&group="+book.getGroup();
	}

	/**
	 * Creates or refreshes the discount for a (book, type) pair, so each pair has at most one
	 * record through this path.
	 */
	@RequestMapping(value = "/manage/discount/addDiscount", method = RequestMethod.POST)
	public String addDiscountPost(@RequestParam(required = true, defaultValue = "0") int id, @RequestParam(required = true, defaultValue = "0") int bookId, @RequestParam(required = true, defaultValue = "10") int rate,
			@RequestParam(required = true, defaultValue = "0") int type, @RequestParam(required = false, defaultValue = "false") String begin_time, @RequestParam(required = false, defaultValue = "false") String begin_hour,
			@RequestParam(required = false, defaultValue = "false") String end_time, @RequestParam(required = false, defaultValue = "false") String end_hour, HttpServletRequest request, Model m) {
		UserVOOld userVo = getUserVO(request);
		if (userVo == null) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		Book book = bookService.getBook(bookId);
		if (book == null) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		SimpleDateFormat sdf = (SimpleDateFormat) DiscountController.sdf.clone();
		// Looks up an existing record for the same book and type to decide between insert and
		// update.
		Discount discount = discountService.getDiscountBy(bookId, EnumFreeBookType.getEnum(type));
		if (discount == null) {
			// New record: every field is set from the request, including the creation time.
			discount = new Discount();
			discount.setCreateTime(new Date());
			discount.setBookId(bookId);
			discount.setType((byte) EnumFreeBookType.getEnum(type).getValue());
			discount.setRate(rate);
			discount.setStatus((byte) 0);
			try {
				discount.setBeginTime(sdf.parse(begin_time + begin_hour));
				discount.setEndTime(sdf.parse(end_time + end_hour));
			} catch (ParseException e) {
				LOGGER.error("", e);
				// Unlike the edit handler, a bad date here aborts with the 403 view before
				// anything is saved.
				return EnumErrorCode.ERROR_403.getValue();
			}
			discountService.addDiscount(discount);
		} else {
			// Existing record: creation time, rate, status and window are refreshed. Book and type
			// already match the lookup key.
			discount.setCreateTime(new Date());
			discount.setRate(rate);
			discount.setStatus((byte) 0);
			try {
				discount.setBeginTime(sdf.parse(begin_time + begin_hour));
				discount.setEndTime(sdf.parse(end_time + end_hour));
			} catch (ParseException e) {
				LOGGER.error("", e);
				return EnumErrorCode.ERROR_403.getValue();
			}
			discountService.updateDiscount(discount);
		}
		// Logs the raw Date values through their default toString rather than through the
		// hour-precision format.
		String content = String.format("添加一折书:[书名:%s][开始时间:%s][结束时间:%s]", book.getName(), discount.getBeginTime(), discount.getEndTime());
		operateService.addOperation(userVo.getId(), bookId, EnumObjectType.BOOK, EnumOperationType.ADD_DISCOUNT_BOOK, content);
		ResultFilter<Discount> result = discountService.listDiscount(0, false, null, 20, 1);

		m.addAttribute("crf", result);
		return "redirect:/manage/discount/list?type="+type+"&group="+book.getGroup();
	}

	/**
	 * 一折书购买
	 * 
	 * @param bookId
	 * @param request
	 * @param response
	 * @param m
	 * @return
	 */
	@RequestMapping(value = "/book/buy/discount/{bookId}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, String> bookPurchaseBuy(@PathVariable int bookId, HttpServletRequest request, HttpServletResponse response, Model m) {
		InfoVO info = new InfoVO();
		UserVOOld userVO = getUserVO(request);
		if (!isLogin(request)) {
			info.put("error", EnumExceptionInfo.ACCOUNTS_NO_LOGIN.getDesc());
			return info.toJsonData();
		}
		// Fetches up to 20 discounts for this book from page 1. With none at all, the request
		// fails before any price is computed.
		ResultFilter<Discount> filterDiscount = discountService.listDiscount(bookId, true, null, 20, 1);
		if (filterDiscount == null || filterDiscount.getItems() == null || filterDiscount.getItems().size() < 1) {
			info.put("error", EnumExceptionInfo.PAY_BONUS_INSUFFICIENT.getDesc());
			return info.toJsonData();
		} else {
			// Starts at 100 (full price), so if no discount is active now the charge is unchanged.
			int rate = 100;
			if (filterDiscount != null && filterDiscount.getItems() != null && filterDiscount.getItems().size() > 0) {
				for (Discount discount : filterDiscount.getItems()) {
					Calendar calendar = Calendar.getInstance();
					//根据rate的大小去取折扣
					if (calendar.getTime().after(discount.getBeginTime()) && calendar.getTime().before(discount.getEndTime()) && rate >= discount.getRate()) {
						rate = discount.getRate();
					}
				}
			}
			int firstFeeChapterId = getFirstFeeChapterId(bookId);
			if (!isNeedToBuy(chapterService.getChapter(firstFeeChapterId), bookService.getBook(bookId), userVO.getId())) {
			}
			// The second element of the returned array is used as the total price of the unpaid
			// chapters.
			int unPayCount[] = buyChapterService.getUnPayedChapterCountByChapter(userVO.getId(), firstFeeChapterId);
			int unPayPrice = unPayCount[1];
			// Integer division truncates. A price of 255 at rate 10 gives 255*10/100 = 25.
			int needPayMoney = unPayPrice * rate / 100;
			UMoney um = newMoneyService.getUserMoney(userVO.getId());
			// The balance is compared against getRealMoney of the discounted amount, not the raw
			// figure.
			if (um.getMoney() < WingsStrUtil.getRealMoney(needPayMoney)) {
				info.put("error", EnumExceptionInfo.PAY_BONUS_INSUFFICIENT.getDesc());
				return info.toJsonData();
			}
			try {
				// A false result is reported as a duplicate purchase. A LegionException is only
				// logged, so the response then carries neither key.
				boolean success = discountService.batAddConsume(userVO.getId(), firstFeeChapterId, needPayMoney, EnumSiteType.WEB, rate);
				if (success) {
					info.put("success", "购买成功!");
				} else {
					info.put("success", "请勿重复购买");
				}
			} catch (LegionException e) {
				LOGGER.error("", e);
			}
			return info.toJsonData();
		}
	}

	/**
	 * 一折书购买
	 * 
	 * @param bookId
	 * @param request
	 * @param response
	 * @param m
	 * @return
	 */
	@RequestMapping(value = "/m/book/buy/discount/{bookId}", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, String> bookMobilePurchaseBuy(@PathVariable int bookId, HttpServletRequest request, HttpServletResponse response, Model m) {
		InfoVO info = new InfoVO();
		UserVOOld userVO = getUserVO(request);
		if (!isLogin(request)) {
			info.put("error", EnumExceptionInfo.ACCOUNTS_NO_LOGIN.getDesc());
			return info.toJsonData();
		}
		ResultFilter<Discount> filterDiscount = discountService.listDiscount(bookId, true, null, 20, 1);
		if (filterDiscount == null || filterDiscount.getItems() == null || filterDiscount.getItems().size() < 1) {
			info.put("error", EnumExceptionInfo.PAY_BONUS_INSUFFICIENT.getDesc());
			return info.toJsonData();
		} else {
			// Starts at full price and takes the smallest rate among discounts active now, as in
			// the web handler.
			int rate = 100;
			if (filterDiscount != null && filterDiscount.getItems() != null && filterDiscount.getItems().size() > 0) {
				for (Discount discount : filterDiscount.getItems()) {
					Calendar calendar = Calendar.getInstance();
					//根据rate的大小去取折扣
					if (calendar.getTime().after(discount.getBeginTime()) && calendar.getTime().before(discount.getEndTime()) && rate >= discount.getRate()) {
						rate = discount.getRate();
					}
				}
			}
			int firstFeeChapterId = getFirstFeeChapterId(bookId);
			if (!isNeedToBuy(chapterService.getChapter(firstFeeChapterId), bookService.getBook(bookId), userVO.getId())) {
			}
			int unPayCount[] = buyChapterService.getUnPayedChapterCountByChapter(userVO.getId(), firstFeeChapterId);
			int unPayPrice = unPayCount[1];
			// Discounted total, truncated by integer division in the same way as the web handler.
			int needPayMoney = unPayPrice * rate / 100;
			UMoney um = newMoneyService.getUserMoney(userVO.getId());
			if (um.getMoney() < WingsStrUtil.getRealMoney(needPayMoney)) {
				info.put("error", EnumExceptionInfo.PAY_BONUS_INSUFFICIENT.getDesc());
				return info.toJsonData();
			}
			try {
				// false maps to the "do not buy twice" message. An exception leaves the map with
				// neither key.
				boolean success = discountService.batAddConsume(userVO.getId(), firstFeeChapterId, needPayMoney, EnumSiteType.WEB, rate);
				if (success) {
					info.put("success", "购买成功!");
				} else {
					info.put("success", "请勿重复购买");
				}
			} catch (LegionException e) {
				LOGGER.error("", e);
			}
			return info.toJsonData();
		}
	}

	/**
	 * 一折书购买
	 * 
	 * @param chapterId
	 * @param request
	 * @param response
	 * @param m
	 * @return
	 */
	@RequestMapping(value = "/chapter/buy/discount/{chapterId}", method = RequestMethod.GET)
	public String chapterPurchaseBuy(@PathVariable int chapterId, HttpServletRequest request, HttpServletResponse response, Model m) {
		UserVOOld userVO = getUserVO(request);
		if (!isLogin(request)) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		Chapter chapter = chapterService.getChapter(chapterId);
		// The chapter must exist. Its book id drives both the discount lookup and the redirect.
		int bookId = chapter.getBookId();
		ResultFilter<Discount> filterDiscount = discountService.listDiscount(bookId, true, null, 20, 1);
		if (filterDiscount == null || filterDiscount.getItems() == null || filterDiscount.getItems().size() < 1) {
			return EnumErrorCode.ERROR_403.getValue();
		} else {
			int rate = 100;
			if (filterDiscount != null && filterDiscount.getItems() != null && filterDiscount.getItems().size() > 0) {
				for (Discount discount : filterDiscount.getItems()) {
					Calendar calendar = Calendar.getInstance();
					//根据rate的大小去取折扣
					if (calendar.getTime().after(discount.getBeginTime()) && calendar.getTime().before(discount.getEndTime()) && rate >= discount.getRate()) {
						rate = discount.getRate();
					}
				}
			}
			// Always charges from the book's first fee chapter, not from the requested chapter.
			int firstFeeChapterId = getFirstFeeChapterId(bookId);
			int unPayCount[] = buyChapterService.getUnPayedChapterCountByChapter(userVO.getId(), firstFeeChapterId);
			int unPayPrice = unPayCount[1];
			int needPayMoney = unPayPrice * rate / 100;
			UMoney um = newMoneyService.getUserMoney(userVO.getId());
			if (um.getMoney() < WingsStrUtil.getRealMoney(needPayMoney)) {
				return EnumErrorCode.ERROR_403.getValue();
			}
			try {
				// The result of the consume call is ignored. The redirect below happens whether it
				// succeeded, was a repeat, or threw.
				discountService.batAddConsume(userVO.getId(), firstFeeChapterId, needPayMoney, EnumSiteType.WEB, rate);
			} catch (LegionException e) {
				LOGGER.error("", e);
			}
		}
		// Sends the reader to the mobile reading page for the requested chapter, keyed as
		// bookId_chapterId.
		return "redirect:/m/book/" + bookId + "_" + chapterId;
	}

	/**
	 * 更新缓存
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/manage/discount/reset/cache", method = RequestMethod.GET)
	public String resetDiscount(HttpServletRequest request, Model model) {
		if (!this.isLogin(request)) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		// Loads all discounts in one page, as in listDiscount, but with isAll set to false.
		ResultFilter<Discount> result = discountService.listDiscount(0, false, null, Integer.MAX_VALUE, 1);
		for (Discount discount : result.getItems()) {
			int bookId = discount.getBookId();
			int type = discount.getType();
			// Time to live is the seconds from now until the discount ends. For an already-ended
			// discount this value is negative.
			int seconds = (int) ((discount.getEndTime().getTime() - (new Date()).getTime()) / 1000);
			Map<String, Date> map = new HashMap<String, Date>(2);
			map.put("beginTime", discount.getBeginTime());
			map.put("endTime", discount.getEndTime());
			// The key appends bookId and type as text directly after the prefix. Book 12 with type
			// 3 gives "BOOK_DISCOUNT_KEY:123".
			spyMemcachedService.set("BOOK_DISCOUNT_KEY:" + bookId+type, seconds, map);
		}
		model.addAttribute("crf", result);
		model.addAttribute("types", EnumFreeBookType.values());

		return "/manage/pay/discount_list";
	}

	/**
	 * 设置一折缓存
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/manage/discount/reset/chapterid/cache", method = RequestMethod.GET)
	public String resetFeechapterid(HttpServletRequest request, Model model) {
		if (!this.isLogin(request)) {
			return EnumErrorCode.ERROR_403.getValue();
		}
		ResultFilter<Discount> result = discountService.listDiscount(0, false, null, Integer.MAX_VALUE, 1);
		for (Discount discount : result.getItems()) {
			List<Chapter> list = chapterService.listFeeChapterByBook(discount.getBookId());
			// Books with no fee chapters get no entry. The first element of the fee-chapter list
			// is taken as the first fee chapter.
			if (list != null && list.size() > 0) {
				int seconds = (int) ((discount.getEndTime().getTime() - (new Date()).getTime()) / 1000);
				// Keyed by book only, so a book with several discounts keeps whichever was
				// processed last, with that discount's expiry.
				spyMemcachedService.set("DISCOUNT_FIRST_FEE_CHAPTERID:" + discount.getBookId(), seconds, list.get(0).getId());
			}
		}
		model.addAttribute("crf", result);
		model.addAttribute("types", EnumFreeBookType.values());

		return "/manage/pay/discount_list";
	}
}
