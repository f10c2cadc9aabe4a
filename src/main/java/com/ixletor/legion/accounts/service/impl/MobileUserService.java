/*
 * Builds the data that mobile, WeChat and spread pages show for a user: shelf pages, recently read
 * books, account sign-in info, and HTML link text for money records. Each public method reads
 * through the injected services, then fills the returned entities or value objects in place, or
 * writes into a map under a fixed key. The four setObjectContent variants switch on the record's
 * pay view type and differ in how they form link targets; only setObjectContent handles BOOK_PACK.
 * All text and URLs placed into the HTML go through escapeHtml, and hideUserMobile masks phone
 * numbers before they leave the service.
 */
package com.ixletor.legion.accounts.service.impl;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.entity.user.UserThirdpart;
import com.ixletor.legion.accounts.service.IMobileUserService;
import com.ixletor.legion.accounts.service.IOperatorService;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.ThirdpartVO;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.entity.Visitor;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.attribute.service.ITagService;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.BookPackService;
import com.ixletor.legion.bookpack.service.UserBookpackService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.enums.writing.EnumFollowStatus;
import com.ixletor.legion.money.entity.Donate;
import com.ixletor.legion.money.entity.Operator;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.IDonateService;
import com.ixletor.legion.money.service.ITopUpService;
import com.ixletor.legion.money.web.vo.MoneyVO;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.weixin.entity.WeiXinUserInf;
import com.ixletor.legion.weixin.service.IWeiXinUserInfService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.review.entity.BookLastPosition;
import com.ixletor.legion.writing.review.entity.Follow;
import com.ixletor.legion.writing.review.service.IContactService;
import com.ixletor.legion.writing.review.service.impl.ContactService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Holds no state of its own beyond the injected services, so one instance can serve concurrent
 * calls as long as those services can.
 */
@Service
public class MobileUserService  implements IMobileUserService {

	private static final Logger LOGGER = LoggerFactory.getLogger(MobileUserService.class);
	@Resource
	private IUserService userService;
	@Resource
	private IObjectService objectService;
	/**
	 * Supplies both the stored shelf counts and the visitor records used to flag updated books.
	 */
	@Resource
	private IAttributeService attributeService;
	@Resource
	private IContactService contactService;
	@Resource
	private ITagService tagService;
	@Resource
	private IBookService bookService;
	/**
	 * Serves single-chapter lookups and also the paged recent-reading query that both
	 * recent-reading methods use.
	 */
	@Resource
	private IChapterService chapterService;
	@Resource
	private IWeiXinUserInfService weiXinUserInfService;
	@Resource
	private ITopUpService topupService;
	@Resource
	private IOperatorService operatorService;
	@Resource
	private IDonateService donateService;
	@Resource
	private UserBookpackService userBookpackService;
	@Resource
	private BookPackService bookPackService;
	@Resource
	private IShelfService shelfService;
	
	/**
	 * The map carries a single entry, "followBooks", which callers read by that key; the page is
	 * passed to objectService before it is returned, so reading progress is already set on it.
	 */
	@Override
	public Map<String, Object> getPersonalShelf(UserVOOld userVO, EnumFollowStatus status,int page,int pageSize) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		ResultFilter<Follow> followBooks = null;
		// 正常状态的书架按最近阅读查询，其余按状态查询
		if(status == EnumFollowStatus.NORMAL){
			// The contact service takes pageSize before page, the reverse of this method's own
			// parameter order; keep that order when editing either call.
			followBooks = contactService.listFollowBookLastReading(userVO.getId(),pageSize, page);
		}else{
			followBooks = contactService.listMyFollowBook(userVO.getId(), status,pageSize, page);
		}
		
		objectService.setReadingBookAttribute(followBooks);// 设置进度

		resultMap.put("followBooks", followBooks);

		return resultMap;
		
	}

	/**
	 * Reads a stored counter on the user's PEOPLE attributes instead of counting follows, so the
	 * figure is only as current as that attribute; the attribute type is chosen from the status by
	 * ContactService.
	 */
	@Override
	public int getShelfBookCount(int userId, EnumFollowStatus status) {
		return attributeService.getAttributeIntValue(userId,EnumObjectType.PEOPLE, ContactService.getEnumAttributeType(status));
	}

	public void setFollowAttribute(ResultFilter<Follow> rf,Object host,
			UserVOOld follower, boolean others) {
		// A null page or a null item list is a no-op. The same host and follower are handed to
		// every follow, so a non-null host argument is applied to all items.
		if (rf != null && rf.getItems() != null) {
			for (Follow follow : rf.getItems()) {
				setFollowAttribute(follow, host, follower, others);
			}
		}
	}

	/**
	 * 基于follow设置追书的详细内容
	 * 
	 * @param follow
	 * @param host
	 *            可为空
	 * @param follower
	 *            可为空
	 * @param others
	 *            设置host和follower的内容
	 */
	public void setFollowAttribute(Follow follow, Object host,
			UserVOOld follower, boolean others) {
		if (follow == null) {
			return;
		}
		// When no follower is given, it is loaded from the follower id in the follow's compound
		// key.
		if (follower == null) {
			follower = userService
					.getUserVOOld(follow.getId().getFollowerId());
		}
		// The extra user attributes are added whether the follower was passed in or just loaded.
		if (others) {
			objectService.setUserVOAttribute(follower);
		}
		if (host == null) {
			// The host is resolved generically from id and type, which is why it is held as
			// Object.
			host = objectService.getObject(follow.getId().getHostId(), follow
					.getId().getHostType());
		}
		follow.setFollower(follower);
		follow.setHost(host);
	}

	/**
	 * 获取最近阅读的书籍
	 * @param userId
	 * @param page
	 * @param pageSize
	 * @return
	 */
	@Override
	public Map<String, Object> getRecentReadingBooks(int userId,int page,int pageSize) {

		// A request past the first 30 rows returns a map with no "recentlyBooks" key at all.
		// Example: page 4 with pageSize 10 gives 40 > 30 and returns early, while page 3 with
		// pageSize 10 gives exactly 30 and goes on.
		Map<String, Object> result = new HashMap<String, Object>();
		// 最多只返回前30条，超出时直接返回空结果
		if (page * pageSize > 30)
			return result;

		ResultFilter<BookLastPosition> recentlyBooks = chapterService
				.getLatelyReader(userId, page, pageSize);

		if (recentlyBooks != null && recentlyBooks.getItems() != null) {
			for (int i = 0; i < recentlyBooks.getItems().size(); i++) {
				BookLastPosition position = recentlyBooks.getItems().get(i);
				// Each position whose chapter is found is filled with its chapter, the book, the
				// book's latest chapter, the author view and this user's follow of the book.
				// Chapter and position both point to the same book.
				Chapter chapter = chapterService.getChapter(position
						.getChapterId());
				// A position whose chapter no longer exists stays in the list but keeps no
				// chapter, book or follow.
				if (chapter == null) {
					continue;
				}
				position.setChapter(chapter);
				// Each position costs several lookups (chapter, book, last chapter, author,
				// follow, visitor), so page size drives the number of service calls.
				Book book = bookService.getBook(chapter.getBookId());
				Chapter lastChapter = chapterService.getChapter(book
						.getLastChapterId());
				// If the latest chapter is missing, the book keeps whatever last chapter it
				// already had.
				if (lastChapter != null) {
					book.setLastChapter(lastChapter);
				}
				book.setUserVO(userService.getUserVOOld(book.getUserId()));
				Follow follow = contactService.getFollow(book.getId(),
						EnumObjectType.BOOK, userId);
				position.setFollow(follow);
				position.setBook(book);
				chapter.setBook(book);
				Visitor v = attributeService.findVisitor(userId, position.getChapterId(), EnumObjectType.CHAPTER);
				Boolean isUpdate = false;
				// The flag is set only when a visit record exists and is older than the book's
				// update time. Example: visit at 1000 ms and book updated at 2000 ms gives true;
				// no visit record gives false.
				if(v!=null && v.getCreateTime().getTime() < book.getUpdateTime().getTime()){
					isUpdate = true;
				}
				position.setIsUpdate(isUpdate);
			}
		}
		// The page object is stored even when the query returned null, so callers must check the
		// value as well as the key.
		result.put("recentlyBooks", recentlyBooks);
		return result;
	}
	
	/**
	 * 获取最近阅读的书籍 总数
	 * @param userId
	 * @param page
	 * @param pageSize
	 * @return
	 */
	@Override
	public int getRecentReadingBookCount(int userId,int page,int pageSize){
		// Runs the same paged query only to read its total, so the count is not limited by the
		// 30-row cap that getRecentReadingBooks applies.
		ResultFilter<BookLastPosition> recentlyBooks = chapterService.getLatelyReader(userId, page, pageSize);
		return recentlyBooks.getTotalCount();
	}


	/**
	 * 获取用户的基本信息
	 *
	 * @return
	 */
	@Override
	public ThirdpartVO getUserInfo(int userId) {
		// bindMobile starts as false so that the early return for a missing user or third-party
		// record still yields a usable object with no sign-in text.
		ThirdpartVO vo =new ThirdpartVO();
		vo.setBindMobile(false);
		User user = userService.getUser(userId);
		UserThirdpart userThirdpart = userService.getUserThirdpartByUserId(userId);
		if (user==null || userThirdpart==null){
			return vo;
		}
		String signIn="";
		// The login type comes from the record found by the one-argument lookup, which is separate
		// from the mobile-specific lookup made further down.
		EnumThirdpartType thirdpartType = EnumThirdpartType.getEnum(userThirdpart.getId().getThirdpartType());
		switch (thirdpartType){
			case WEIXIN :
				// For WeChat logins the sign-in text is the nickname from the IXLETOR public
				// account profile, and stays empty if no profile is found.
				WeiXinUserInf weiXinUserInf = weiXinUserInfService.getWeiXinUserInfByUser(user, EnumWeixinPublicType.IXLETOR);
				if (weiXinUserInf !=null){
					signIn=weiXinUserInf.getNickName();
				}
				break;
			case MOBILE:
				// For mobile logins the sign-in text is the login number, masked before use.
				signIn = userThirdpart.getId().getThirdpartId();
				signIn = hideUserMobile(signIn);
				break;
		default:
			break;
		}
		//手机绑定的业务
		UserThirdpart mobileUser = getUserInfoOfMobile(userId);
		if (mobileUser != null){
			//用户绑定了手机
			vo.setBindMobile(true);
			vo.setThirdpartId(hideUserMobile(mobileUser.getId().getThirdpartId()));
		}

		vo.setSignIn(signIn);
		vo.setThirdpartType(thirdpartType);

		return vo;
	}

	/**
	 * 获取用户绑定手机号的基本信息
	 *
	 * @return
	 */
	@Override
	public UserThirdpart getUserInfoOfMobile(int userId) {

		// Asks the user service only for the MOBILE-type third-party record of this user.
		return userService.getUserThirdpartByUserId(userId,EnumThirdpartType.MOBILE);
	}

	/**
	 * 手机客户端设置金钱对象的相关属性
	 * */
	@Override
	public void setObjectContent(MoneyVO moneyVO){
		// objectIt is parsed from the record's object id; only TOPUP uses that value directly,
		// while every other case passes it through WingsStrUtil.getObjectId before the lookup.
		// Types without a case leave content unchanged.
		Long objectIt = 0L;
		Chapter chapter = null;
		Book book = null;
		Donate donate = null;

		switch (moneyVO.getUserEnumPayViewType()) {
			case TOPUP:
				// Content is the operator title and the remark is the top-up description; this is
				// the only case that sets a remark.
				TopUp topUp = topupService.getTopUp(Long.valueOf(moneyVO.getObjectIt()));
				Operator operator = operatorService.getOperator(topUp.getOperatorId());
				moneyVO.setContent(operator.getTitle());
				moneyVO.setRemark(topUp.getDescription());
				break;
			case BUYCHAPTER:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				chapter = chapterService.getChapter(WingsStrUtil.getObjectId(objectIt));
				if(chapter != null){
					book = bookService.getBook(chapter.getBookId());
					// Book link, two spaces, then chapter link, using the stored URLs as hrefs. A
					// chapter whose status is not 0 gets "(已删除)" appended. Example: title A&B at
					// /b/1 gives <a href='/b/1'>《A&amp;B》</a>.
					String content = "<a href='"+escapeHtml(book.getUrl())+"'>《"+escapeHtml(book.getTitle())+"》</a>"+"  "+"<a href='"+escapeHtml(chapter.getUrl())+"'>"+escapeHtml(chapter.getTitle())+"</a>"+(chapter.getStatus()==0?"":"(已删除)");
					moneyVO.setContent(content);
				}
				break;
			case BUY_ALL_BOOK:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				book = bookService.getBook(WingsStrUtil.getObjectId(objectIt));
				if(book != null){
					String content = "<a href='"+escapeHtml(book.getUrl())+"'>《"+escapeHtml(book.getTitle())+"》</a>";
					moneyVO.setContent(content);
				}
				break;
			case BUYDONATE:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				donate = donateService.getDonate(WingsStrUtil.getObjectId(objectIt));
				book = bookService.getBook(donate.getBookId());
				if(book != null){
					// The book title is used unless it is null or empty, in which case getiName is
					// shown instead.
					moneyVO.setContent("<a href='"+escapeHtml(book.getUrl())+"'>" + "《"+escapeHtml((book.getTitle() != null &&!"".equals(book.getTitle()))?book.getTitle():book.getiName())+"》</a>");
				}
				break;
			case BUY_ALL_BOOK_TICK:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				book = bookService.getBook(WingsStrUtil.getObjectId(objectIt));
				if(book != null){
					String content = "<a href='"+escapeHtml(book.getUrl())+"'>《"+escapeHtml(book.getTitle())+"》</a>";
					moneyVO.setContent(content);
				}
				break;
			case BUY_CHAPTER_TICK:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				chapter = chapterService.getChapter(WingsStrUtil.getObjectId(objectIt));
				if(chapter != null){
					book = bookService.getBook(chapter.getBookId());
					String content = "<a href='"+escapeHtml(book.getUrl())+"'>《"+escapeHtml(book.getTitle())+"》</a>"+"  "+"<a href='"+escapeHtml(chapter.getUrl())+"'>"+escapeHtml(chapter.getTitle())+"</a>"+(chapter.getStatus()==0?"":"(已删除)");
					moneyVO.setContent(content);
				}
				break;
			case BOOK_PACK:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				UserBookpack userBookpack = userBookpackService.findById(WingsStrUtil.getObjectId(objectIt));
				if(userBookpack != null){
					BookPack pack = bookPackService.findById(userBookpack.getSid());
					// A book pack has no page to link to, so the anchor points at '#' and only
					// shows the escaped pack name.
					String content = "<a href='#'>(书包)"+escapeHtml(pack.getName())+"</a>";
					moneyVO.setContent(content);
				}
				break;
			default:
				break;

		}

	}

	/**
	 * 微信客户端设置金钱对象的相关属性
	 * @param moneyVO
	 * @param prefix
	 */
	@Override
	public void setObjectContentForWX(MoneyVO moneyVO , String prefix) {
		Long objectIt = 0L;
		Chapter chapter = null;
		Book book = null;
		Donate donate = null;
		// The prefix is replaced only when null; an empty string is kept and gives the plain
		// stored URLs.
		String WX_URL_PREFIX = "/wx";
		if (prefix != null){
			WX_URL_PREFIX = prefix;
		}
		switch (moneyVO.getUserEnumPayViewType()) {
			case TOPUP:
				TopUp topUp = topupService.getTopUp(Long.valueOf(moneyVO.getObjectIt()));
				Operator operator = operatorService.getOperator(topUp.getOperatorId());
				moneyVO.setContent(operator.getTitle());
				moneyVO.setRemark(topUp.getDescription());
				break;
			case BUYCHAPTER:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				chapter = chapterService.getChapter(WingsStrUtil.getObjectId(objectIt));
				if(chapter != null){
					book = bookService.getBook(chapter.getBookId());
					// The prefix is joined to the stored URL before escaping, so both are escaped
					// together. Example: prefix /wx and URL /book/5 give href '/wx/book/5'.
					String content = "<a href='"+ escapeHtml(WX_URL_PREFIX + book.getUrl())+"'>《"+escapeHtml(book.getTitle())+"》</a>"+"  "+"<a href='"+ escapeHtml(WX_URL_PREFIX + chapter.getUrl())+"'>"+escapeHtml(chapter.getTitle())+"</a>"+(chapter.getStatus()==0?"":"(已删除)");
					moneyVO.setContent(content);
				}
				break;
			case BUY_ALL_BOOK:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				book = bookService.getBook(WingsStrUtil.getObjectId(objectIt));
				if(book != null){
					String content = "<a href='"+ escapeHtml(WX_URL_PREFIX + book.getUrl())+"'>《"+escapeHtml(book.getTitle())+"》</a>";
					moneyVO.setContent(content);
				}
				break;
			case BUYDONATE:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				donate = donateService.getDonate(WingsStrUtil.getObjectId(objectIt));
				book = bookService.getBook(donate.getBookId());
				if(book != null){
					moneyVO.setContent("<a href='"+ escapeHtml(WX_URL_PREFIX + book.getUrl())+"'>" + "《"+escapeHtml((book.getTitle() != null &&!"".equals(book.getTitle()))?book.getTitle():book.getiName())+"》</a>");
				}
				break;
			case BUY_ALL_BOOK_TICK:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				book = bookService.getBook(WingsStrUtil.getObjectId(objectIt));
				if(book != null){
					String content = "<a href='"+ escapeHtml(WX_URL_PREFIX + book.getUrl())+"'>《"+escapeHtml(book.getTitle())+"》</a>";
					moneyVO.setContent(content);
				}
				break;
			case BUY_CHAPTER_TICK:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				chapter = chapterService.getChapter(WingsStrUtil.getObjectId(objectIt));
				if(chapter != null){
					book = bookService.getBook(chapter.getBookId());
					String content = "<a href='"+ escapeHtml(WX_URL_PREFIX + book.getUrl())+"'>《"+escapeHtml(book.getTitle())+"》</a>"+"  "+"<a href='"+ escapeHtml(WX_URL_PREFIX + chapter.getUrl())+"'>"+escapeHtml(chapter.getTitle())+"</a>"+(chapter.getStatus()==0?"":"(已删除)");
					moneyVO.setContent(content);
				}
				break;
			default:
				break;

		}
	}


	@Override
	public void setObjectContentForSpread(MoneyVO moneyVO,String prefix, String site) {
		Long objectIt = 0L;
		Chapter chapter = null;
		Book book = null;
		Donate donate = null;
		// Unlike the WeChat variant, both null and empty fall back to /sp.
		if(null == prefix || "".equals(prefix)){
			prefix = "/sp";
		}
		switch (moneyVO.getUserEnumPayViewType()) {
			case TOPUP:
				TopUp topUp = topupService.getTopUp(Long.valueOf(moneyVO.getObjectIt()));
				Operator operator = operatorService.getOperator(topUp.getOperatorId());
				moneyVO.setContent(operator.getTitle());
				moneyVO.setRemark(topUp.getDescription());
				break;
			case BUYCHAPTER:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				chapter = chapterService.getChapter(WingsStrUtil.getObjectId(objectIt));
				if(chapter != null){
					book = bookService.getBook(chapter.getBookId());
					// Spread links are built from ids rather than stored URLs, and book and
					// chapter titles share one anchor. Example: prefix /sp, book 12, chapter 34,
					// site m gives /sp/book/12/34?site=m.
					String content = "<a href='"+ escapeHtml(prefix) + "/book/" + chapter.getBookId() + "/"+chapter.getId()+"?site="+escapeHtml(site)+"'>《"+escapeHtml(book.getTitle())+"》  "+escapeHtml(chapter.getTitle())+"</a>"+(chapter.getStatus()==0?"":"(已删除)");
					moneyVO.setContent(content);
				}
				break;
			case BUY_ALL_BOOK:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				book = bookService.getBook(WingsStrUtil.getObjectId(objectIt));
				if(book != null){
					// Whole-book links use 0 in the chapter position, e.g. /sp/book/12/0?site=m.
					String content = "<a href='"+ escapeHtml(prefix) + "/book/" + book.getId() + "/0?site="+escapeHtml(site)+"'>《"+escapeHtml(book.getTitle())+"》</a>";
					moneyVO.setContent(content);
				}
				break;
			case BUYDONATE:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				donate = donateService.getDonate(WingsStrUtil.getObjectId(objectIt));
				book = bookService.getBook(donate.getBookId());
				if(book != null){
					moneyVO.setContent("<a href='"+ escapeHtml(prefix) + "/book/" + book.getId() + "/"+0+"?site="+escapeHtml(site)+"'>" + "《"+escapeHtml((book.getTitle() != null &&!"".equals(book.getTitle()))?book.getTitle():book.getiName())+"》</a>");
				}
				break;
			case BUY_ALL_BOOK_TICK:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				book = bookService.getBook(WingsStrUtil.getObjectId(objectIt));
				if(book != null){
					String content = "<a href='"+ escapeHtml(prefix) + "/book/" + book.getId() + "/"+0+"?site="+escapeHtml(site)+"'>《"+escapeHtml(book.getTitle())+"》</a>";
					moneyVO.setContent(content);
				}
				break;
			case BUY_CHAPTER_TICK:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				chapter = chapterService.getChapter(WingsStrUtil.getObjectId(objectIt));
				if(chapter != null){
					book = bookService.getBook(chapter.getBookId());
					String content = "<a href='"+ escapeHtml(prefix) + "/book/" + chapter.getBookId() + "/"+chapter.getId()+"?site="+escapeHtml(site)+"'>《"+escapeHtml(book.getTitle())+"》  "+escapeHtml(chapter.getTitle())+"</a>"+(chapter.getStatus()==0?"":"(已删除)");
					moneyVO.setContent(content);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void setObjectContentForWxSpread(MoneyVO moneyVO, String prefix, String site) {
		Long objectIt = 0L;
		Chapter chapter = null;
		Book book = null;
		Donate donate = null;
		// Null or empty prefix falls back to /wxsp.
		if(null == prefix || "".equals(prefix)){
			prefix = "/wxsp";
		}
		switch (moneyVO.getUserEnumPayViewType()) {
			case TOPUP:
				TopUp topUp = topupService.getTopUp(Long.valueOf(moneyVO.getObjectIt()));
				Operator operator = operatorService.getOperator(topUp.getOperatorId());
				moneyVO.setContent(operator.getTitle());
				moneyVO.setRemark(topUp.getDescription());
				break;
			case BUYCHAPTER:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				chapter = chapterService.getChapter(WingsStrUtil.getObjectId(objectIt));
				if(chapter != null){
					book = bookService.getBook(chapter.getBookId());
					// Same id-based layout as the spread variant plus a fixed 0_0 segment.
					// Example: book 12, chapter 34, site m gives /wxsp/book/12/34/0_0?site=m.
					String content = "<a href='"+ escapeHtml(prefix) + "/book/" + chapter.getBookId() + "/"+chapter.getId()+"/"+ "0_0"+"?site="+escapeHtml(site)+"'>《"+escapeHtml(book.getTitle())+"》  "+escapeHtml(chapter.getTitle())+"</a>"+(chapter.getStatus()==0?"":"(已删除)");
					moneyVO.setContent(content);
				}
				break;
			case BUY_ALL_BOOK:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				book = bookService.getBook(WingsStrUtil.getObjectId(objectIt));
				if(book != null){
					// Whole-book and donate links put 0 in the chapter position, e.g.
					// /wxsp/book/12/0/0_0?site=m.
					String content = "<a href='"+ escapeHtml(prefix) + "/book/" + book.getId() + "/"+0+"/"+ "0_0"+"?site="+escapeHtml(site)+"'>《"+escapeHtml(book.getTitle())+"》</a>";
					moneyVO.setContent(content);
				}
				break;
			case BUYDONATE:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				donate = donateService.getDonate(WingsStrUtil.getObjectId(objectIt));
				book = bookService.getBook(donate.getBookId());
				if(book != null){
					moneyVO.setContent("<a href='"+ escapeHtml(prefix) + "/book/" + book.getId() + "/"+0+"/"+ "0_0"+"?site="+escapeHtml(site)+"'>" + "《"+escapeHtml((book.getTitle() != null &&!"".equals(book.getTitle()))?book.getTitle():book.getiName())+"》</a>");
				}
				break;
			case BUY_ALL_BOOK_TICK:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				book = bookService.getBook(WingsStrUtil.getObjectId(objectIt));
				if(book != null){
					String content = "<a href='"+ escapeHtml(prefix) + "/book/" + book.getId() + "/"+0+"/"+ "0_0"+"?site="+escapeHtml(site)+"'>《"+escapeHtml(book.getTitle())+"》</a>";
					moneyVO.setContent(content);
				}
				break;
			case BUY_CHAPTER_TICK:
				objectIt = Long.valueOf(moneyVO.getObjectIt());
				chapter = chapterService.getChapter(WingsStrUtil.getObjectId(objectIt));
				if(chapter != null){
					book = bookService.getBook(chapter.getBookId());
					String content = "<a href='"+ escapeHtml(prefix) + "/book/" + chapter.getBookId() + "/"+chapter.getId()+"/"+ "0_0"+"?site="+escapeHtml(site)+"'>《"+escapeHtml(book.getTitle())+"》  "+escapeHtml(chapter.getTitle())+"</a>"+(chapter.getStatus()==0?"":"(已删除)");
					moneyVO.setContent(content);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 截取用户手机号，中间四位替换为*
	 * */
	private String hideUserMobile(String mobile){
		// A null number becomes an empty string so that callers can place the result straight into
		// the view object.
		if (mobile==null){
			return "";
		}
		// Only 11-character values are masked; anything else is returned as given.
		if (mobile.length() !=11){
			return mobile;
		}
		// Keeps the first three and last four digits. Example: 13812345678 becomes 138****5678. An
		// 11-character value that is not all digits does not match and comes back unchanged.
		return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
	}

	/**
	 * 将文本转换为HTML实体，用于拼接到HTML内容和属性中
	 * */
	private static String escapeHtml(Object value){
		// String.valueOf turns null into the text "null". Example: Tom & "Jerry" becomes Tom &amp;
		// &quot;Jerry&quot;. The single quote must be escaped because every link here uses a
		// single-quoted href.
		String text = String.valueOf(value);
		// Sized to the input length; the builder grows as entities lengthen the text.
		StringBuilder sb = new StringBuilder(text.length());
		// Works one char at a time, so characters outside the five listed, surrogate halves
		// included, are copied unchanged.
		for (char c : text.toCharArray()){
			switch (c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

}
