/*
 * Manages the lifecycle of Book entities: creating author and content-provider books, editing
 * them, moving them through inspection into the open state, soft-deleting them, and answering many
 * list and count queries built either with the BaseService expression helpers or with HQL strings.
 * Author edits go into staged fields (iName, iRecommend, iIntroduce, iSort, iIcon), and the
 * private openBook copies them to the public fields when a book passes inspection or skips it.
 * Most writes that change a book's visibility go through the private updateBook(Book). That method
 * stamps the update time, saves the book, reloads the chapter cache, refreshes the author's
 * open-book count attribute and queues a search index task. Lighter setters call updateObject
 * directly and skip those side effects. Batch jobs, search-result mapping, shelf building for the
 * Redis-backed shelf service and recommendation paging are layered on the same book lookups.
 */
package com.ixletor.legion.writing.book.service.impl;

import com.ixletor.framework.aop.Time;
import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.Jaskson;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserStaff;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IImageService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.attribute.service.IObjectTagService;
import com.ixletor.legion.enums.EnumContractPayType;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumInviteType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.accounts.EnumStaffPosition;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.money.EnumPayLogType;
import com.ixletor.legion.enums.writing.EnumApplyType;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookGradeType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.enums.writing.EnumChapterType;
import com.ixletor.legion.enums.writing.EnumContractStatus;
import com.ixletor.legion.manage.entity.Apply;
import com.ixletor.legion.manage.entity.Inspection;
import com.ixletor.legion.manage.service.IEventService;
import com.ixletor.legion.manage.service.IInspectService;
import com.ixletor.legion.manage.service.IOperateService;
import com.ixletor.legion.manage.service.IPageContentService;
import com.ixletor.legion.manage.service.ISearchService;
import com.ixletor.legion.manage.web.vo.BookListVo;
import com.ixletor.legion.money.service.IMonthPayService;
import com.ixletor.legion.money.service.IObjectRefundV2Service;
import com.ixletor.legion.open.service.IBookBatchService;
import com.ixletor.legion.search.service.OpenSearchService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.BookIcon;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.entity.Volume;
import com.ixletor.legion.writing.book.service.IApplyService;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.IContentService;
import com.ixletor.legion.writing.book.service.IVolumeService;
import com.ixletor.legion.writing.review.service.IBookAwaitService;
import com.ixletor.legion.writing.review.service.IJedisFollowService;
import com.ixletor.legion.writing.review.service.IMessageService;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

import weibo4j.org.json.JSONArray;
import weibo4j.org.json.JSONException;
import weibo4j.org.json.JSONObject;

@Service("bookService")
public class BookService extends BaseService implements IBookService {
	private static final Logger LOGGER = LoggerFactory.getLogger(BookService.class);

	@Resource
	private IEventService eventService;
	@Resource
	private IMessageService messageService;
	@Resource
	private IAttributeService attributeService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private ISearchService searchService;
	@Resource
	private IImageService imageService;
	@Resource
	private IObjectTagService objectTagService;
	@Resource
	private IOperateService operateService;
	@Resource
	private IObjectService objectService;
	@Resource
	private IApplyService applyService;
	@Resource
	private IUserService userService;
	@Resource
	private IPageContentService pageContentService;
	@Resource
	private IMonthPayService monthPayService;
	@Resource
	private IVolumeService volumeService;
	@Resource
	private IContentService contentService;
	@Resource
	private IJedisFollowService jedisFollowService;
	@Resource
	private IInspectService inspectService;
	@Resource
	private IBookAwaitService bookAwaitService;
	@Resource
	private IShelfService shelfService;
	@Resource
	private IJedisCacheService jedisCacheService;
	@Resource
	private IObjectRefundV2Service objectRefundV2Service;
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	@Resource
	private IBookBatchService bookBatchService;
	@Resource
	private OpenSearchService openSearchService;

	private static int OCS_EXPIRE_TIME = 30;
	public static final String USER_HAS_APP_BOOK = "USER_HAS_APP_BOOK_";

	/**
	 * DateUtil.getDateyyyyMMdd() gives an eight-digit yyyyMMdd string. Dropping its first two
	 * characters leaves yyMMdd, which is parsed into the six-digit int stored as the attribute's
	 * integer value next to the string. All three WeChat setters store their values under the
	 * BOOK_NAME_IN_ZYQ object type and differ only in the attribute type.
	 */
	@Override
	public void setWeixinName(int bookId, String zqyName) {
		String date = DateUtil.getDateyyyyMMdd().substring(2);
		attributeService.setAttribute(bookId, EnumObjectType.BOOK_NAME_IN_ZYQ, EnumAttributeType.BOOK_NAME_IN_ZYQ, Integer.parseInt(date), zqyName);
	}

	@Override
	public void setWeixinImgUrl(int bookId, String imgUrl) {
		String date = DateUtil.getDateyyyyMMdd().substring(2);
		attributeService.setAttribute(bookId, EnumObjectType.BOOK_NAME_IN_ZYQ, EnumAttributeType.BOOK_IMGURL_IN_WEIXIN, Integer.parseInt(date), imgUrl);
	}

	@Override
	public void setWeiXinIntroduce(int bookId, String introduce) {
		String date = DateUtil.getDateyyyyMMdd().substring(2);
		attributeService.setAttribute(bookId, EnumObjectType.BOOK_NAME_IN_ZYQ, EnumAttributeType.BOOK_INTRODUCE_IN_WEIXIN, Integer.parseInt(date), introduce);
	}

	@Override
	public void init() {
	}

	/**
	 * Creates a free, closed, unpriced book owned by userId, then hands the author's text fields
	 * to updateBook(int, ...), which needs the generated id. That is why addObject must run first.
	 * A tag string with more than five tags throws before anything is saved. updateBook throws for
	 * a null sort after the row already exists.
	 */
	@Override
	public Book addBook(int userId, String name, String iconTempFile, boolean publication, boolean first, String recommend, String introduce, String tags, EnumBookSortType sort, EnumBookGroupType group, String coauthor) throws LegionException {
		Book b = new Book();

		b.setUserId(userId);
		b.setInspectStatus(EnumInspectStatus.NORMAL.getValue());
		b.setCreateTime(new Date());
		b.setPrice(0);
		b.setFree(true);
		b.setIcon(0);
		b.setiFirst(false);
		b.setOpen(false);
		b.setNoInspect(false);
		// isTagsQualified either throws or returns true, so the tags are stored whenever they pass
		// the five-tag limit.
		if (tags != null) {
			if (isTagsQualified(tags)) {
				b.setTags(tags);
			}
		}

		this.addObject(b);

		this.updateBook(b.getId(), name, false, iconTempFile, publication, first, recommend, introduce, tags, sort, group);
		return b;
	}

	/**
	 * Content-provider variant: priced at 5 and not free from the start, and it carries the
	 * provider's own ids. The caller's noInspect flag is set before saving. When it is true, the
	 * updateBook call below goes straight through inspectOpen, so the book opens immediately
	 * instead of waiting for inspection. Publication is always passed as false.
	 */
	@Override
	public Book createCpBook(int cpId, int cpBookId, int userId, String name, String iconTempFile, boolean first, String recommend, String introduce, String tags, EnumBookSortType sort, EnumBookGroupType group, String coauthor, boolean finished, boolean noInspect) throws LegionException {
		Book b = new Book();

		b.setUserId(userId);
		b.setInspectStatus(EnumInspectStatus.NORMAL.getValue());
		b.setCreateTime(new Date());
		b.setPrice(5);
		b.setFree(false);
		b.setIcon(0);
		b.setFinished(finished);
		b.setiFirst(false);
		b.setOpen(false);
		b.setNoInspect(noInspect);
		if (tags != null) {
			if (isTagsQualified(tags)) {
				b.setTags(tags);
			}
		}

		b.setCpId(cpId);
		b.setCpBookId(cpBookId);

		this.addObject(b);

		this.updateBook(b.getId(), name, false, iconTempFile, false, first, recommend, introduce, tags, sort, group);
		return b;
	}

	/**
	 * Builds a normal author book through addBook, binds it to the provider's batch, then
	 * overwrites both the public and the staged fields directly and marks it open and exempt from
	 * inspection. It is saved through the private updateBook so caches, author counts and the
	 * search index see the open state. sort and group must be non-null, because both are
	 * dereferenced through getValue.
	 */
	@Override
	public Book addCPBook(int cpId, int cpBookId, int userId, String name, String iconTempFile, boolean publication, boolean first, String recommend, String introduce, String tags, EnumBookSortType sort, EnumBookGroupType group, String coauthor, boolean finished) throws LegionException {
		Book addBook = addBook(userId, name, iconTempFile, publication, first, recommend, introduce, tags, sort, group, coauthor);

		bookBatchService.bindBatchForMtCPs(cpId, addBook.getId());

		addBook.setCpId(cpId);
		addBook.setCpBookId(cpBookId);
		addBook.setOpen(true);
		addBook.setNoInspect(true);

		addBook.setiIntroduce(introduce);
		addBook.setiRecommend(recommend);
		addBook.setIntroduce(introduce);
		addBook.setRecommend(recommend);

		addBook.setName(name);
		addBook.setiName(name);
		addBook.setSort(sort.getValue());
		addBook.setGroup(group.getValue());
		addBook.setFinished(finished);
		addBook.setPrice(5);
		addBook.setFree(false);

		updateBook(addBook);

		return addBook;
	}

	/**
	 * Stores the author's edits in the staged fields and decides the inspection outcome. The book
	 * must exist and sort must be non-null, otherwise LegionException BOOK_ADD_SORT_ERROR is
	 * thrown. group is dereferenced too. The open flag only ever turns on here: the stored value
	 * is open OR the current value, so an open book stays open.
	 */
	@Override
	public void updateBook(int bookId, String name, boolean open, String iconTempFile, boolean publication, boolean first, String recommend, String introduce, String tags, EnumBookSortType sort, EnumBookGroupType group) throws LegionException {
		Book b = getBook(bookId);

		if (sort == null) {
			throw new LegionException(EnumExceptionInfo.BOOK_ADD_SORT_ERROR);
		}

		// Names are cut to 20 characters and recommendations to 140. For example, a 25-character
		// name keeps its first 20. A null name or recommend leaves the staged value unchanged.
		// introduce, by contrast, is always overwritten, even with null.
		if (name != null) {
			b.setiName(name.length() <= 20 ? name : name.substring(0, 20));
		}
		if (recommend != null) {
			b.setiRecommend(recommend.length() <= 140 ? recommend : recommend.substring(0, 140));
		}
		if (tags != null) {
			if (isTagsQualified(tags)) {
				b.setTags(tags);
			}
		}

		b.setiPublication(publication);
		b.setiFirst(first);
		b.setiIntroduce(introduce);
		b.setiSort(sort.getValue());
		b.setGroup(group.getValue());

		b.setOpen(open || b.isOpen());

		if (iconTempFile != null && iconTempFile.length() > 0) {
			// 封面不在此处处理
		}

		if (b.isOpen()) {// 如果书本是open的，那意味着当前iName是审核通过的newName或者已经被强制通过.
			open = true;
		}

		// Books exempt from inspection are published at once: inspectOpen copies the staged fields
		// to the public ones, marks the status PASS, saves, and adds the publish event. The method
		// then returns without registering an inspection task.
		if (b.isNoInspect()) {
			b.setInspectNeed(true);
			inspectOpen(b);
			return;
		}

		// Inspected books get an inspection task and WAIT status, except when the book is or has
		// just become open, which turns the status into PASS. The public fields are not copied on
		// this path.
		inspectService.setInspect(b.getId(), EnumObjectType.BOOK, b.getUserId());
		b.setInspectNeed(true);
		b.setInspectStatus(EnumInspectStatus.WAIT.getValue());
		if (open) {
			b.setInspectStatus(EnumInspectStatus.PASS.getValue());
		}
		this.updateBook(b);
	}

	/**
	 * Writes the introduction to both the staged and public fields and saves with updateObject
	 * only. There is no inspection, chapter cache reload, author count refresh or search task.
	 */
	@Override
	public void updateBook(int bookId, String introduce) {
		Book book = getBook(bookId);
		book.setIntroduce(introduce);
		book.setiIntroduce(introduce);
		this.updateObject(book);
	}

	/**
	 * Same direct write as the introduction overload, for the recommendation text.
	 */
	@Override
	public void updateRecommend(int bookId, String recommend) {
		Book book = getBook(bookId);
		book.setRecommend(recommend);
		book.setiRecommend(recommend);
		this.updateObject(book);
	}

	/**
	 * Splits with WingsStrUtil.splitTags and rejects more than five tags with
	 * BOOK_TAG_LENGTH_OVER. Any count up to five, including zero, yields true, so the limit is
	 * enforced only by the exception.
	 */
	private boolean isTagsQualified(String tagStr) throws LegionException {
		String[] tags = WingsStrUtil.splitTags(tagStr);
		if (tags.length > 5) {
			throw new LegionException(EnumExceptionInfo.BOOK_TAG_LENGTH_OVER);
		}
		return true;
	}

	/**
	 * Soft delete: status -1 is saved through the private updateBook, so the author's open-book
	 * count and the search index are refreshed. A pending (WAIT) inspection is cancelled
	 * afterwards. Returns false only when the book does not exist. Open books can be deleted here
	 * and their events are left in place, unlike the editor overload delBook(int, int).
	 */
	@Override
	public boolean delBook(int bookId) {
		Book b = getBook(bookId);
		if (b == null) {
			return false;
		}
		b.setStatus((byte) -1);
		updateBook(b);

		if (b.getInspectStatus() == EnumInspectStatus.WAIT.getValue()) {
			inspectService.cancle(b.getId(), EnumObjectType.BOOK);
		}

		return true;
	}

	/**
	 * Accepts the chapter only if it exists, belongs to this book, has status 0 and is of type
	 * CHAPER. Otherwise it prints and returns. On success the book is re-saved through the private
	 * updateBook, which stamps the update time and refreshes the caches. applyCommit reaches this
	 * with a chapter id parsed from the review comment.
	 */
	@Override
	public void finishBook(int bookId, int chapterId) {
		Book b = getBook(bookId);
		Chapter c = chapterService.getChapter(chapterId);
		if (c == null || c.getStatus() != 0 || c.getType() != EnumChapterType.CHAPER.getValue() || c.getBookId() != bookId) {
			System.out.println(" error ");
			return;
		}
		updateBook(b);
	}

	/**
	 * Missing or deleted books are ignored. Otherwise the finished flag is set as given and saved
	 * with the full side effects.
	 */
	@Override
	public void finishBook(int editorId, int bookId, boolean finish) {
		Book b = getBook(bookId);
		if (b == null || b.getStatus() == -1) {
			return;
		}
		b.setFinished(finish);
		updateBook(b);
	}

	/**
	 * Author-triggered publish. It does nothing for missing or already-open books and needs at
	 * least 5000 words (4999 throws BOOK_OPEN_WORDS_ERROR). It then resubmits the current staged
	 * values with open=true. A staged sort that EnumBookSortType.getEnum cannot resolve comes back
	 * as null, and updateBook rejects it with BOOK_ADD_SORT_ERROR.
	 */
	@Override
	public void openBook(int bookId) throws LegionException {
		Book b = getBook(bookId);
		if (b == null || b.isOpen()) {
			return;
		}
		if (b.getWords() < 5000) {
			throw new LegionException(EnumExceptionInfo.BOOK_OPEN_WORDS_ERROR);
		}
		this.updateBook(bookId, b.getiName(), true, null, b.isiPublication(), b.isiFirst(),
				b.getiRecommend(), b.getiIntroduce(), b.getTags(),
				EnumBookSortType.getEnum(b.getiSort()), EnumBookGroupType.getEnum(b.getGroup()));
	}

	@Override
	public void setSigned(int bookId, int contractId, boolean reward) {
		Book b = getBook(bookId);
		if (b == null) {
			return;
		}
		this.updateObject(b);
	}

	@Override
	public Book converseReward(int bookId) {
		Book book = getBook(bookId);
		updateObject(book);
		return book;
	}

	@Override
	public Book getBook(int bookId) {
		Book book = (Book) this.getObject(Book.class, bookId);
		return book;
	}

	/**
	 * Lists a user's public books: undeleted and open, newest first. The count query runs only
	 * when the page has rows. A page past the end therefore reports a total of 0, even if earlier
	 * pages hold books.
	 */
	@Override
	public ResultFilter<Book> listBookAsReader(int userId, int pageSize, int pageNo) {
		StringBuffer sb = new StringBuffer();
		List<Object> olist = new ArrayList<Object>();

		sb.append(" from Book b where b.userId = ? and b.status = ? and b.open = ?  ");
		olist.add(userId);
		olist.add((byte) 0);
		olist.add(true);

		sb.append(" order by b.createTime desc");

		List<Book> bookList = (List<Book>) getHibernateGenericDao().findBy(sb.toString(), pageNo, pageSize, olist.toArray());
		int count = 0;
		if (bookList.size() > 0) {
			count = getHibernateGenericDao().getResultCount(sb.toString(), olist.toArray()).intValue();
		}

		ResultFilter<Book> bookRF = new ResultFilter<Book>(count, pageSize, pageNo);
		bookRF.setItems(bookList);
		return bookRF;
	}

	/**
	 * Unlike the reader view, this list includes books that are not open. setBuyType fills each
	 * book's buy type before the list is returned.
	 */
	@Override
	public ResultFilter<Book> listBookAsWriter(int userId, int pageSize, int pageNo) {
		StringBuffer sb = new StringBuffer();
		List<Object> olist = new ArrayList<Object>();

		sb.append(" from Book b where b.userId = ? and status = ?");
		olist.add(userId);
		olist.add((byte) 0);

		sb.append(" order by b.createTime desc");

		List<Book> bookList = (List<Book>) getHibernateGenericDao().findBy(sb.toString(), pageNo, pageSize, olist.toArray());

		setBuyType(bookList);

		int count = 0;
		if (bookList.size() > 0) {
			count = getHibernateGenericDao().getResultCount(sb.toString(), olist.toArray()).intValue();
		}

		ResultFilter<Book> bookRF = new ResultFilter<Book>(count, pageSize, pageNo);
		bookRF.setItems(bookList);
		return bookRF;
	}

	/**
	 * Builds an Inspection record describing a forced decision but does not save it; the caller
	 * receives it. Only a book that is open can be rejected; its NORMAL status is kept, and any
	 * other status becomes REJECT. Only a closed book in REJECT can be passed. When neither case
	 * applies, the record has no status and its JSON holds just the name.
	 */
	@Override
	public Inspection enforceInspection(int objectId, EnumObjectType objectType, boolean pass) {
		if (EnumObjectType.BOOK.getValue() != objectType.getValue()) {
			return null;
		}
		Book b = getBook(objectId);
		if (b == null || b.getStatus() == -1) {
			return null;
		}

		Inspection insp = new Inspection();
		insp.setUserId(b.getUserId());
		insp.setHostId(b.getUserId());
		insp.setHostType(EnumObjectType.PEOPLE.getValue());
		insp.setContentId(0);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", b.getName());
		if (!pass) {
			if (b.isOpen()) {
				b.setOpen(false);
				if (b.getInspectStatus() != EnumInspectStatus.NORMAL.getValue()) {
					b.setInspectStatus(EnumInspectStatus.REJECT.getValue());
				}
				this.updateBook(b);
				insp.setStatus(EnumInspectStatus.REJECT.getValue());
				map.put("comment", "该作品被强行驳回");
			}
		} else {
			if (!b.isOpen() && b.getInspectStatus() == EnumInspectStatus.REJECT.getValue()) {
				b.setOpen(true);
				b.setInspectStatus(EnumInspectStatus.PASS.getValue());
				this.updateBook(b);
				insp.setStatus(EnumInspectStatus.PASS.getValue());
				map.put("comment", "该作品被强行通过");
			}
		}

		insp.setContent(Jaskson.toJsonString(map));
		return insp;
	}

	/**
	 * Only books waiting for inspection (WAIT) are handled. A passing verdict opens the book when
	 * it is already open or has at least 5000 words. That branch returns false in every case, so
	 * true means the book was rejected.
	 */
	@Override
	public boolean inspectionCalled(int objectId, EnumObjectType objectType, boolean pass) {
		if (EnumObjectType.BOOK.getValue() != objectType.getValue()) {
			return false;
		}
		Book b = getBook(objectId);
		if (b == null || b.getStatus() == -1 || b.getInspectStatus() != EnumInspectStatus.WAIT.getValue()) {
			return false;
		}

		if (pass) {
			if (!b.isOpen() && b.getWords() < 5000) {
				return false;
			}
			this.inspectOpen(b);
			return false;
		}
		// inspectNeed is set to true by updateBook(int, ...), so books submitted that way keep
		// their open flag on rejection. Only books with inspectNeed false are closed.
		if (!b.isInspectNeed()) {
			b.setOpen(false);
		}
		b.setInspectStatus(EnumInspectStatus.REJECT.getValue());
		this.updateBook(b);
		return true;
	}

	/**
	 * Order matters. The staged fields are copied to the public ones before saving, so the search
	 * task and chapter cache in updateBook see the published values. The event is added last,
	 * because openBook may have just set the publish time it uses.
	 */
	private void inspectOpen(Book b) {
		this.openBook(b);
		b.setInspectStatus(EnumInspectStatus.PASS.getValue());
		this.updateBook(b);
		this.addBookEvent(b);
	}

	/**
	 * Returns every undeleted book of a contract in one page of Integer.MAX_VALUE rows. The
	 * boolean passed to getObjects is the ascending flag, as listOpenBook's isAscId shows, so
	 * false gives newest createTime first.
	 */
	@Override
	public ResultFilter<Book> listBookByContractId(int contractId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("contractId", contractId);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Book> bookRF = getObjects(Book.class, expressions, Integer.MAX_VALUE, 1, false, "createTime");
		return bookRF;
	}

	/**
	 * isContract chooses contractId != 0 or contractId == 0. The word bound is inclusive (Ge), so
	 * words=5000 keeps a book with exactly 5000 words.
	 */
	@Override
	public ResultFilter<Book> listBookByWords(boolean isContract, int words) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);

		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);

		if (isContract) {
			expressions.add(new CompareExpression("contractId", 0, CompareType.NotEqual));
		} else {
			expressions.add(new CompareExpression("contractId", 0, CompareType.Equal));
		}
		expressions.add(new CompareExpression("words", words, CompareType.Ge));

		ResultFilter<Book> bookRF = getObjects(Book.class, expressions, Integer.MAX_VALUE, 1, false, "createTime");
		return bookRF;
	}

	/**
	 * Paged version without a contract filter. Books with at least the given number of words are
	 * returned in descending word order.
	 */
	@Override
	public ResultFilter<Book> listBookByWords(int words, int pageSize, int page) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);

		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);

		expressions.add(new CompareExpression("words", words, CompareType.Ge));

		ResultFilter<Book> bookRF = getObjects(Book.class, expressions, pageSize, page, false, "words");
		return bookRF;
	}

	/**
	 * Recomputes the derived fields from the chapter service. The book counts as free when its
	 * price is 0 or the chapter service reports all of it free. Words are recounted, and the last
	 * chapter id and time are set, with the await cache refreshed, only when a last chapter
	 * exists. Missing or deleted books are skipped.
	 */
	@Override
	public void updateBookInfo(int bookId) {
		Book b = getBook(bookId);
		if (b == null || b.getStatus() == -1) {
			return;
		}
		b.setFree(b.getPrice() == 0 || chapterService.isBookFree(bookId));

		b.setWords(chapterService.countBookWords(bookId));
		Chapter lc = chapterService.getLastChapter(bookId);
		if (lc != null) {
			b.setLastChapterId(lc.getId());
			b.setLastChapterTime(lc.getPublishTime());
			bookAwaitService.updateAttributeCache(bookId);
		}

		updateBook(b);
	}

	/**
	 * Counts the user's undeleted, open books. The private updateBook stores this number on the
	 * author as the BOOK attribute.
	 */
	@Override
	public int getBookCountAsReader(int userId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		propertyMap.put("open", true);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjectsCount(Book.class, expressions);
	}

	@Override
	public int getBookCountAsWriter(int userId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("userId", userId);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		return getObjectsCount(Book.class, expressions);
	}

	/**
	 * Common save path for state changes that affect readers. updateObject runs first, then the
	 * chapter cache is reloaded and the author's open-book count is re-queried rather than
	 * adjusted. A failure to create the search task is logged and swallowed. Failures in the
	 * earlier steps propagate to the caller.
	 */
	@Time
	private void updateBook(Book b) {
		b.setUpdateTime(new Date());
		updateObject(b);
		chapterService.loadChapterToRedis(b.getId());
		attributeService.setAttribute(b.getUserId(), EnumObjectType.PEOPLE, EnumAttributeType.BOOK, getBookCountAsReader(b.getUserId()), null);

		try {
			searchService.createTask(b.getId(), EnumObjectType.BOOK, new Date());
		} catch (Exception e) {
			LOGGER.error("创建搜索索引异常", e);
		}
	}

	/**
	 * Copies the staged name, icon, recommendation, introduction and sort to the public fields and
	 * sets open. It does not save. The publish time is set only when it is missing or at epoch 0,
	 * so a book reopened after rejection keeps its first publish time.
	 */
	private void openBook(Book b) {
		b.setName(b.getiName());
		b.setOpen(true);
		b.setIcon(b.getiIcon());
		b.setRecommend(b.getiRecommend());
		b.setIntroduce(b.getiIntroduce());
		b.setSort(b.getiSort());
		if (b.getPublishTime() == null || b.getPublishTime().getTime() == 0) {
			b.setPublishTime(new Date());
		}
	}

	/**
	 * Editor tag edit. A null tag string becomes empty, which clears the tags. More than five tags
	 * throws. The book must exist. The tags are saved directly, without inspection or cache
	 * refresh, then mirrored to the tag service and written to the operation log with the old and
	 * new strings.
	 */
	@Override
	public void setBookTagString(int editorId, int bookId, String tags) throws LegionException {

		if (tags == null) {
			tags = "";
		}
		if (!isTagsQualified(tags)) {
			return;
		}
		Book book = getBook(bookId);
		String old = book.getTags();
		book.setTags(tags);
		this.updateObject(book);

		objectTagService.setTagString(book.getId(), EnumObjectType.BOOK, book.getTags());
		operateService.addOperation(editorId, bookId, EnumObjectType.BOOK, EnumOperationType.BOOK_TAG_EDIT, "old:" + old + "new:" + tags);
	}

	/**
	 * Changes only the staged publication flag, which listBook and listBookByIDDesc filter on as
	 * iPublication. It saves with updateObject and logs the edit.
	 */
	@Override
	public void setBookPublication(int editorId, int bookId, boolean publication) {
		Book book = getBook(bookId);
		if (book == null) {
			return;
		}
		boolean old = false;
		book.setiPublication(publication);
		updateObject(book);

		operateService.addOperation(editorId, bookId, EnumObjectType.BOOK, EnumOperationType.BOOK_PUBLICATION_EDIT, "old:" + old + "new:" + publication);

	}

	/**
	 * Tag links are written only when the book has non-blank tags. The event is recorded against
	 * the author, as a PEOPLE object, with the book's publish time.
	 */
	private void addBookEvent(Book b) {
		if (b.getTags() != null && !"".equals(b.getTags().trim())) {
			objectTagService.setTagString(b.getId(), EnumObjectType.BOOK, b.getTags());
		}
		eventService.addEvent(b.getUserId(), EnumObjectType.PEOPLE, b.getId(), EnumObjectType.BOOK, b.getPublishTime());
	}

	/**
	 * Mirror of addBookEvent. Tag links are cleared by passing null, but only when the book has
	 * non-blank tags. The book's event is deleted in every case.
	 */
	private void delBookEvent(Book b) {
		if (b.getTags() != null && !"".equals(b.getTags().trim())) {
			objectTagService.setTagString(b.getId(), EnumObjectType.BOOK, null);
		}
		eventService.delEvent(b.getId(), EnumObjectType.BOOK);
	}

	/**
	 * Undeleted books of any open state, paged in ascending id order.
	 */
	@Override
	public ResultFilter<Book> listBook(int pageSize, int page) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Book> bookRF = getObjects(Book.class, expressions, pageSize, page, true, "id");
		return bookRF;
	}

	/**
	 * Offset-based rather than page-based: startIndex counts rows. It returns open, undeleted
	 * books with the highest ids first.
	 */
	@Override
	public List<Book> listBookAll(int startIndex, int rowSize) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		propertyMap.put("open", true);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		List<Book> list = getObjectsWithStart(Book.class, expressions, startIndex, rowSize, false, "id");
		return list;
	}

	/**
	 * Accepts a comma-separated id list. Blank and non-numeric parts are skipped. Each accepted id
	 * gets its own ? placeholder, bound after the status and open parameters. For example, "3,
	 * x,,7" binds [0, true, 3, 7] against "in(?,?)".
	 */
	@Override
	public ResultFilter<Book> listBookByIds(String ids) {
		List<Object> olist = new ArrayList<Object>();
		olist.add((byte) 0);
		olist.add(true);
		StringBuilder placeholders = new StringBuilder();
		if (ids != null) {
			for (String id : ids.split(",")) {
				String trimmed = id.trim();
				if (trimmed.isEmpty()) {
					continue;
				}
				try {
					olist.add(Integer.parseInt(trimmed));
				} catch (NumberFormatException e) {
					continue;
				}
				if (placeholders.length() > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
			}
		}
		// With no usable id the query is skipped and an empty single-page result is returned,
		// because an empty in() list would not form a valid query.
		if (placeholders.length() == 0) {
			ResultFilter<Book> emptyRF = new ResultFilter<Book>(0, Integer.MAX_VALUE, 1);
			emptyRF.setItems(new ArrayList<Book>());
			return emptyRF;
		}
		String hql = "SELECT b FROM Book b where b.status=? AND b.open=? AND b.id in(" + placeholders + ")";
		List<Book> list = (List<Book>) getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, olist.toArray());
		int count = 0;
		if (list.size() > 0) {
			count = getHibernateGenericDao().getResultCount(hql, olist.toArray()).intValue();
		}

		ResultFilter<Book> brf = new ResultFilter<Book>(count, Integer.MAX_VALUE, 1);
		brf.setItems(list);
		return brf;
	}

	/**
	 * Any price of zero or below marks the book free. The book must exist. The change is saved
	 * through the private updateBook, so the search index is refreshed too.
	 */
	@Override
	public void setPrice(int bookId, int price) {
		Book book = getBook(bookId);
		book.setPrice(price);
		book.setFree(price <= 0 ? true : false);
		this.updateBook(book);
	}

	/**
	 * Resets every priced book to a price of 5, deleted ones included. Each book is reloaded by id
	 * in setPrice and saved with the full side effects. Progress is printed for ids divisible by
	 * 10.
	 */
	@Override
	public void batAllBookPrice() {
		String hql = "select b from Book b where b.price > 0";
		List<Book> list = findBy(hql);
		for (Book b : list) {
			this.setPrice(b.getId(), 5);
			if (b.getId() % 10 == 0) {
				System.out.println("set price " + b.getId());
			}
		}

	}

	/**
	 * Walks all undeleted books 100 at a time by ascending id and recomputes only the free flag,
	 * saving with updateObject. Status is the only filter and the loop never changes it, so the
	 * offsets stay stable between batches. The loop stops at the first empty batch.
	 */
	@Override
	public void batAllBook() {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		int rowSize = 100;
		int startIndex = 0;
		while (true) {
			List<Book> list = (List<Book>) getObjectsWithStart(Book.class, expressions, startIndex, rowSize, true, "id");
			if (list == null || list.size() == 0) {
				break;
			}
			for (Book b : list) {
				b.setFree(b.getPrice() == 0 || chapterService.isBookFree(b.getId()));
				this.updateObject(b);
			}
			startIndex += rowSize;
		}

	}

	@Override
	public ResultFilter<Book> listContractedBook(int pageSize, int pageNo, EnumContractPayType type) {
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT b FROM Book b, Copyright c where b.status=? and b.contractId>0 and c.status!=? and c.id=b.id";
		olist.add((byte) 0);
		olist.add(EnumContractStatus.CANCEL.getValue());

		if (type != null) {
			hql += " and c.payType=?";
			olist.add(type.getValue());
		}
		List<Book> list = (List<Book>) getHibernateGenericDao().findBy(hql, pageNo, pageSize, olist.toArray());
		int count = 0;
		if (list.size() > 0) {
			count = getHibernateGenericDao().getResultCount(hql, olist.toArray()).intValue();
		}
		ResultFilter<Book> brf = new ResultFilter<Book>(count, pageSize, pageNo);
		brf.setItems(list);
		return brf;
	}

	/**
	 * Undeleted books with a positive contract id, in getObjects' default order.
	 */
	@Override
	public ResultFilter<Book> listBookByContract(int pageSize, int page) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);

		expressions.add(new CompareExpression("contractId", 0, CompareType.Gt));

		ResultFilter<Book> bookRF = getObjects(Book.class, expressions, pageSize, page);
		return bookRF;
	}

	/**
	 * Uses the same HQL and parameters as listContractedBook, so this count matches that listing's
	 * total.
	 */
	@Override
	public int getContractedBookCount(EnumContractPayType type) {
		List<Object> olist = new ArrayList<Object>();
		String hql = "SELECT b FROM Book b, Copyright c where b.status=? and b.contractId>0 and c.status!=? and c.id=b.id";
		olist.add((byte) 0);
		olist.add(EnumContractStatus.CANCEL.getValue());

		if (type != null) {
			hql += " and c.payType=?";
			olist.add(type.getValue());
		}
		return getHibernateGenericDao().getResultCount(hql, olist.toArray()).intValue();
	}

	/**
	 * Sets free to allowPrice. When allowPrice is true the price is also reset to 0; when false
	 * the price is left as it was. Saved directly with updateObject and logged for the editor.
	 */
	@Override
	public void setAllowPrice(int editorId, int bookId, boolean allowPrice) {
		Book book = getBook(bookId);
		if (book == null) {
			return;
		}

		book.setFree(allowPrice);
		if (allowPrice) {
			book.setPrice(0);
		}
		this.updateObject(book);

		operateService.addOperation(editorId, bookId, EnumObjectType.BOOK, EnumOperationType.BOOK_EDIT, "设置【" + book.getName() + "】的定价");
	}

	@Override
	public void setBookPrice(int bookId, int price) {
		Book book = getBook(bookId);
		if (book == null) {
			return;
		}
	}

	/**
	 * Only the book's own author may delete it through this callback, and user must be non-null.
	 * The actual delete is delBook(int).
	 */
	@Override
	public boolean delObjectCalled(int id, EnumObjectType objectType, UserVOOld user) {
		if (EnumObjectType.BOOK != objectType) {
			return false;
		}
		Book book = this.getBook(id);
		if (book == null || book.getUserId() != user.getId()) {
			return false;
		}

		this.delBook(id);
		return true;
	}

	/**
	 * For other object types this returns Boolean false rather than null, so callers that test for
	 * null see a non-null value.
	 */
	@Override
	public Object getObjectCalled(int objectId, EnumObjectType objectType) {
		if (EnumObjectType.BOOK != objectType) {
			return false;
		}

		return this.getBook(objectId);
	}

	/**
	 * Returns 0 both for other object types and for a missing book.
	 */
	@Override
	public int getObjectUserIdCalled(int objectId, EnumObjectType objectType) {
		if (EnumObjectType.BOOK != objectType) {
			return 0;
		}
		Book book = this.getBook(objectId);
		if (book != null) {
			return book.getUserId();
		}
		return 0;
	}

	@Override
	public Object getWholeObjectCalled(int objectId, EnumObjectType objectType) {
		if (EnumObjectType.BOOK != objectType) {
			return null;
		}
		return objectService.getWholeBook(objectId, null, true);
	}

	/**
	 * Repairs open, undeleted books whose stored word count is 0. Each one is recounted through
	 * updateBookInfo. When the listed instance still shows 0 words, the book is force-rejected.
	 * The Inspection returned by enforceInspection is not kept.
	 */
	@Override
	public boolean batUnNormalBook() {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("words", 0);
		propertyMap.put("open", true);
		propertyMap.put("status", (byte) 0);

		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Book> rf = getObjects(Book.class, expressions, Integer.MAX_VALUE, 1);
		for (Book b : rf.getItems()) {
			this.updateBookInfo(b.getId());
			if (b.getWords() == 0) {
				this.enforceInspection(b.getId(), EnumObjectType.BOOK, false);
				System.out.println("bookID:" + b.getId());
			}
		}
		return true;
	}

	/**
	 * Recounts every open, undeleted, priced book through updateBookInfo. The effect is to refresh
	 * its free flag from its chapters.
	 */
	@Override
	public boolean batAllBookFree() {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("open", true);
		propertyMap.put("status", (byte) 0);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		expressions.add(new CompareExpression("price", 0, CompareType.Gt));

		ResultFilter<Book> rf = getObjects(Book.class, expressions, Integer.MAX_VALUE, 1);
		for (Book b : rf.getItems()) {
			this.updateBookInfo(b.getId());
		}
		return true;
	}

	@Override
	public ResultFilter<Book> newBook(int pageSize, int pageNo, int cpId, int bookId, int cpBookId, String bookName) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		propertyMap.put("open", false);
		if (cpId != 0) {
			propertyMap.put("cpId", cpId);
		}
		if (cpBookId != 0) {
			propertyMap.put("cpBookId", cpBookId);
		}
		if (bookId != 0) {
			propertyMap.put("bookId", bookId);
		}
		if (bookName != null && !bookName.equals("")) {
			propertyMap.put("name", bookName);
		}
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		getObjects(Book.class, expressions, pageSize, pageNo, true, "id");
		return null;
	}

	@Override
	public ResultFilter<Book> listDivideBook(int pageSize, int pageNO) {
		String hql = "SELECT b FROM Book b, Copyright c where b.status=? and b.contractId>0 and c.status!=? and c.id=b.id and c.payType != ?";
		List<Book> list = (List<Book>)getHibernateGenericDao().findBy(hql, pageNO, pageSize, (byte) 0, EnumContractStatus.CANCEL.getValue(), EnumContractPayType.MAIDUAN.getValue());
		int count = 0;
		if (list.size() > 0) {
			count = getHibernateGenericDao().getResultCount(hql, (byte) 0, EnumContractStatus.CANCEL.getValue(), EnumContractPayType.MAIDUAN.getValue()).intValue();
		}
		ResultFilter<Book> brf = new ResultFilter<Book>(count, pageSize, pageNO);
		brf.setItems(list);
		return brf;
	}

	@Override
	public int getMaintanceBookCount() {
		String hql = "SELECT b.id FROM Book b, Copyright c where b.status=? and b.contractId>0 and c.status!=? and c.id=b.id and b.open=? and b.maintance > 0";
		return getHibernateGenericDao().getResultCount(hql, (byte) 0, EnumContractStatus.CANCEL.getValue(), true).intValue();

	}

	@Override
	public List<Book> listMaintanceBook(int pageSize, int pageNO) {
		String hql = "SELECT b FROM Book b, Copyright c where b.status=? and b.contractId>0 and c.status!=? and c.id=b.id and b.open=? and b.maintance > 0";
		List<Book> list = (List<Book>) getHibernateGenericDao().findBy(hql, pageNO, pageSize, (byte) 0, EnumContractStatus.CANCEL.getValue(), true);
		return list;
	}

	/**
	 * Same conditions as listDivideBook, so the count matches that listing's total.
	 */
	@Override
	public int getDivideBookCount() {
		String hql = "SELECT b.id FROM Book b, Copyright c where b.status=? and b.contractId>0 and c.status!=? and c.id=b.id and c.payType != ?";
		return getHibernateGenericDao().getResultCount(hql, (byte) 0, EnumContractStatus.CANCEL.getValue(), EnumContractPayType.MAIDUAN.getValue()).intValue();
	}

	@Override
	public int getRewardBookCount() {
		String hql = "SELECT b.id FROM Book b, Copyright c where b.status=? and b.contractId>0 and c.status!=? and c.id=b.id and b.reward = ?";
		return getHibernateGenericDao().getResultCount(hql, (byte) 0, EnumContractStatus.CANCEL.getValue(), true).intValue();
	}

	@Override
	public int getOpenBookCount() {
		String hql = "SELECT b.id FROM Book b where b.status=? and b.open=?";
		return getHibernateGenericDao().getResultCount(hql, (byte) 0, true).intValue();
	}

	/**
	 * No status filter, so deleted books with a finish time are counted too.
	 */
	@Override
	public int getFinishedBookCount(int userId) {
		String hql = "SELECT b.id FROM Book b WHERE b.userId = ? AND finishTime IS NOT NULL";
		return getHibernateGenericDao().getResultCount(hql, userId).intValue();
	}

	@Override
	public ResultFilter<Book> listOpenBook(int pageSize, int page, boolean isAscId) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		propertyMap.put("open", true);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Book> bookRF = getObjects(Book.class, expressions, pageSize, page, isAscId, "id");
		return bookRF;
	}

	@Override
	public ResultFilter<Book> listRewardBook(int pageSize, int pageNO) {
		String hql = "SELECT b FROM Book b, Copyright c where b.status=? and b.contractId>0 and c.status!=? and c.id=b.id and b.reward = ?";
		List<Book> list = (List<Book>) getHibernateGenericDao().findBy(hql, pageNO, pageSize, (byte) 0, EnumContractStatus.CANCEL.getValue(), true);
		int count = 0;
		if (list.size() > 0) {
			count = getHibernateGenericDao().getResultCount(hql, (byte) 0, EnumContractStatus.CANCEL.getValue(), true).intValue();
		}
		ResultFilter<Book> brf = new ResultFilter<Book>(count, pageSize, pageNO);
		brf.setItems(list);
		return brf;
	}

	/**
	 * Produces a plain-text export. Volume headings start with ##, chapter titles with ###, and
	 * lines end in CRLF. When the book has volumes, chapters outside any volume (volume id 0) come
	 * first under their own heading, but only if there are any; then each volume follows with its
	 * chapters. Without volumes, only the volume-0 chapters are written. With free=true, paid
	 * chapters are skipped.
	 */
	@Override
	public String getExportStringAsReader(int bookId, boolean free) {
		ResultFilter<Volume> volumeRF = volumeService.listVolume(bookId);
		ResultFilter<Chapter> chapterRF = null;
		StringBuilder sb = new StringBuilder();
		try {
			if (volumeRF.getItems().size() > 0) {
				chapterRF = chapterService.listChapterByVolumeAsReader(bookId, 0);
				if (chapterRF.getTotalCount() > 0) {
					// Each piece of text is encoded with the platform default charset, and the
					// bytes are re-read as ISO-8859-1. Every byte becomes one char, so writing the
					// result as ISO-8859-1 reproduces the original bytes.
					sb.append("##" + new String("未分卷".getBytes(), "ISO-8859-1") + "\r\n");
					setChapterRF(sb, free, chapterRF);

				}
				for (Volume v : volumeRF.getItems()) {
					sb.append("##" + new String(v.getName().getBytes(), "ISO-8859-1") + "\r\n");
					chapterRF = chapterService.listChapterByVolumeAsReader(bookId, v.getId());
					setChapterRF(sb, free, chapterRF);
				}
			} else {
				chapterRF = chapterService.listChapterByVolumeAsReader(bookId, 0);
				for (Chapter c : chapterRF.getItems()) {
					if (free && !c.isFree()) {
						continue;
					}
					sb.append("###" + new String(c.getName().getBytes(), "ISO-8859-1") + "\r\n");
					String content = contentService.getContent(c.getContentId()).getValue();
					content = content.replace("\n", "\r\n");
					sb.append(new String(content.getBytes(), "ISO-8859-1") + "\r\n");
				}
			}
		} catch (Exception ex) {
			LOGGER.error("", ex);
		}
		return sb.toString();
	}

	/**
	 * Appends one volume's chapters in the same format as the no-volume branch. Only the encoding
	 * exception is caught here; other exceptions reach the caller's catch.
	 */
	private void setChapterRF(StringBuilder sb, boolean free, ResultFilter<Chapter> chapterRF) {
		try {
			for (Chapter c : chapterRF.getItems()) {
				if (free && !c.isFree()) {
					continue;
				}
				sb.append("###" + new String(c.getName().getBytes(), "ISO-8859-1") + "\r\n");
				String content = contentService.getContent(c.getContentId()).getValue();
				content = content.replace("\n", "\r\n");
				sb.append(new String(content.getBytes(), "ISO-8859-1") + "\r\n");
			}
		} catch (UnsupportedEncodingException e) {
			LOGGER.error("", e);
		}
	}

	/**
	 * Returns at most the first 10 uncontracted, undeleted books of the user that have a passed
	 * apply of the given type. The page size reported is the total count.
	 */
	@Override
	public ResultFilter<Book> listBookByApplyType(int userId, EnumApplyType applyType) {
		String hql = "SELECT b FROM Book b, Apply a WHERE a.objectId = b.id AND b.contractId = 0 AND a.status=? AND b.status=? AND a.applyType=? AND b.userId=?";
		List<Book> list = (List<Book>) getHibernateGenericDao().findBy(hql, 1, 10, EnumInspectStatus.PASS.getValue(), (byte) 0, applyType.getValue(), userId);
		int count = 0;
		if (list.size() > 0) {
			count = getHibernateGenericDao().getResultCount(hql, EnumInspectStatus.PASS.getValue(), (byte) 0, applyType.getValue(), userId).intValue();
		}
		ResultFilter<Book> brf = new ResultFilter<Book>(count, count, 1);
		brf.setItems(list);
		return brf;
	}

	/**
	 * Acts on a reviewed apply by type. FINISH parses the comment as a chapter id and runs
	 * finishBook whether or not the apply passed, then replaces the comment with a fixed pass
	 * text. The reward cases are idempotent through an attribute marker: payment happens only
	 * while the marker is empty, and the marker, holding the apply's creation date, is written
	 * only after addPayLog succeeds. A failed payment therefore leaves the reward payable on a
	 * later commit. The book must exist, and the passing cases also need a matching apply.
	 */
	@Override
	public boolean applyCommit(int objectId, EnumApplyType applyType, boolean pass, String comment, EnumBookGradeType grade) {
		Book book = this.getBook(objectId);
		int receiverId = book.getUserId();
		Apply apply = applyService.getApplyByType(book.getUserId(), objectId, EnumObjectType.BOOK, applyType);
		switch (applyType) {
		case FINISH:
			int chapterId = StringUtil.str2Int0(comment);
			this.finishBook(objectId, chapterId);
			comment = "通过";
			break;
		case PUBLISH:
			if (pass) {
				String attr = attributeService.getAttributeStringValue(objectId, EnumObjectType.BOOK, EnumAttributeType.BOOK_PUBLISH_TIME);
				// PUBLISH records the apply's creation date as the publish time only the first
				// time it passes. An existing value is kept.
				if (attr == null || attr.equals("")) {
					attributeService.setAttribute(objectId, EnumObjectType.BOOK, EnumAttributeType.BOOK_PUBLISH_TIME, 0, DateUtil.getDate(apply.getCreateTime()));
				}
			}
			break;
		case FINISH_REWARD:
			if (pass) {
				String attr = attributeService.getAttributeStringValue(objectId, EnumObjectType.BOOK, EnumAttributeType.BOOK_FINISH_REWARD_TIME);
				if (attr == null || attr.equals("")) {
					double money = monthPayService.getReward(objectId, EnumPayLogType.FINISHREWARD);
					try {

						monthPayService.addPayLog(apply.getUserId(), objectId, EnumObjectType.BOOK, money, EnumPayLogType.FINISHREWARD, apply.getEditorId(), new Date(), book.getName() + EnumPayLogType.FINISHREWARD.getDesc());
						attributeService.setAttribute(objectId, EnumObjectType.BOOK, EnumAttributeType.BOOK_FINISH_REWARD_TIME, 0, DateUtil.getDate(apply.getCreateTime()));
					} catch (LegionException ex) {
						LOGGER.error("", ex);
					}
				}

			}
			break;
		case NEW_BOOK_REWARD:
			if (pass) {
				String attr = attributeService.getAttributeStringValue(objectId, EnumObjectType.BOOK, EnumAttributeType.BOOK_NEW_BOOK_REWARD_TIME);
				if (attr == null || attr.equals("")) {
					double money = monthPayService.getReward(objectId, EnumPayLogType.NEWREWARD);
					try {
						monthPayService.addPayLog(apply.getUserId(), objectId, EnumObjectType.BOOK, money, EnumPayLogType.NEWREWARD, apply.getEditorId(), new Date(), book.getName() + EnumPayLogType.NEWREWARD.getDesc());
						attributeService.setAttribute(objectId, EnumObjectType.BOOK, EnumAttributeType.BOOK_NEW_BOOK_REWARD_TIME, 0, DateUtil.getDate(apply.getCreateTime()));
					} catch (LegionException ex) {
						LOGGER.error("", ex);
					}
				}
			}
			break;
		case NEW_AUTHOR_REWARD:
			if (pass) {
				String attr = attributeService.getAttributeStringValue(objectId, EnumObjectType.BOOK, EnumAttributeType.NEW_AUTHOR_REWARD_TIME);
				if (attr == null || attr.equals("")) {
					double money = monthPayService.getReward(objectId, EnumPayLogType.NEW_AUTHOR_REWARD);
					try {
						monthPayService.addPayLog(apply.getUserId(), objectId, EnumObjectType.BOOK, money, EnumPayLogType.NEW_AUTHOR_REWARD, apply.getEditorId(), new Date(), book.getName() + EnumPayLogType.NEW_AUTHOR_REWARD.getDesc());
						attributeService.setAttribute(objectId, EnumObjectType.BOOK, EnumAttributeType.NEW_AUTHOR_REWARD_TIME, 0, DateUtil.getDate(apply.getCreateTime()));
					} catch (LegionException ex) {
						LOGGER.error("", ex);
					}
				}
			}
			break;
		case AGAIN_CONTRACT_REWARD:
			if (pass) {
				String attr = attributeService.getAttributeStringValue(objectId, EnumObjectType.BOOK, EnumAttributeType.AGAIN_CONTRACT_REWARD_TIME);
				if (attr == null || attr.equals("")) {
					double money = monthPayService.getReward(objectId, EnumPayLogType.AGAIN_CONTRACT_REWARD);
					try {
						monthPayService.addPayLog(apply.getUserId(), objectId, EnumObjectType.BOOK, money, EnumPayLogType.AGAIN_CONTRACT_REWARD, apply.getEditorId(), new Date(), book.getName() + EnumPayLogType.AGAIN_CONTRACT_REWARD.getDesc());
						attributeService.setAttribute(objectId, EnumObjectType.BOOK, EnumAttributeType.AGAIN_CONTRACT_REWARD_TIME, 0, DateUtil.getDate(apply.getCreateTime()));
					} catch (LegionException ex) {
						LOGGER.error("", ex);
					}
				}
			}
			break;
		default:
			break;
		}
		// The author's notice uses the staged name, the apply type's description, a pass or fail
		// phrase and the comment when one is present. It is sent whatever the outcome, and the
		// method returns false in every case.
		String content = "您的作品《<a href=''>" + book.getiName() + "</a>》" + applyType.getDesc() + (pass ? "已通过" : "未通过") + "审核" + (comment != null && !"".equals(comment) ? ":" + comment : "");		
		if (pass) {
			messageService.sendSystemMessage(receiverId, null, content);
		} else {
			messageService.sendSystemMessage(receiverId, null, content);
		}
		return false;
	}

	/**
	 * Marks the matching apply as REJECT and tells the author. For a FINISH apply, the book's
	 * finished flag is also cleared, using the apply's editor. The book and the apply must both
	 * exist.
	 */
	@Override
	public boolean applyCancel(int objectId, EnumApplyType applyType) {
		Book book = this.getBook(objectId);
		int receiverId = book.getUserId();
		String content = "您的作品《<a href=''>" + book.getiName() + "</a>》" + applyType.getDesc() + "被驳回，请修改！";
		Apply apply = applyService.getApplyByType(book.getUserId(), objectId, EnumObjectType.BOOK, applyType);
		applyService.updateStatus(apply.getId(), EnumInspectStatus.REJECT);
		switch (applyType) {
		case FINISH:
			this.finishBook(apply.getEditorId(), objectId, false);
			break;
		default:
			break;
		}
		messageService.sendSystemMessage(receiverId, null, content);
		return true;
	}

	/**
	 * Builds HQL by appending filter values as literals. Only the status is bound as a parameter,
	 * and it is also appended once more as a literal. Each filter has its own off value: bookId 0,
	 * cpId 0, price and allowPrice -1, staffId below 0. contract, finishTime and publishTime are
	 * tri-state: positive, zero, or negative for no filter. Note that staffId 0 still filters on
	 * editorId = 0. Results are newest id first.
	 */
	@Override
	public ResultFilter<Book> listBookByIDDesc(int status, Boolean open, int price, int bookId, int authorId, int staffId, int contract, int words, int publishTime, int finishTime, int allowPrice, EnumBookSortType sortType, EnumBookGroupType groupType, EnumBookCategoryType categoryType, int pageSize, int pageNO, int cpId) {
		StringBuilder sb = new StringBuilder();
		if (bookId != 0) {
			sb.append(" and b.id = " + bookId);
		}
		if (contract > 0) {
			sb.append(" and b.contractId > 0");
		} else if (contract == 0) {
			sb.append(" and b.contractId = 0");
		}
		if (words > 0) {
			sb.append(" and b.words > " + words);
		}

		if (staffId >= 0) {
			sb.append(" and ua.editorId = " + staffId);
		}
		if (authorId > 0) {
			sb.append(" and ua.id = " + authorId);
		}
		if (finishTime == 0) {
			// A finish time equal to the epoch-0 timestamp is treated like null, meaning not
			// finished. The finished branch requires a later time.
			sb.append(" AND (b.finishTime is null OR b.finishTime='" + new Timestamp(new Date(0).getTime()) + "')");
		} else if (finishTime > 0) {
			sb.append(" AND b.finishTime is not null AND b.finishTime>'" + new Timestamp(new Date(0).getTime()) + "'");
		}
		if (publishTime == 0) {
			sb.append(" and b.iPublication = 0 ");
		} else if (publishTime > 0) {
			sb.append(" and b.iPublication = 1 ");
		}
		if (allowPrice > -1) {
			sb.append(" AND b.allowPrice =" + allowPrice);
		}
		if (sortType != null) {
			sb.append(" AND b.sort =" + sortType.getValue());
		}
		if (groupType != null) {
			sb.append(" AND b.group =" + groupType.getValue());
		}
		if (categoryType != null) {
			sb.append(" AND b.category =" + categoryType.getValue());
		}
		if (price > -1) {
			sb.append(" AND b.price =" + price);
		}
		if (open != null) {
			sb.append(" AND b.open =" + open);
		}
		sb.append(" AND b.status =" + status);
		if (0 != cpId) {
			sb.append(" AND b.cpId =" + cpId);
		}
		String hql = "SELECT b FROM Book b, UserAuthor ua WHERE b.status=? AND ua.id = b.userId " + sb.toString() + " order by b.id desc";
		// The count reuses the full HQL with the same single parameter, so it matches the paged
		// query's filters.
		List<Book> list = (List<Book>) getHibernateGenericDao().findBy(hql, pageNO, pageSize, (byte) status);

		setBuyType(list);

		int count = 0;
		if (list.size() > 0) {
			count = getHibernateGenericDao().getResultCount(hql, (byte) status).intValue();
		}
		ResultFilter<Book> brf = new ResultFilter<Book>(count, pageSize, pageNO);
		brf.setItems(list);
		return brf;
	}

	/**
	 * 设置书本的购买模式
	 * 
	 */
	@Override
	public void setBuyType(List<Book> list) {
		// A non-zero BUY_TYPE attribute wins. Without one, books in the BOTH group get buy type 2
		// and every other group gets 1. A null list is ignored.
		if (list != null) {
			for (Book b : list) {
				int buyType = attributeService.getAttributeIntValue(b.getId(), EnumObjectType.BOOK, EnumAttributeType.BUY_TYPE);

				if (buyType != 0) {
					b.setBuyType(buyType);
				} else {
					if (b.getGroup() == EnumBookGroupType.BOTH.getValue()) {
						b.setBuyType(2);
					} else {
						b.setBuyType(1);
					}
				}
			}
		}
	}

	/**
	 * Same filters as listBookByIDDesc, except that sort and category value 0 also means no
	 * filter. Results are ordered by last chapter time, ascending only when isAsc is true.
	 */
	@Override
	public ResultFilter<Book> listBook(int status, Boolean open, int price, int bookId, int authorId, int staffId, int contract, int words, int publishTime, int finishTime, int allowPrice, EnumBookSortType sortType, EnumBookGroupType groupType, EnumBookCategoryType category, int pageSize, int pageNO, boolean isAsc, int cpId) {
		StringBuilder sb = new StringBuilder();
		if (bookId != 0) {
			sb.append(" AND b.id = " + bookId);
		}
		if (contract > 0) {
			sb.append(" AND b.contractId > 0");
		} else if (contract == 0) {
			sb.append(" AND b.contractId = 0");
		}
		if (words > 0) {
			sb.append(" AND b.words > " + words);
		}

		if (staffId >= 0) {
			sb.append(" AND ua.editorId = " + staffId);
		}
		if (authorId > 0) {
			sb.append(" AND ua.id = " + authorId);
		}
		if (finishTime == 0) {
			sb.append(" AND (b.finishTime is null OR b.finishTime='" + new Timestamp(new Date(0).getTime()) + "')");
		} else if (finishTime > 0) {
			sb.append(" AND b.finishTime is not null AND b.finishTime>'" + new Timestamp(new Date(0).getTime()) + "'");
		}
		if (publishTime == 0) {
			sb.append(" AND b.iPublication = 0 ");
		} else if (publishTime > 0) {
			sb.append(" AND b.iPublication = 1 ");
		}
		if (allowPrice > -1) {
			sb.append(" AND b.allowPrice =" + allowPrice);
		}
		if (sortType != null && sortType.getValue() != 0) {
			sb.append(" AND b.sort =" + sortType.getValue());
		}
		if (groupType != null) {
			sb.append(" AND b.group =" + groupType.getValue());
		}
		if (category != null && category.getValue() != 0) {
			sb.append(" AND b.category =" + category.getValue());
		}
		if (price > -1) {
			sb.append(" AND b.price =" + price);
		}
		if (open != null) {
			sb.append(" AND b.open =" + open);
		}
		if (0 != cpId) {
			sb.append(" AND b.cpId =" + cpId);
		}
		sb.append(" AND b.status =" + status);
		String hql = "SELECT b FROM Book b, UserAuthor ua WHERE b.status=? AND ua.id = b.userId " + sb.toString() + " order by b.lastChapterTime";
		if (!isAsc) {
			hql += " desc";
		}
		List<Book> list = (List<Book>) getHibernateGenericDao().findBy(hql, pageNO, pageSize, (byte) status);

		setBuyType(list);

		int count = 0;
		if (list.size() > 0) {
			count = getHibernateGenericDao().getResultCount(hql, (byte) status).intValue();
		}
		ResultFilter<Book> brf = new ResultFilter<Book>(count, pageSize, pageNO);
		brf.setItems(list);
		return brf;
	}

	/**
	 * Editor rename: the public and staged names change together, with no inspection. The private
	 * updateBook already queues a search task, and another is created explicitly before the
	 * operation is logged.
	 */
	@Override
	public void setName(int editorId, int bookId, String name) {
		Book book = this.getBook(bookId);
		if (book == null) {
			return;
		}
		book.setName(name);
		book.setiName(name);
		this.updateBook(book);
		this.searchService.createTask(book.getId(), EnumObjectType.BOOK, new Date());
		this.operateService.addOperation(editorId, bookId, EnumObjectType.BOOK, EnumOperationType.BOOK_EDIT, "修改【" + book.getName() + "】的作品名称");
	}

	@Override
	public void setCoauthor(int editorId, int bookId, String coauthor) {
		Book book = this.getBook(bookId);
		if (book == null) {
			return;
		}

		this.updateBook(book);
	}

	/**
	 * Wraps the book in a BookIcon and stores the temp file through OSSFileControl. Upload
	 * failures are only logged, and the operation log entry is written either way.
	 */
	@Override
	public void setIcon(int editorId, int bookId, String iconTempFile) {
		Book book = this.getBook(bookId);
		if (book == null) {
			return;
		}

		BookIcon bi = new BookIcon();
		bi.setBook(book);

		try {
			OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, bi, iconTempFile);
		} catch (Exception ex) { 
			LOGGER.error("", ex);
		}

		this.operateService.addOperation(editorId, bookId, EnumObjectType.BOOK, EnumOperationType.BOOK_EDIT, "修改【" + book.getName() + "】的图片封面");
	}

	/**
	 * Fetches the image over HTTP with custom request headers and streams it into OSS under the
	 * book's BookIcon. Any exception, including a failed download, is printed. Unlike the
	 * temp-file overload, no operation is logged.
	 */
	@Override
	public void setIcon(int editorId, int bookId, String imgWebUrl, int cpId) {
		try {
			URL url = new URL(imgWebUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("UserAgent", "mozilla/6.0 (msie 6.0; windows nt 5.1; natas.robot)");
			connection.setRequestProperty("Referer", "http://www.tianya.cn");
			InputStream in = new DataInputStream(connection.getInputStream());
			Book book = this.getBook(bookId);
			if (book == null) {
				return;
			}
			BookIcon bi = new BookIcon();
			bi.setBook(book);
			OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, bi, imgWebUrl, in);

			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Updates the public and staged sort together and logs the change, but only when the sort
	 * actually differs.
	 */
	@Override
	public void setSort(int editorId, int bookId, EnumBookSortType sort) {
		Book book = this.getBook(bookId);
		if (book == null) {
			return;
		}

		if (book.getSort() != sort.getValue()) {
			book.setSort((byte) sort.getValue());
			book.setiSort((byte) sort.getValue());
			this.updateBook(book);
			this.operateService.addOperation(editorId, bookId, EnumObjectType.BOOK, EnumOperationType.BOOK_EDIT, "修改【" + book.getName() + "】的作品分类");
		}
	}

	/**
	 * Applies group, sort and category together when any of them differs. Sort and category also
	 * go to their staged copies, while group has no staged field. All three arguments must be
	 * non-null.
	 */
	@Override
	public void setBookCategory(int editorId, int bookId, EnumBookGroupType group, EnumBookSortType sort, EnumBookCategoryType category) {
		Book book = this.getBook(bookId);
		if (book == null) {
			return;
		}

		if (book.getGroup() != group.getValue() || book.getSort() != sort.getValue() || book.getCategory() != category.getValue()) {
			book.setGroup(group.getValue());
			book.setSort(sort.getValue());
			book.setiSort(sort.getValue());
			book.setCategory(category.getValue());
			book.setiCategory(category.getValue());
			this.updateBook(book);
			this.operateService.addOperation(editorId, bookId, EnumObjectType.BOOK, EnumOperationType.BOOK_EDIT, "修改【" + book.getName() + "】的作品分类");
		}
	}

	@Override
	public void setBookGrade(int bookId, EnumBookGradeType grade) {
		Book book = this.getBook(bookId);
		if (book == null) {
			return;
		}
	}

	@Override
	public void setBookMaintance(int bookId, EnumBookGradeType maintance) {
		Book book = this.getBook(bookId);
		if (book == null) {
			return;
		}
	}

	/**
	 * Returns the author's id for an undeleted book, and 0 in every other case.
	 */
	@Override
	public int getBroadcaseObjectUserId(int objectId, EnumObjectType objectType) {
		if (objectType == EnumObjectType.BOOK) {
			Book book = getBook(objectId);
			if (book != null && book.getStatus() == 0) {
				return book.getUserId();
			}
		}
		return 0;
	}

	@Override
	public boolean hasPermissionAddBroadcast(int userId, int objectId, EnumObjectType objectType) {
		if (objectType == EnumObjectType.BOOK) {
			Book book = getBook(objectId);
			if (book != null && book.getStatus() == 0 && userId == book.getUserId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only a book with a non-zero status is restored. It is saved with updateObject and
	 * re-indexed. The author's open-book count attribute is not recalculated here, unlike on the
	 * delete path.
	 */
	@Override
	public boolean recoverBook(int bookId) {
		Book book = this.getBook(bookId);
		if (book == null || book.getStatus() == 0) {
			return false;
		}
		book.setStatus((byte) 0);
		this.updateObject(book);
		this.searchService.createTask(book.getId(), EnumObjectType.BOOK, new Date());
		return true;
	}

	/**
	 * Substring match on either the public or the staged name, with no status or open filter. The
	 * total count is just this page's size. LIKE wildcards in the name, % and _, act as wildcards.
	 * Returns null when StringUtil.strNotNull rejects the name.
	 */
	@Override
	public ResultFilter<Book> listBookByName(String name, int pageSize, int pageNo) {
		if (StringUtil.strNotNull(name)) {
			String hql = "FROM Book WHERE name LIKE ? OR iName LIKE ?";
			List<Book> list = (List<Book>) getHibernateGenericDao().findBy(hql, pageNo, pageSize, "%" + name + "%", "%" + name + "%");
			ResultFilter<Book> bRF = new ResultFilter<Book>(list.size(), Integer.MAX_VALUE, 1);
			bRF.setItems(list);

			return bRF;
		}
		return null;
	}

	/**
	 * status 0 or -1 adds that status filter. Any other value searches all statuses.
	 */
	@Override
	public ResultFilter<Book> listBookByName(String name, int pageSize, int pageNo, int status) {
		if (StringUtil.strNotNull(name)) {
			String hql = "FROM Book WHERE (name LIKE ? OR iName LIKE ?)";
			if (status == 0) {
				hql += " AND status = 0";
			} else if (status == -1) {
				hql += " AND status = -1";
			}
			List<Book> list = (List<Book>) getHibernateGenericDao().findBy(hql, pageNo, pageSize, "%" + name + "%", "%" + name + "%");

			setBuyType(list);

			ResultFilter<Book> bRF = new ResultFilter<Book>(list.size(), Integer.MAX_VALUE, 1);
			bRF.setItems(list);
			return bRF;
		}
		return null;
	}

	/**
	 * Exact match on the public name among open, undeleted books. Returns the first row of a
	 * one-row page, or null when nothing matches.
	 */
	@Override
	public Book getBookByName(String name) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("name", name);
		propertyMap.put("status", (byte) 0);
		propertyMap.put("open", true);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		ResultFilter<Book> bookRF = getObjects(Book.class, expressions, 1, 1);
		if (bookRF.getTotalCount() > 0) {
			Book book = bookRF.getItems().get(0);
			return book;
		}
		return null;
	}

	/**
	 * Unlike getBookByName, this includes books that are not open and returns every match, paged.
	 */
	@Override
	public ResultFilter<Book> listBookByExactName(String name, int pageSize, int pageNO) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("name", name);
		propertyMap.put("status", (byte) 0);

		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);

		ResultFilter<Book> bookRF = getObjects(Book.class, expressions, pageSize, pageNO);
		return bookRF;
	}

	/**
	 * The book must exist. The flag is saved only when it changes. It does not publish anything by
	 * itself; it decides which path the next updateBook(int, ...) takes.
	 */
	@Override
	public void setNoInspect(int editorId, int bookId, boolean noInspect) {
		Book b = getBook(bookId);
		if (b.isNoInspect() != noInspect) {
			b.setNoInspect(noInspect);
			this.updateBook(b);
		}
	}

	/**
	 * The log entry reads old description -> new description, with a fixed placeholder when the
	 * old group has no enum. A null group or an unchanged group is ignored.
	 */
	@Override
	public void setBookGroup(int editorId, int bookId, EnumBookGroupType group) {
		Book b = getBook(bookId);
		String oldGroup = b.getEnumBookGroupType() != null ? b.getEnumBookGroupType().getDesc() : "无";
		if (group != null && b.getGroup() != group.getValue()) {
			b.setGroup(group.getValue());
			this.updateBook(b);
			this.operateService.addOperation(editorId, bookId, EnumObjectType.BOOK, EnumOperationType.UPDATE_BOOK_GROUP, oldGroup + "->" + b.getEnumBookGroupType().getDesc());
		}
	}

	/**
	 * The publication equality filter is always applied. fee=true keeps only paid books, and group
	 * is optional. newBook keeps books published on or after DateUtil.get30DayZeroClock(now).
	 * Results come most recently updated first, by last chapter time.
	 */
	@Override
	public ResultFilter<Book> listNewUpdateBook(boolean fee, boolean newBook, boolean publication, EnumBookGroupType group, int pageSize, int pageNO) {

		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		if (fee) {
			propertyMap.put("free", false);
		}
		if (group != null) {
			propertyMap.put("group", group.getValue());
		}
		propertyMap.put("status", (byte) 0);
		propertyMap.put("publication", publication);
		propertyMap.put("open", true);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);

		if (newBook) {
			expressions.add(new CompareExpression("publishTime", DateUtil.get30DayZeroClock(new Date()), CompareType.Ge));
		}
		ResultFilter<Book> bookRF = getObjects(Book.class, expressions, pageSize, pageNO, false, "lastChapterTime");
		return bookRF;
	}

	/**
	 * updateTime must be non-null but is not otherwise used. Unlike inspectionCalled, any inspect
	 * status is accepted. On pass, an open book counts as already passed. A closed book needs at
	 * least 5000 words, and is then published through inspectOpen.
	 */
	@Override
	public boolean inspectCalled(int objectId, EnumObjectType objectType, boolean pass, Date updateTime) {
		if (EnumObjectType.BOOK.getValue() != objectType.getValue() || updateTime == null) {
			return false;
		}
		Book b = getBook(objectId);
		if (b == null || b.getStatus() == -1) {
			return false;
		}

		if (pass) {// 如果是open,则认为检测过已经是通过的,如果不是open,则认为还不是通过的,直接叫本书開放.
			if (b.isOpen()) {
				return true;
			} else {
				if (!b.isOpen() && b.getWords() < 5000) {
					return false;
				}
				this.inspectOpen(b);
				return true;
			}
		} else {
			// On rejection, a book already in REJECT is left untouched. Otherwise a book with
			// inspectNeed false is closed and its event and tag links are removed, and the status
			// becomes REJECT.
			if (b.getInspectStatus() == EnumInspectStatus.REJECT.getValue()) {// 如果是reject,则认为检测过已经是不通过的,直接忽略
				return true;
			}
			// 该书本是否需要重新检测了
			if (!b.isInspectNeed()) {
				b.setOpen(false);
				this.delBookEvent(b);
			}
			b.setInspectStatus(EnumInspectStatus.REJECT.getValue());
			this.updateBook(b);

			return true;
		}
	}

	/**
	 * Forced verdict that is applied, unlike enforceInspection, which only describes it. Passing
	 * opens the book and adds the event whatever its state, but does not copy the staged fields to
	 * the public ones. Rejecting affects only open books and keeps a NORMAL status. Returns false
	 * in every case.
	 */
	@Override
	public boolean enforceInspect(int objectId, EnumObjectType objectType, boolean pass) {
		if (EnumObjectType.BOOK.getValue() != objectType.getValue()) {
			return false;
		}
		Book b = getBook(objectId);
		if (b == null || b.getStatus() == -1) {
			return false;
		}

		if (!pass) {
			if (b.isOpen()) {
				b.setOpen(false);
				if (b.getInspectStatus() != EnumInspectStatus.NORMAL.getValue()) {
					b.setInspectStatus(EnumInspectStatus.REJECT.getValue());
				}
				this.updateBook(b);
				this.delBookEvent(b);
			}
		} else {
			b.setOpen(true);
			b.setInspectStatus(EnumInspectStatus.PASS.getValue());
			this.updateBook(b);
			this.addBookEvent(b);
		}

		return false;
	}

	/**
	 * Open, undeleted, paid books, optionally only those updated after updateTime, most recently
	 * updated first by last chapter time.
	 */
	@Override
	public ResultFilter<Book> listBookByGTUpdateTime(int pageSize, int pageNO, Date updateTime) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		propertyMap.put("open", true);
		propertyMap.put("free", false);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		if (updateTime != null) {
			expressions.add(new CompareExpression("updateTime", updateTime, CompareType.Gt));
		}
		ResultFilter<Book> bookRF = getObjects(Book.class, expressions, pageSize, pageNO, false, "lastChapterTime");
		return bookRF;
	}

	/**
	 * Open, undeleted, contracted books that are not marked as publications, optionally updated
	 * after updateTime.
	 */
	@Override
	public ResultFilter<Book> listBook4Duoku(int pageSize, int pageNO, Date updateTime) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		propertyMap.put("open", true);
		propertyMap.put("publication", false);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		if (updateTime != null) {
			expressions.add(new CompareExpression("updateTime", updateTime, CompareType.Gt));
		}
		expressions.add(new CompareExpression("contractId", 0, CompareType.Gt));
		ResultFilter<Book> bookRF = getObjects(Book.class, expressions, pageSize, pageNO);
		return bookRF;

	}

	@Override
	public void setFinishBook(int userId, int bookId, boolean finish) {
		Book book = getBook(bookId);
	}

	/**
	 * Refunds every chapter of a closed book and sums the two-element results: rs[0] into count
	 * and rs[1] into mtb. For example, {3,30} and {1,10} give {4,40}. An open or missing book
	 * returns {0,0} without refunding.
	 */
	@Override
	public int[] batRefundAllChapterMtb(int bookId, int editorId) {
		Book book = this.getBook(bookId);
		if (book == null || book.isOpen()) {
			return new int[] { 0, 0 };
		}
		int count = 0;
		int mtb = 0;
		List<Chapter> list = this.chapterService.listAllChapter(bookId);
		for (Chapter c : list) {
			int[] rs = this.objectRefundV2Service.refundObjectV2(c.getId(), EnumObjectType.CHAPTER, editorId);
			count += rs[0];
			mtb += rs[1];
		}
		return new int[] { count, mtb };
	}

	/**
	 * Same summing as batRefundAllChapterMtb, over the book's deleted chapters. It runs for open
	 * books too.
	 */
	@Override
	public int[] batRefundAllDelChapterMtb(int bookId, int editorId) {
		Book book = this.getBook(bookId);
		if (book == null) {
			return new int[] { 0, 0 };
		}
		List<Chapter> list = this.chapterService.listDeledChapterByBook(bookId);
		int count = 0;
		int mtb = 0;
		for (Chapter c : list) {
			int[] rs = this.objectRefundV2Service.refundObjectV2(c.getId(), EnumObjectType.CHAPTER, editorId);
			count += rs[0];
			mtb += rs[1];
		}
		return new int[] { count, mtb };
	}

	/**
	 * Same summing over the book's free chapters, fetched as one page of Integer.MAX_VALUE rows.
	 */
	@Override
	public int[] batRefundAllFreeChapterMtb(int bookId, int editorId) {
		Book book = this.getBook(bookId);
		if (book == null) {
			return new int[] { 0, 0 };
		}
		ResultFilter<Chapter> crf = this.chapterService.listFreeByBookId(bookId, Integer.MAX_VALUE, 1);
		int count = 0;
		int mtb = 0;
		for (Chapter c : crf.getItems()) {
			int[] rs = this.objectRefundV2Service.refundObjectV2(c.getId(), EnumObjectType.CHAPTER, editorId);
			count += rs[0];
			mtb += rs[1];
		}
		return new int[] { count, mtb };
	}

	/**
	 * Handles a reply to a book assistant invite. The AUTHOR_BOOK_COPER attribute holds JSON with
	 * a datas array of entries keyed by userId. Accepting sets agree on the first matching entry.
	 * Declining rebuilds the array without any of that user's entries. The author is messaged and
	 * the attribute rewritten. A JSON error is logged and skips both steps. Returns true for this
	 * invite type even when the attribute is empty.
	 */
	@Override
	public boolean inviteCalled(int userId, int hostId, EnumObjectType hostType, int objectId, EnumObjectType objectType, EnumInviteType type, boolean pass) throws LegionException {
		if (type != null && type.getValue() == EnumInviteType.BOOK_COPER.getValue()) {

			String str = attributeService.getAttributeStringValue(objectId, objectType, EnumAttributeType.AUTHOR_BOOK_COPER);
			if (str != null && str.length() > 0) {
				try {
					JSONObject json = new JSONObject(str);
					JSONArray jsonAry = json.getJSONArray("datas");
					if (pass) {
						for (int i = 0; i < jsonAry.length(); i++) {
							JSONObject data = jsonAry.getJSONObject(i);
							if (data.getInt("userId") == userId) {
								data.put("agree", true);
								break;
							}
						}
					} else {
						JSONArray newAry = new JSONArray();
						for (int i = 0; i < jsonAry.length(); i++) {
							JSONObject data = jsonAry.getJSONObject(i);
							if (data.getInt("userId") != userId) {
								newAry.put(data);
							}
						}
						jsonAry = newAry;
					}
					json.put("datas", jsonAry);
					Book book = this.getBook(objectId);
					UserVOOld userVO = userService.getUserVOOld(userId);

					String message = pass ? "同意" : "拒绝";
					messageService.sendSystemMessage(book.getUserId(), null, userVO.getLink() + message + "成为" + book.getLink() + "的作品助理");
					attributeService.setAttribute(objectId, objectType, EnumAttributeType.AUTHOR_BOOK_COPER, 0, json.toString());
				} catch (JSONException e) {
					LOGGER.error("", e);
				}

			}

			return true;
		}
		return false;
	}

	/**
	 * type must be non-null. MAN books need more than 20000 words, other groups more than 5000.
	 * Every book must have been updated after DateUtil.getPreDayByDate(now, 2).
	 */
	@Override
	public ResultFilter<Book> listNewBookByType(EnumBookGroupType type, int pageSize, int pageNO) {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		propertyMap.put("group", type.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		CompareExpression he1 = new CompareExpression("words", type == EnumBookGroupType.MAN ? 20000 : 5000, CompareType.Gt);
		expressions.add(he1);
		he1 = new CompareExpression("updateTime", DateUtil.getPreDayByDate(new Date(), 2), CompareType.Gt);
		expressions.add(he1);
		ResultFilter<Book> bookRF = getObjects(Book.class, expressions, pageSize, pageNO);
		return bookRF;
	}

	@Override
	public void batBookReward() {
		Calendar c = Calendar.getInstance();
		c.set(2013, 0, 1, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		String hql = "SELECT b from Book b where (finishTime is null or finishTime >? ) and grade in (?,?) ";
		List list = getHibernateGenericDao().findBy(hql, 1, Integer.MAX_VALUE, c.getTime(), EnumBookGradeType.A2012.getValue(), EnumBookGradeType.B2012.getValue());

	}

	/**
	 * Diagnostic walk over open, undeleted books in ascending id batches of 100. It compares the
	 * first, last, next and previous chapters from the database with their cached counterparts and
	 * prints the book id at the first mismatch found. It changes no data.
	 */
	@Override
	public void batBookChapterCacheTest() {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		propertyMap.put("open", true);
		Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
		int rowSize = 100;
		int startIndex = 0;
		while (true) {
			List<Book> list = (List<Book>) getObjectsWithStart(Book.class, expressions, startIndex, rowSize, true, "id");
			if (list == null || list.size() == 0)
				break;
			for (Book b : list) {
				Chapter firstChapter = chapterService.getFirstChapter(b.getId());
				Chapter firstChapterFromCache = chapterService.getFirstChapterFromCache(b.getId());
				if (firstChapter == null) {
					continue;
				}
				if (firstChapter.getId() != firstChapterFromCache.getId()) {
					System.out.println("first chapter bookId:" + b.getId());
					continue;
				}

				Chapter lastChapter = chapterService.getLastChapter(b.getId());
				Chapter lastChapterFromCache = chapterService.getLastChapterFromCache(b.getId());

				if (lastChapter == null) {
					System.out.println("lastChapter is null ："+b.getId());
					continue;
				}

				if (lastChapterFromCache == null) {
					System.out.println("lastChapterFromCache is null ：" + b.getId());
					continue;
				}

				if (lastChapter.getId() != lastChapterFromCache.getId()) {
					System.out.println("last chapter bookId:" + b.getId());
					continue;
				}

				Chapter nextChapter = chapterService.getNextChapter(firstChapter.getId());
				Chapter nextChapter2 = chapterService.getNextChapterFromCache(firstChapter.getId());
				if (nextChapter != null || nextChapter2 != null) {
					if (nextChapter.getId() != nextChapter2.getId()) {
						System.out.println("next chapter bookId:" + b.getId());
						continue;
					}
				} else {
					continue;
				}

				Chapter preChapter = chapterService.getPreChapter(lastChapter.getId());
				Chapter preChapter2 = chapterService.getPreChapterFromCache(lastChapter.getId());
				if (preChapter != null || preChapter2 != null) {
					if (preChapter.getId() != preChapter2.getId()) {
						System.out.println("pre chapter bookId:" + b.getId());
						continue;
					}
				} else {
					continue;
				}

			}
			startIndex += rowSize;
		}
	}

	/**
	 * Rebuilds nine shelves: three groups times new-update, paid-update and new-within-30-days
	 * lists of 20 books each, all with publication=false. For the MAN group the Redis key differs
	 * from the shelf id (for example, key nanBookUpdateNew holds shelf nanUpdateNew); for the
	 * other groups the two are equal.
	 */
	@Override
	public void runShelfTask() {
		// 男生 新书上架榜(包括免费和收费)
		ResultFilter<Book> brf = listNewUpdateBook(false, false, false, EnumBookGroupType.MAN, 20, 1);
		shelfService.addShelfProtoToRedis("nanBookUpdateNew", buildShelfProto("nanUpdateNew", brf.getItems()));

		// 男生 收费作品更新（VIP）
		brf = listNewUpdateBook(true, false, false, EnumBookGroupType.MAN, 20, 1);
		shelfService.addShelfProtoToRedis("nanBookUpdateVip", buildShelfProto("nanUpdateVip", brf.getItems()));

		// 男生 近30天发布的新书
		brf = listNewUpdateBook(false, true, false, EnumBookGroupType.MAN, 20, 1);
		shelfService.addShelfProtoToRedis("nanBookUpdateBookNew", buildShelfProto("nanUpdateBookNew", brf.getItems()));

		// 女生 新书上架榜
		brf = listNewUpdateBook(false, false, false, EnumBookGroupType.GIRL, 20, 1);
		shelfService.addShelfProtoToRedis("nvBookUpdateNew", buildShelfProto("nvBookUpdateNew", brf.getItems()));

		// 女生 收费作品更新（VIP）
		brf = listNewUpdateBook(true, false, false, EnumBookGroupType.GIRL, 20, 1);
		shelfService.addShelfProtoToRedis("nvBookUpdateVip", buildShelfProto("nvBookUpdateVip", brf.getItems()));

		// 女生 近30天发布的新书
		brf = listNewUpdateBook(false, true, false, EnumBookGroupType.GIRL, 20, 1);
		shelfService.addShelfProtoToRedis("nvBookUpdateBookNew", buildShelfProto("nvBookUpdateBookNew", brf.getItems()));

		// 娱娱女生 新书上架榜
		brf = listNewUpdateBook(false, false, false, EnumBookGroupType.YYGIRL, 20, 1);
		shelfService.addShelfProtoToRedis("yy_BookUpdateNew", buildShelfProto("yy_BookUpdateNew", brf.getItems()));

		// 娱娱女生 收费作品更新（VIP）
		brf = listNewUpdateBook(true, false, false, EnumBookGroupType.YYGIRL, 20, 1);
		shelfService.addShelfProtoToRedis("yy_BookUpdateVip", buildShelfProto("yy_BookUpdateVip", brf.getItems()));

		// 娱娱女生 近30天发布的新书
		brf = listNewUpdateBook(false, true, false, EnumBookGroupType.YYGIRL, 20, 1);
		shelfService.addShelfProtoToRedis("yy_BookUpdateBookNew", buildShelfProto("yy_BookUpdateBookNew", brf.getItems()));
	}

	/**
	 * One entry per book: the last chapter's title and URL (left unset when the chapter is
	 * missing), the author's name and URL (empty when the author is missing), the last update as
	 * MM-dd HH:mm, and the sort's description with a /all?sort=N link. The book's sort must map to
	 * an EnumBookSortType.
	 */
	private ShelfProtos.ShelfProto.Shelf buildShelfProto(String id, List<Book> list) {
		ShelfProtos.ShelfProto.Shelf.Builder spb = ShelfProtos.ShelfProto.Shelf.newBuilder();
		spb.setId(id);
		ShelfProtos.ShelfProto.ShelfObject.Builder ssb;
		for (Book b : list) {
			ssb = ShelfProtos.ShelfProto.ShelfObject.newBuilder();
			ssb.setId(b.getId());
			Chapter chapter = chapterService.getChapter(b.getLastChapterId());
			if (chapter != null) {
				ssb.setSubName(chapter.getTitle() == null ? "" : chapter.getTitle());
				ssb.setSubUrl(chapter.getUrl() == null ? "" : chapter.getUrl());
			}
			UserVOOld user = userService.getUserVOOld(b.getUserId());
			ssb.setUserName(user == null ? "" : user.getName());
			ssb.setUserUrl(user == null ? "" : user.getUrl());
			ssb.setUpdateTime(DateUtil.format(b.getLastChapterTime(), "MM-dd HH:mm"));
			ssb.setSortName(EnumBookSortType.getEnum(b.getSort()).getDesc());
			ssb.setSortUrl("/all?sort=" + b.getSort());
			spb.addShelfObject(ssb);
		}

		return spb.build();
	}

	/**
	 * Editor delete. Only staff in the MASTER position may delete, and only closed books. Beyond
	 * the soft delete and inspection cancel done by delBook(int), it also removes the book's event
	 * and tag links and logs the operation.
	 */
	@Override
	public boolean delBook(int bookId, int editorId) {
		UserStaff us = userService.getUserStaff(editorId);
		if (us==null||us.getPosition() != EnumStaffPosition.MASTER.getValue()) {
			return false;
		}

		Book b = getBook(bookId);
		if (b == null || b.isOpen()) {
			return false;
		}
		b.setStatus((byte) -1);
		updateBook(b);

		if (b.getInspectStatus() == EnumInspectStatus.WAIT.getValue()) {
			inspectService.cancle(b.getId(), EnumObjectType.BOOK);
		}
		this.delBookEvent(b);
		operateService.addOperation(editorId, bookId, EnumObjectType.BOOK, EnumOperationType.DEL_BOOK, "");
		return true;
	}

	@Override
	public void finishBook(int bookId, Date date) {

	}

	/**
	 * Open, undeleted books whose group is 1 or 2, at most 1000 per page. A yyyyMMdd date adds
	 * updateTime >= that day's start. isToday also adds an upper bound one day later; Calendar's
	 * lenient day arithmetic rolls the 31st over to the 1st of the next month.
	 */
	@Override
	public List<Book> getAllOriginalBooks(String date, boolean isToday, int page) {
		Format f = new SimpleDateFormat("yyyyMMdd");

		StringBuffer hql = new StringBuffer(
				"SELECT b from Book b where open=? and group in (1,2) and status=?  ");

		Calendar c = Calendar.getInstance();
		List<Object> olist = new ArrayList<Object>();

		olist.add(true);
		olist.add((byte) 0);

		try {
			// 指定日期之后更新过的
			if (date != null && !"".equals(date)) {
		
					Date tempDate = (Date) f.parseObject(date);
					if (date != null && !"".equals(date)) {
						hql.append(" and b.updateTime>='"
								+ (new Timestamp(tempDate.getTime())) + " ' ");
		
				}
			}
			// 截止到指定日期的次日
			if (isToday) {
	
					Date tempDate = (Date) f.parseObject(date);
					c.setTime(tempDate);
					int day = c.get(Calendar.DAY_OF_MONTH);
					c.set(Calendar.DAY_OF_MONTH, day + 1);
					hql.append(" and b.updateTime<='"
							+ (new Timestamp(c.getTime().getTime())) + " ' ");
	
			}
		} catch (ParseException e) {
			LOGGER.error("", e);
		}
		List<Book> list = (List<Book>) getHibernateGenericDao().findBy(hql.toString(), page, 1000, olist.toArray());

		System.out.println("The BooService 's getAllOriginalBooks method 's list size is: "+list.size());
		return list;
	}

	@Override
	public boolean isYYcloudBook(int bookId) {
		Book book = this.getObject(Book.class, bookId);
		return false;
	}

	/**
	 * Returns true when the user has no undeleted book in the group set tied to the request's
	 * web_site attribute. One site value limits the check to MAN and GIRL, two others to YYGIRL.
	 * Any other or missing value checks every group. userId 0 drops the user filter.
	 */
	@Override
	public boolean canWritBook(int userId, HttpServletRequest request) {
		Object webSite = request.getAttribute("web_site");
		StringBuffer hql = new StringBuffer();
		hql.append("FROM Book b WHERE status = 0");
		if (userId!=0) {
			hql.append(" AND b.userId = ").append(userId);
		}
		
		if (webSite!=null&&webSite.toString().equals("http://yy.novel.example")) {
			hql.append(" AND (b.group = ").append(EnumBookGroupType.MAN.getValue());
			hql.append(" OR b.group = ").append(EnumBookGroupType.GIRL.getValue()).append(")");
		}
		if (webSite!=null&&(webSite.toString().equals("http://www.novel.example")||webSite.toString().equals("http://mm.novel.example"))) {
			hql.append(" AND b.group = ").append(EnumBookGroupType.YYGIRL.getValue());
		}
		
		List<Book> list = (List<Book>) getHibernateGenericDao().findBy(hql.toString(), 1, Integer.MAX_VALUE);
		if (list.size()==0) {
			return true;
		}
		
		return false;
	}

	@Override
	public void resetBookFinish(int bookId) {
	}

	/**
	 * Sum of open, undeleted GIRL and MAN books, counted separately. The local variable names do
	 * not say which group each count belongs to.
	 */
	@Override
	public int getOriginalCount() {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("status", (byte) 0);
		propertyMap.put("open", true);
		propertyMap.put("group", EnumBookGroupType.GIRL.getValue());
		Collection<HibernateExpression> expressions = formExpressionsByProperty(
				propertyMap, CompareType.Equal);
		int  maleCount = getHibernateGenericDao().getResultCount(Book.class, expressions).intValue();
		
		HashMap<String, Object> femaleMap = new HashMap<String, Object>();
		femaleMap.put("status", (byte) 0);
		femaleMap.put("open", true);
		femaleMap.put("group", EnumBookGroupType.MAN.getValue());
		expressions = formExpressionsByProperty(
				femaleMap, CompareType.Equal);
		int  femaleCount = getHibernateGenericDao().getResultCount(Book.class, expressions).intValue();
		
		return maleCount+femaleCount;
	}

	/**
	 * Contracted, open, undeleted books created in or before the given month and not finished
	 * before it. That means finish time null, an epoch-month placeholder, or on or after the 1st
	 * of the month. The month is zero-padded, so 3 becomes "03", making the yyyy-MM string
	 * comparison order correctly. num is the page number. date_format is passed through to the
	 * database.
	 */
	@Override
	public List<Book> getBookList(int year, int month, EnumBookGroupType type, int sort, int num,int size) {
		List value = new LinkedList();
		StringBuilder hql = new StringBuilder();
		hql.append("FROM Book WHERE ");
		if (type!=null) {
			hql.append("group=?");
			value.add(type.getValue());
			hql.append(" AND ");
		}
		if (sort>0) {
			hql.append("sort = ?");
			value.add(sort);
			hql.append(" AND ");
		}
		
		hql.append("status = ?");
		value.add((byte) 0);
		hql.append(" AND ");
		hql.append("open=?");
		value.add(true);
		hql.append(" AND ");
		hql.append("date_format(createTime,'%Y-%m') <= ?");
		value.add(year+"-"+String.format("%02d", month));
		hql.append(" AND ");
		hql.append("contractId > ?");
		value.add(0);
		hql.append(" AND (");
		hql.append("finishTime is null");
	
		hql.append(" OR ");
		hql.append("date_format(finishTime,'%Y-%m') = '1970-01'");
		hql.append(" OR ");
		hql.append("finishTime >= '").append(year).append("-").append(String.format("%02d", month)).append("-01'");
		hql.append(")");
		
		List<Book> books = (List<Book>) getHibernateGenericDao().findBy(hql.toString(), num, size, value.toArray());
		return books;
	}

	/**
	 * Public books of one author within one group. Same counting rule as listBookAsReader.
	 */
	@Override
	public ResultFilter<Book> listBookCommon(byte group, int userId, int pageSize, int pageNo) {
		StringBuffer sb = new StringBuffer();
		List<Object> olist = new ArrayList<Object>();

		sb.append(" from Book b where b.userId = ? and b.status = ? and b.open = ? and b.group = ? ");
		olist.add(userId);
		olist.add((byte) 0);
		olist.add(true);
		olist.add(group);

		sb.append(" order by b.createTime desc");

		List<Book> bookList = (List<Book>) getHibernateGenericDao().findBy(sb.toString(), pageNo, pageSize, olist.toArray());
		int count = 0;
		if (bookList != null && bookList.size() > 0) {
			count = getHibernateGenericDao().getResultCount(sb.toString(), olist.toArray()).intValue();
		}

		ResultFilter<Book> bookRF = new ResultFilter<Book>(count, pageSize, pageNo);
		bookRF.setItems(bookList);
		return bookRF;
	}

	/**
	 * Accepts only a file named uploadfile whose name ends with .jpg (case-sensitive) and a book
	 * that exists. Both failures throw LegionException. Upload errors are logged rather than
	 * thrown, and an empty string is returned in every case.
	 */
	@Override
	public String addBookIcon(int bookId, HttpServletRequest request, HttpServletResponse response) throws LegionException {
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		MultipartFile imFile = multipartRequest.getFile("uploadfile");
		if (!imFile.getOriginalFilename().endsWith(".jpg")) {
			throw new LegionException(EnumExceptionInfo.IMAGE_FORMAT_ERROR, null);
		}
		Book book = this.getBook(bookId);
		if (null == book) {
			throw new LegionException(EnumExceptionInfo.BOOK_NOT_EXIST_ERROR, null);
		}

		BookIcon bi = new BookIcon();
		bi.setBook(book);
		String iconTempFile = "";
		try {
			OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, bi, imFile);
		} catch (MalformedURLException e) {
			LOGGER.error("", e);
		} catch (IOException e) {
			LOGGER.error("", e);
		} catch (Exception e) {
			LOGGER.error("", e);
		}

		return "";
	}

	/**
	 * Finds a book by the provider's id pair, in any status. It returns the first match, or null.
	 */
	@Override
	public Book getCPBook(int cpBookId, int cpId) {
		Book cpBook = null;
		StringBuilder hql = new StringBuilder();
		hql.append("FROM Book WHERE ");
		hql.append("cpId=?");
		hql.append(" AND ");
		hql.append("cpBookId=?");

		List<Book> findBy = findBy(hql.toString(), cpId, cpBookId);
		if (findBy != null && !findBy.isEmpty()) {
			cpBook = findBy.get(0);
		}

		return cpBook;
	}

	/**
	 * Maps search ids to books. Deleted and closed books are dropped, so a page may hold fewer
	 * than pageSize entries. Tags are split on single spaces; null tags give none.
	 */
	@Override
	public org.json.simple.JSONArray searchBook(int pageNum, int pageSize, String queryStr, String userid, EnumSiteType type) {
		org.json.simple.JSONArray jSONArray = new org.json.simple.JSONArray();
		List<Integer> searchBackObjectId = this.searchService.searchBackObjectId(queryStr, EnumObjectType.BOOK, type, userid, pageSize, pageNum);
		for (int bookId : searchBackObjectId) {
			Book book = this.getBook(bookId);
			if (book != null && book.getStatus() == 0 && book.isOpen() == true) {
				org.json.simple.JSONObject jsono = new org.json.simple.JSONObject();
				jsono.put("id", book.getId());
				jsono.put("name", book.getName());
				jsono.put("words", book.getWords());
				jsono.put("imageUrlDefault", book.getImageUrlDefault());
				jsono.put("imageUrlLarge", book.getImageUrlLarge());
				jsono.put("imageUrlSmall", book.getImageUrlSmall());
				jsono.put("introduce", book.getIntroduce() == null ? "" : book.getIntroduce());
				jsono.put("tags", book.getTags() == null ? new String[0] : book.getTags().split(" "));
				// Each book's sort must resolve through EnumBookSortType.getEnum, because its
				// description is read directly.
				jsono.put("sort", EnumBookSortType.getEnum(book.getSort()).getDesc());
				User userAuthor = userService.getUser(book.getUserId());
				jsono.put("authorName", userAuthor == null ? "" : userAuthor.getName());
				jSONArray.add(jsono);
			}
		}
		return jSONArray;
	}

	/**
	 * Same filtering and JSON shape as searchBook, but the ids come from openSearchService.search,
	 * whose arguments are ordered query, page number, page size.
	 */
	@Override
	public org.json.simple.JSONArray searchBookFormOpenSearch(int pageNum, int pageSize, String queryStr, String userid, EnumSiteType type) {
		org.json.simple.JSONArray jSONArray = new org.json.simple.JSONArray();
		List<Integer> searchBackObjectId = openSearchService.search(queryStr, pageNum, pageSize);
		for (int bookId : searchBackObjectId) {
			Book book = this.getBook(bookId);
			if (book != null && book.getStatus() == 0 && book.isOpen() == true) {
				org.json.simple.JSONObject jsono = new org.json.simple.JSONObject();
				jsono.put("id", book.getId());
				jsono.put("name", book.getName());
				jsono.put("words", book.getWords());
				jsono.put("imageUrlDefault", book.getImageUrlDefault());
				jsono.put("imageUrlLarge", book.getImageUrlLarge());
				jsono.put("imageUrlSmall", book.getImageUrlSmall());
				jsono.put("introduce", book.getIntroduce() == null ? "" : book.getIntroduce());
				jsono.put("tags", book.getTags() == null ? new String[0] : book.getTags().split(" "));
				jsono.put("sort", EnumBookSortType.getEnum(book.getSort()).getDesc());
				User userAuthor = userService.getUser(book.getUserId());
				jsono.put("authorName", userAuthor == null ? "" : userAuthor.getName());
				jSONArray.add(jsono);
			}
		}
		return jSONArray;
	}

	@Override
	public List<String> bookSearchSuggest(String keyWords, EnumObjectType eot, EnumSiteType chanel, int pageSize) {
		List<String> suggest = searchService.suggest(keyWords, eot, chanel, pageSize);

		return suggest;
	}

	/**
	 * One-off pass over ids 40 to 2105. It selects undeleted books with more than 50000 words,
	 * group other than 3 and more than one volume. In writer order, chapters at indexes 0 to 19
	 * become free and the rest paid. updateBookInfo then recomputes the book's free flag and word
	 * count.
	 */
	@Override
	public void refreshBook() {
		for (int i = 40; i < 2106; i++) {
			Book book = this.getBook(i);
			if (book != null && book.getStatus() == 0&&book.getWords()>50000&&book.getGroup()!=3) {
				ResultFilter<Volume> listVolume = this.volumeService.listVolume(book.getId());
				if (listVolume!=null&&listVolume.getItems().size()>1) {
					List<Chapter> chapterList = chapterService.listAllChapterAsWriter(book.getId());
					if (chapterList.size() > 0) {
						for (int j = 0; j < chapterList.size(); j++) {
							Chapter c = chapterList.get(j);
							if (j >= 20) {
								 chapterService.setFree(c.getId(),false);
							} else {
								chapterService.setFree(c.getId(),true);
							}
						}
					}
					System.out.println("id=="+book.getId());
					this.updateBookInfo(book.getId());
				}
				
			}
		}
		System.out.println(" 执行结束==================================================");
	}

	/**
	 * Binds status -1 with open true, so it pages through books that are deleted yet still flagged
	 * open.
	 */
	@Override
	public List<Book> getBooksList(int pageNum, int pageSize) {
		String hql = "From Book b WHERE b.status = ? and b.open = ? ";
		List<Book> bookList = (List<Book>) getHibernateGenericDao().findBy(hql, pageNum, pageSize, (byte) -1, true);
		return bookList;
	}

	@Override
	public List<Book> getCPBookList(int cpId, int pageNum, int pageSize) {
		String hql = "From Book b WHERE b.status = ? and b.open = ? and b.cpId = ? ";
		List<Book> bookList = (List<Book>) getHibernateGenericDao().findBy(hql, pageNum, pageSize, (byte) 0, true, cpId);
		return bookList;
	}

	/**
	 * Counts a provider's books with the given status and open flag, using the same filters as the
	 * paged getCPBookList below it.
	 */
	@Override
	public int getCPBookListCount(int cpId, byte status, boolean open) {
		String hql = "From Book b WHERE b.cpId = ? and b.status = ? and b.open = ?";
		Object[] objArr = { cpId, status, open };
		return getHibernateGenericDao().getResultCount(hql, objArr).intValue();
	}

	@Override
	public List<Book> getCPBookList(int cpId, byte status, boolean open, int pageNo, int pageSize) {
		String hql = "From Book b WHERE b.cpId = ? and b.status = ? and b.open = ? order by id";
		Object[] objArr = { cpId, status, open };
		return (List<Book>) getHibernateGenericDao().findBy(hql, pageNo, pageSize, objArr);
	}

	/**
	 * Every book of a provider, in any status or open state.
	 */
	@Override
	public List<Book> getAllCPBookList(int cpId, int pageNo, int pageSize) {
		String hql = "From Book b WHERE b.cpId = ?";
		Object[] objArr = { cpId };
		return (List<Book>) getHibernateGenericDao().findBy(hql, pageNo, pageSize, objArr);
	}

	/**
	 * Plain save without the update-time stamp, cache reload, author count or search task.
	 */
	@Override
	public void updateCpBook(Book book) {
		this.updateObject(book);
	}

	/**
	 * Undeleted books in the group that have no last chapter recorded.
	 */
	@Override
	public List<Book> getBooksList(EnumBookGroupType ebg, int pageNum, int pageSize) {
		String hql = "From Book b WHERE b.status = ? and b.lastChapterId is null and b.group = ?";
		List<Book> bookList = (List<Book>) getHibernateGenericDao().findBy(hql, pageNum, pageSize, (byte) 0, ebg.getValue());
		return bookList;
	}

	/**
	 * Stamps the update time and saves, skipping the chapter cache, author count and search index
	 * refresh done by the private updateBook.
	 */
	private void updateBookNew(Book b) {
		b.setUpdateTime(new Date());
		updateObject(b);
	}

	/**
	 * Each row is {bookId, code}. A code below 1000 is read as a sort id with category 0. A code
	 * of 1000 or more is read as a category id, whose father gives the sort. The group is then the
	 * sort's father. Unknown codes are logged and the row skipped. Every row's summary, including
	 * successful ones, goes to System.out and LOGGER.error.
	 */
	@Override
	public void refreshBookSort(int[][] args) {
		for (int i = 0; i < args.length; i++) {
			int bookId = args[i][0];
			int category = 0;
			int sort = 0;
			StringBuilder sb = new StringBuilder();
			if (args[i][1] < 1000) {
				sort = args[i][1];
				EnumBookSortType sortType = EnumBookSortType.getEnum(args[i][1]);
				if (sortType == null) {
					sb.append("bookId为" + bookId + "的书的二级分类信息" + sort + "不存在");
					System.out.println(sb.toString());
					LOGGER.error(sb.toString());
					continue;
				}
			} else {
				category = args[i][1];
				EnumBookCategoryType categoryType = EnumBookCategoryType.getEnum(args[i][1]);
				if (categoryType == null) {
					sb.append("bookId为" + bookId + "的书的三级分类信息" + category + "不存在");
					System.out.println(sb.toString());
					LOGGER.error(sb.toString());
					continue;
				}
				sort = EnumBookCategoryType.getEnum(category).getFatherId();
			}
			int group = EnumBookSortType.getEnum(sort).getFatherId();
			Book book = this.getBook(bookId);
			if (book == null) {
				sb.append("bookId为" + bookId + "的书不存在");
			} else {
				book.setSort(sort);
				book.setiSort(sort);
				book.setGroup((byte) group);
				book.setCategory(category);
				book.setiCategory(category);
				this.updateBookNew(book);
				sb.append("第" + (i + 1) + "条：bookId--" + bookId);
				sb.append(",bookName--" + book.getName());
				sb.append(",一级分类--" + group);
				sb.append(",二级分类--" + sort + "," + EnumBookSortType.getEnum(sort).getDesc());
				sb.append(",三级分类--" + category + "," + EnumBookCategoryType.getEnum(category).getDesc());
			}
			System.out.println(sb.toString());
			LOGGER.error(sb.toString());
		}
		return;
	}

	/**
	 * Open, undeleted books whose publish time is missing or earlier than their creation time.
	 */
	@Override
	public List<Book> getPublishTimeEmptyBookList(int page, int pageSize) {
		String hql = "from Book where status = ? and open = ? and (publishTime is null or createTime > publishTime)";
		return (List<Book>) getHibernateGenericDao().findBy(hql, page, pageSize, (byte) 0, true);
	}

	/**
	 * Native SQL for open, unfinished, undeleted books of the listed providers that have no open
	 * chapter published in the last 30 hours. 1000*60*60*30 = 108,000,000 ms, which still fits in
	 * an int. At most 3000 ids are returned.
	 */
	@Override
	public List<Integer> listAllUpdateBreakBook() {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT id FROM wings_writing_book b WHERE cp_id IN (1,2,3,4,7,87,88,89,90,91,92,99)");
		sql.append(" AND b.status = 0 AND b.open = TRUE AND b.is_finished = FALSE");
		sql.append(" AND NOT EXISTS (");
		sql.append(" SELECT 1 FROM wings_writing_chapter WHERE book_id = b.id AND STATUS = 0 AND OPEN = TRUE");
		sql.append(" AND publish_time > '");
		sql.append(DateUtil.getDate(new Date(new Date().getTime() - 1000 * 60 * 60 * 30)));
		sql.append("') limit 0,3000");

		LOGGER.info("monitor.sql={}", new Object[] { sql.toString() });

		return queryListBySQL(sql.toString());
	}

	/**
	 * Pages books with the given status and open flag in id order. getBookListCount below applies
	 * the same filters.
	 */
	@Override
	public List<Book> getBookList(byte status, boolean open, int pageNo, int pageSize) {
		String hql = "From Book b WHERE b.status = ? and b.open = ? order by id";
		Object[] objArr = { status, open };
		return (List<Book>) getHibernateGenericDao().findBy(hql, pageNo, pageSize, objArr);
	}

	@Override
	public int getBookListCount(byte status, boolean open) {
		String hql = "From Book b WHERE b.status = ? and b.open = ?";
		Object[] objArr = { status, open };
		return getHibernateGenericDao().getResultCount(hql, objArr).intValue();
	}

	/**
	 * Returns one window of three recommendations plus the next window index. The number of
	 * windows is ceil(size/3), and an index past the end restarts at 0. For example, with size 7
	 * and sorts 2: start 6 gives [item6]; because 7 > 2, the window is padded from the front to
	 * [item6, item0, item1], and sorts 3 is returned, which wraps to 0 on the next call.
	 */
	@Override
	public Map<String, Object> getBookDetailRecommendBook(Book book, int sorts) {

		Map<String, Object> resultMap = new HashMap<>();

		List<Book> list = listRecommendBook(book.getId());
		List<Book> result = new ArrayList<>();
		if (list != null && list.size() > 0) {
			int size = list.size();
			int in = (int) (size / 3 + (size % 3 > 0 ? 1 : 0));
			if (sorts >= in) {
				sorts = 0;
			}

			// The % 10 changes the start only when there are more than ten windows (over 30
			// books). For example, sorts 10 starts again at item 0.
			int start = (sorts % 10) * 3;

			for (int i = start; i < size && i < (start + 3); i++) {
				result.add(list.get(i));
			}

			int size2 = result.size();
			// Padding is skipped when the list is too short. A single book gives size2 1, and 1 >
			// 2 is false, so the result stays one item.
			if (size2 < 3 && size > (3 - size2)) {

				for (int i = 0; i < 3 - size2; i++) {
					result.add(list.get(i));
				}
			}
		}
		resultMap.put("sorts", (sorts + 1));
		resultMap.put("recommendedList", result);
		return resultMap;
	}

	/**
	 * Chooses a recommendation shelf by the book's group, falling back to the GIRL shelf for
	 * unknown groups, and reads it from the shelf cache. Only open, undeleted books are kept, and
	 * the book itself is removed. Returns null for a non-positive or missing id, and an empty list
	 * when the shelf is absent.
	 */
	public List<Book> listRecommendBook(int bookId) {
		if (bookId <= 0) {
			return null;
		}
		Book book = getBook(bookId);
		if (book == null) {
			return null;
		}
		String shelfId = "";
		if (EnumBookGroupType.MAN.getValue() == book.getGroup()) {
			shelfId = "ixletor_wap_recommend_nan";
		} else if (EnumBookGroupType.GIRL.getValue() == book.getGroup()) {
			shelfId = "ixletor_wap_recommend_nv";
		} else if (EnumBookGroupType.BOTH.getValue() == book.getGroup()) {
			shelfId = "ixletor_wap_recommend_tushu";
		} else if (EnumBookGroupType.YYGIRL.getValue() == book.getGroup()) {
			shelfId = "ixletor_wap_recommend_yygirl";
		} else {
			shelfId = "ixletor_wap_recommend_nv";
		}
		byte fields[][] = { shelfId.getBytes() };
		List<ShelfProtos.ShelfProto.Shelf> list = shelfService.getShelfFromCache(fields);
		List<Book> recommends = new LinkedList<>();
		if (list != null && list.size() > 0 && list.get(0) != null) {
			Book thisBook = null;

			for (ShelfProtos.ShelfProto.ShelfObject so : list.get(0).getShelfObjectList()) {
				Book temp = getBook(so.getId());

				if (null != temp && temp.getStatus() != -1 && temp.isOpen()) {

					recommends.add(temp);
					if (so.getId() == bookId) {
						thisBook = temp;
					}
				}
			}
			if (thisBook != null) {
				recommends.remove(thisBook);
			}

		}
		return recommends;
	}
	
	/**
	 * The HQL carries all filter values inline, so no parameters are bound. The count runs only
	 * when the page has rows, and buy types are filled before returning.
	 */
	@Override
	public ResultFilter<Book> listBook(BookListVo bookListVo) {
		int page = bookListVo.getPage();
		int pageSize = bookListVo.getPageSize();
		
		String hql = initListHql(bookListVo);
		List<Book> list = (List<Book>) getHibernateGenericDao().findBy(hql, page, pageSize);
		
		setBuyType(list);
		
		int count = 0;
		if (list.size() > 0) {
			count = getHibernateGenericDao().getResultCount(hql).intValue();
		}
		ResultFilter<Book> brf = new ResultFilter<Book>(count, pageSize, page);
		brf.setItems(list);
		return brf;
	}

	/**
	 * A null filter returns every book with its author, latest chapter first. In content-provider
	 * mode only cpId and cpBookId apply, every other field is ignored and the order is always
	 * descending. Each Boolean filter is tri-state: null adds no condition.
	 */
	private String initListHql(BookListVo bookListVo) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT b FROM Book b, User u WHERE b.userId = u.id ");
		
		if (bookListVo == null) {
			sb.append(" ORDER BY b.lastChapterTime DESC");
			return sb.toString();
		}
		
		if (Boolean.TRUE.equals(bookListVo.getQueryByCpInfo())) {
			if (bookListVo.getCpId() != null) {
				sb.append(" AND b.cpId = ").append(bookListVo.getCpId());
			}
			
			if (bookListVo.getCpBookId() != null) {
				sb.append(" AND b.cpBookId = ").append(bookListVo.getCpBookId());
			}
			
			sb.append(" ORDER BY b.lastChapterTime DESC");
			return sb.toString();
		}
		
		if (StringUtils.isNotBlank(bookListVo.getBookName())) {
			// 单引号转义，防止拼接注入
			String bookName = bookListVo.getBookName().replace("'", "''");
			sb.append(" AND (b.name LIKE '%").append(bookName).append("%'");
			sb.append(" OR b.iName LIKE '%").append(bookName).append("%')");
		}
		
		if (bookListVo.getBookId() != null) {
			sb.append(" AND b.id = ").append(bookListVo.getBookId());
		}
		
		if (bookListVo.getCpId() != null) {
			sb.append(" AND b.cpId = ").append(bookListVo.getCpId());
		}
		
		if (bookListVo.getGroup() != null) {
			sb.append(" AND b.group = ").append(bookListVo.getGroup());
		}
		
		if (bookListVo.getSort() != null) {
			sb.append(" AND b.iSort = ").append(bookListVo.getSort());
		}

		if (bookListVo.getCategory() != null) {
			sb.append(" AND b.category = ").append(bookListVo.getCategory());
		}
		
		if (StringUtils.isNotBlank(bookListVo.getAuthorName())) {
			sb.append(" AND u.name = '").append(bookListVo.getAuthorName().replace("'", "''")).append("'");
		}
		
		if (bookListVo.getWords() != null) {
			sb.append(" AND b.words > ").append(bookListVo.getWords());
		}
		
		if (Boolean.TRUE.equals(bookListVo.getOpen())) {
			sb.append(" AND b.open = 1");
		} else if (Boolean.FALSE.equals(bookListVo.getOpen())) {
			sb.append(" AND b.open = 0");
		}
		
		if (Boolean.TRUE.equals(bookListVo.getFinished())) {
			sb.append(" AND b.isFinished = 1");
		} else if (Boolean.FALSE.equals(bookListVo.getFinished())) {
			sb.append(" AND b.isFinished = 0");
		}
		
		if (Boolean.TRUE.equals(bookListVo.getFree())) {
			sb.append(" AND b.free = 1");
		} else if (Boolean.FALSE.equals(bookListVo.getFree())) {
			sb.append(" AND b.free = 0");
		}
		
		if (Boolean.TRUE.equals(bookListVo.getDelete())) {
			sb.append(" AND b.status = -1");
		} else if (Boolean.FALSE.equals(bookListVo.getDelete())) {
			sb.append(" AND b.status = 0");
		}
		
		if (Boolean.TRUE.equals(bookListVo.getPublish())) {
			sb.append(" AND b.iPublication = 1");
		} else if (Boolean.FALSE.equals(bookListVo.getPublish())) {
			sb.append(" AND b.iPublication = 0");
		}
		
		if (bookListVo.getPrice() != null) {
			sb.append(" AND b.price = ").append(bookListVo.getPrice());
		}
		
		// Order is descending unless desc is explicitly false, so a null desc also sorts newest
		// first.
		if (Boolean.FALSE.equals(bookListVo.getDesc())) {
			sb.append(" ORDER BY b.lastChapterTime");
		} else {
			sb.append(" ORDER BY b.lastChapterTime DESC");
		}
		
		return sb.toString();
	}

	/**
	 * A finished book, or one with no last chapter time, never counts as stalled. Groups other
	 * than MAN are judged as GIRL. The word count is rounded half-up to whole ten-thousands, with
	 * a minimum of 1: 144,999 gives 14 and 145,000 gives 15. A GIRL book below 15 or a MAN book
	 * below 30 is stalled once more than 30 days have passed since its last chapter, as counted by
	 * DateUtil.daysOfTwo.
	 */
	@Override
	public boolean isStopUpdateBook(Book book) {
		boolean isFinished = book.isFinished();
		if (isFinished) {
			return false;
		}
		
		boolean result = false;
		EnumBookGroupType groupResult = null;
		
		int group = book.getGroup();
		EnumBookGroupType enumBookGroupType = EnumBookGroupType.getEnum(group);
		if (enumBookGroupType == null) {
			groupResult = EnumBookGroupType.GIRL;
		} else if (enumBookGroupType != EnumBookGroupType.MAN && enumBookGroupType != EnumBookGroupType.GIRL) {
			// 出现其他情况一律默认为女生
			groupResult = EnumBookGroupType.GIRL;
		} else {
			groupResult = enumBookGroupType;
		}
		
		int wanZi;
		if (book.getWords() < 10000) {
			wanZi = 1;
		} else {
			wanZi = new BigDecimal(book.getWords()).divide(new BigDecimal("10000"), 0, RoundingMode.HALF_UP).intValue();
		}
		
		Date cpUpdateTime = book.getLastChapterTime();
		if (cpUpdateTime == null) {
			return false;
		}
		
		int daysOfTwo = DateUtil.daysOfTwo(cpUpdateTime, new Date());
		
		boolean wanZiCondtion;
		if (groupResult == EnumBookGroupType.GIRL) {
			wanZiCondtion = wanZi < 15;
		} else {
			// 默认男频
			wanZiCondtion = wanZi < 30;
		}
		
		
		return wanZiCondtion && daysOfTwo > 30;
	}
	
}
