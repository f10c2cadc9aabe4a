/*
 * Renders the WeChat and WAP book pages: the book detail page, the author's other works and the
 * paged chapter catalog. Each handler loads the Book first and returns the 404 view when it is
 * missing, has status -1 or is not open. It then fills the Model from the book, chapter, user,
 * attribute and shelf services and returns a view name. The catalog handler delegates to the
 * public getChapterList. That method counts the book's chapters from the volume protos, splits
 * them into page ranges and finds the page holding a given chapter.
 */
package com.ixletor.legion.writing.book.web.controller;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.base.service.impl.MobileBaseService;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;
import com.ixletor.legion.enums.EnumErrorCode;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.accounts.EnumUserNotifiAuthClientType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.utils.TDKUtil;
import com.ixletor.legion.utils.VolumeProtos;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.impl.MobileBookService;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.entity.Review;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.util.HtmlUtils;

@Controller
@RequestMapping("/wx/ixletor/book")
@Deprecated
public class WechatIxletorBookController {

	private static final Logger LOGGER = LoggerFactory.getLogger(WechatIxletorBookController.class);

    @Resource
    private MobileBaseService mobileBaseService;

	@Resource
	private MobileBookService mobileBookService;

	@Resource
	private IBookService bookService;

	@Resource
	private IUserService userService;

	@Resource
	private IObjectService objectService;

	@Resource
	private IAttributeService attributeService;

	@Resource
	private IChapterService chapterService;

	@Resource
	private IShelfService shelfService;

	/**
	 * Show book's detail
	 *
	 * @param bookId
	 *            book id
	 * @return
	 */
	@RequestMapping(value = "/{bookId}", method = RequestMethod.GET)
	public String showBookDetail(HttpServletRequest request, @PathVariable int bookId, Model model) {
		// Start time for the elapsed-time line printed just before the view is returned.
		long currentTime = new Date().getTime();

		UserVOOld userVO = mobileBaseService.getUserVO(request);
		Book book = bookService.getBook(bookId); // Get the book information
		if (book == null || book.getStatus() == -1 || !book.isOpen()) { // If the book is removed then display 404 page
			return EnumErrorCode.ERROR_404.getValue();
		}

		// Get the author's information
		UserVOOld authorVO = userService.getUserVOOld(book.getUserId());
		// Set book's attributes
		objectService.setBookAttribute(book, authorVO, true);
		// Set writing VO attributes
		objectService.setWritingVOAttribute(book, authorVO);

		// Tags are split on single spaces, so two spaces in a row give an empty entry; blank or
		// whitespace-only tags add no bookTags.
		if(book.getTags() != null && !"".equals(book.getTags().trim())){
			String[] bookTags = book.getTags().split(" ");
			model.addAttribute("bookTags", bookTags);
		}

		// Get the book's words that need to be displayed on the views
		if (book.getWords() < 10000) {
			book.setViewWords(book.getWords() + "");
		} else {
			// Counts of 10000 and above are shown in units of ten thousand, rounded half up: 15000
			// gives 1.5, rounded to "2万", while 14999 gives "1万". Below 10000 the raw count is
			// shown, so 9999 stays "9999".
			book.setViewWords((new BigDecimal(book.getWords()).divide(new BigDecimal("10000"), 0, RoundingMode.HALF_UP)).intValue() + "万");
		}

		if(book.getGroup() == EnumBookGroupType.BOTH.getValue()){
			// For books in the BOTH group an attribute value of 0 counts as unset, so the sale
			// price falls back to 500.
			int value = attributeService.getAttributeIntValue(bookId, EnumObjectType.BOOK, EnumAttributeType.CLASSIC_ZHEKOU_PRICE);
			book.setSalePrice(value == 0 ? 500 : value); // default 500
		}

		// Get last read position
		BookLastPosition booklp = mobileBookService.getBookDetailLastRead(book, userVO);
		model.addAttribute("booklp", booklp);

		// Set book's introduction
		String summary = null == book.getIntroduce() ? "" : book.getIntroduce();
		// Line breaks are removed first, and then runs of whitespace, including the ideographic
		// space U+3000, collapse to one space before HTML escaping.
		summary = summary.replaceAll("[\\n\\r]", "");
		summary = summary.replaceAll("[\\s\\u3000]+", " ");
		summary = StringUtil.replaceNBSP(HtmlUtils.htmlEscape(summary));
		model.addAttribute("summary", "　　" + summary);
		// The flag is measured on the prefixed text, so the two leading indent characters count
		// toward the 140.
		model.addAttribute("summaryMore", ("　　" + summary).length() >= 140 ? true : false);
		model.addAttribute("book", book);

		// Get book's chapter count
		VolumeProtos.VolumeProto volumeProto = chapterService.listChapterProtos(bookId);
		int chapterCount = 0;
		// Only the total matters here, so walking volumes and chapters backwards gives the same
		// count as the sum of every volume's chapter detail count.
		for (int i = volumeProto.getVolumeDetailCount() - 1; i > -1; i--) {
			VolumeProtos.VolumeProto.VolumeDetail v = volumeProto.getVolumeDetail(i);
			for (int j = v.getChapterDetailCount() - 1; j > -1; j--) {
				chapterCount++;
			}
		}
		model.addAttribute("chapterCount", chapterCount);

		// Get book's last chapter
		Chapter lastChapter = mobileBookService.getLastChapterForWx(book);
		model.addAttribute("lastChapter", lastChapter);

		// Get the availability time of a free book
		EnumFreeBookType freeBookType = null;
		EnumSiteType siteType = null;
		// A WeChat browser selects the WEIXIN free-book type and any other client the WAP type;
		// only freeBookType is passed on, to fill the free-period attributes.
		if (UserCheckerInterceptor.checkWeixinBrowser(request)) {
			freeBookType = EnumFreeBookType.WEIXIN;
			siteType = EnumSiteType.WEIXIN;
		} else {
			freeBookType = EnumFreeBookType.WAP;
			siteType = EnumSiteType.WAP;
		}
		mobileBookService.getBookDetailFreeTime(book, model, freeBookType);

		ResultFilter<Review> reviews = mobileBookService.getBookDetailReviews(book, userVO);
		model.addAttribute("reviews", reviews);

		ResultFilter<Donate> donates = mobileBookService.getBookDetailRewards(book, userVO);
		model.addAttribute("rewards", donates);

		// Get all books of the author
		List<Book> otherBooks = new ArrayList<Book>();
		ResultFilter<Book> otherBookRF = mobileBookService.getAuthorBooksFromCache(book.getId(), book.getUserId());
		// Items are copied only when the total count is positive, so otherBooks stays empty for an
		// author with no listed books.
		if (otherBookRF.getTotalCount() > 0) otherBooks.addAll(otherBookRF.getItems());

		if (!otherBooks.isEmpty()) {
			Book currentBook = null; // Used to remove the current book
			for (int i = 0; i < otherBooks.size(); i++) {
				otherBooks.get(i).setUserVO(authorVO);
				// The author's list can include the book being viewed; it is found by id and
				// removed so only other works remain. If it is absent, currentBook stays null.
				if (otherBooks.get(i).getId() == book.getId()) {
					currentBook = otherBooks.get(i);
				}
			}
			otherBooks.remove(currentBook);
		}
		model.addAttribute("otherBooksSize", otherBooks.size());
		model.addAttribute("otherBooks", otherBooks);

		// Get the book's recommendation books
		Map<String,Object> resultMap = mobileBookService.getBookDetailRecommendBook(book, 0);
		// Only the recommendedList entry of the returned map is used; the offset argument is 0.
		model.addAttribute("recommendedBooks", resultMap.get("recommendedList"));

		//tdk处理
		TDKUtil.TDK tdk = mobileBookService.getTDKOfBook(book, authorVO);
		// Unlike the catalog page, the TDK here comes from the book service and may be null, in
		// which case no title, keywords or description attributes are set.
		if(tdk!=null) {
			model.addAttribute("keywords", tdk.getKeywords());
			model.addAttribute("description", tdk.getDescription());
			model.addAttribute("title", tdk.getTitle());
		}

		// Prints the elapsed milliseconds for this request to standard output.
		System.out.println("**************************************** Time: " + (new Date().getTime() - currentTime) + "ms");
		return "/wx/ixletor/writing/book/book_detail";
	}

	/**
	 * 最多其它作品
	 *
	 * @param request
	 * @param bookId
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/{bookId}/otherbooks", method = RequestMethod.GET)
	public String getBooksOfAuthor(HttpServletRequest request, @PathVariable int bookId, Model model) {
		Book book = bookService.getBook(bookId);
		if (book == null || book.getStatus() == -1 || !book.isOpen()) { // If the book is removed then display 404 page
			return EnumErrorCode.ERROR_404.getValue();
		}

		// Get all books of the author
		ResultFilter<Book> otherBooks = mobileBookService.getAuthorBooksFromCache(book.getId(), book.getUserId());
		UserVOOld author = userService.getUserVOOld(book.getUserId());
		// Each listed book gets the author VO, so the view shows the author for every item; the
		// ResultFilter is added to the model even when it is null or empty.
		if (otherBooks != null && otherBooks.getTotalCount() > 0) {
			List<Book> list = otherBooks.getItems();
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setUserVO(author);
			}
		}
		model.addAttribute("otherBooks", otherBooks);
		return "/wx/ixletor/writing/book/book_others";
	}

	/**
	 * Book catalogs. The optimizing logic is suitable for book catalogs page.
	 *
	 * @param request
	 * @param bookId
	 *            Book id.
	 * @param pageSize
	 *            How many items to display on the views
	 * @param page
	 * @return
	 */
	@RequestMapping(value = "/{bookId}/catalogs", method = RequestMethod.GET)
	public String getCatalogs(HttpServletRequest request, @PathVariable int bookId, Model model, @RequestParam(required = false, defaultValue = "true") boolean isAsc,
			@RequestParam(required = false, defaultValue = "20") int pageSize, @RequestParam(required = false, defaultValue = "1") int page,
			@RequestParam(required = false, defaultValue = "0") int chapterId) {
		// The catalog page always passes the ANDROID client type to getChapterList.
		return getChapterList(bookId, chapterId, isAsc, page, pageSize, request, model, EnumUserNotifiAuthClientType.ANDROID);
	}

	/**
	 * Shared catalog builder that finds which page holds chapterId and builds the page ranges in
	 * the requested order. It returns the 404 view for a hidden book and the user error view when
	 * the author is not alive.
	 */
	public String getChapterList(int bookId, int chapterId, boolean isAsc, int page, int pageSize, HttpServletRequest request, Model model,
			EnumUserNotifiAuthClientType type) {
		// A page size below 1 would make the division and modulo below fail, so it falls back to
		// 20.
		if (pageSize < 1) { // Fall back to the default page size
			pageSize = 20;
		}
		Book book = bookService.getBook(bookId);
		if (book == null || book.getStatus() == -1 || !book.isOpen()) { // If the book is removed then display 404 page
			return EnumErrorCode.ERROR_404.getValue();
		}
		UserVOOld userVO = mobileBaseService.getUserVO(request);

		// Get author's information
		UserVOOld authorVO = userService.getUserVOOld(book.getUserId());
		if (!mobileBaseService.isUserAlive(authorVO)) { // If the author is not alive then display the user error page
			return EnumErrorCode.ERROR_USER.getValue();
		}

		// Book attributes are set here with the viewer's VO rather than the author's.
		objectService.setBookAttribute(book, userVO, true);

		int defaultPosition = 1;
		boolean defaultFlag = true;
		VolumeProtos.VolumeProto volumeProto = chapterService.listChapterProtos(bookId);

		int count = 0;
		// Chapters are walked from the last one back. defaultPosition counts the chapters seen
		// before chapterId, starting from 1, so it is the target's position counted from the end.
		// With no match, as for the default chapterId 0, it ends at count + 1.
		for (int i = volumeProto.getVolumeDetailCount() - 1; i > -1; i--) {
			VolumeProtos.VolumeProto.VolumeDetail v = volumeProto.getVolumeDetail(i);
			for (int j = v.getChapterDetailCount() - 1; j > -1; j--) {
				if (chapterId == v.getChapterDetail(j).getChapterId()) defaultFlag = false;
				if (defaultFlag) defaultPosition++;
				count++;
			}
		}

		ResultFilter<Object> resultFilter = new ResultFilter<Object>(count, pageSize, page);
		model.addAttribute("rfList", resultFilter);

		// Both values are ceiling divisions. Example: count 45 and pageSize 20 give totalPage 3,
		// and defaultPosition 46 (no match) gives defaultPage 3.
		int defaultPage = ((defaultPosition / pageSize) + ((defaultPosition % pageSize) > 0 ? 1 : 0));
		int totalPage = ((count / pageSize) + ((count % pageSize) > 0 ? 1 : 0));
		int[][] catalogsArr = new int[totalPage][2];
		// Each row holds the first and last chapter number of one page; the last page ends at the
		// remainder. For 45 chapters at 20 per page the rows are [1,20], [21,40] and [41,45]. A
		// count of 0 gives no rows.
		for (int i = 0; i < totalPage; i++) {
			catalogsArr[i][0] = i * pageSize + 1;
			if (i == totalPage - 1) catalogsArr[i][1] = i * pageSize + (count % pageSize == 0 ? pageSize : count % pageSize);
			else catalogsArr[i][1] = (i + 1) * pageSize;
		}

		if (!isAsc) {
			// For descending order, the page index is mirrored. For example, totalPage 3 and
			// defaultPage 1 give 3, and defaultPage equal to totalPage gives 1.
			defaultPage = totalPage - defaultPage + 1;
			// Each pass shifts rows 0 to i-1 down one slot and puts row i at the front, which
			// reverses the array: [A,B,C] becomes [B,A,C] and then [C,B,A].
			for (int i = 0; i < catalogsArr.length; i++) {
				int[] temp = catalogsArr[i];
				for (int j = i; j > 0; j--) {
					catalogsArr[j] = catalogsArr[j - 1];
				}
				catalogsArr[0] = temp;
			}
		}
		model.addAttribute("catalogs", catalogsArr);
		// A book with no chapters, read in descending order, gets defaultPage 0 - 1 + 1 = 0, so
		// the page is clamped to 1.
		model.addAttribute("defaultPage", defaultPage > 0 ? defaultPage : 1);

		//tdk处理
		byte[][] fields = {"WEB_SITE_TDK_INF_MOBILE_CHAPTER".getBytes()};
		List<ShelfProtos.ShelfProto.Shelf> slist = shelfService.getShelfFromCache(fields);
		TDKUtil tdkUtil = new TDKUtil();
		tdkUtil.addPAndV(TDKUtil.Placeholder.AUTHOR_NAME, authorVO.getName());
		tdkUtil.addPAndV(TDKUtil.Placeholder.BOOK_NAME, book.getName());
		// The first-chapter placeholder is filled with an empty string, while the author, book and
		// sort names come from the loaded book.
		tdkUtil.addPAndV(TDKUtil.Placeholder.FIRST_CHAPTER_NAME, "");
		tdkUtil.addPAndV(TDKUtil.Placeholder.SORT_NAME, book.getEnumBookSortType().getDesc());
		TDKUtil.TDK tdk = tdkUtil.getTDK(slist);
		model.addAttribute("keywords", tdk.getKeywords());
		model.addAttribute("description", tdk.getDescription());
		model.addAttribute("title", tdk.getTitle());

		model.addAttribute("book", book);
		model.addAttribute("isAsc", isAsc);
		model.addAttribute("page", page);

		mobileBaseService.setCatalogPageRecommendBook(book, model);
		return "/wx/ixletor/writing/chapter/chapter_list";
	}
}
