/*
 * Manages books entered in a writing competition: signup, soft withdrawal, review, mentor marking
 * and grading, and listings for readers and reviewers. Each entry is a BookCompetitionV1 row
 * fetched by book id, and its status moves between WAIT, PASS, INTEREST, REJECT and DELETE.
 * Listing methods build HQL or expression lists over that table, over a join with Book, or over
 * the ViewBookCompetition view. A mentor's mark is the user id stored in the type or markId field,
 * chosen by isShuMengStaff; the view listing, addTeacherLike and markGrade all read the same
 * field. Rankings come from a shelf cache and from BookCompTop10Log rows written by
 * addBookCompLog.
 */
package com.ixletor.legion.writing.review.service.impl;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.EnumCompeteGradeType;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookVoteType;
import com.ixletor.legion.enums.writing.EnumCompetitionType;
import com.ixletor.legion.enums.writing.EnumWriterSignStatus;
import com.ixletor.legion.manage.service.IConfigService;
import com.ixletor.legion.manage.service.impl.ConfigService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.impl.BookService;
import com.ixletor.legion.writing.review.entity.BookCompTop10Log;
import com.ixletor.legion.writing.review.entity.BookCompetition;
import com.ixletor.legion.writing.review.entity.BookCompetitionV1;
import com.ixletor.legion.writing.review.entity.ViewBookCompetition;
import com.ixletor.legion.writing.review.service.IBookCompetitionService;
import com.ixletor.legion.writing.review.service.IBookVoteService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class BookCompetitionService extends BaseService implements IBookCompetitionService {
	
	@Resource
	private IBookVoteService bookVoteService;
	
	/**
	 * Injected by the BookService class rather than by the interface alone;
	 * listCompetitionByLastTime, delFinishedBook and getComp1 load Book rows through it.
	 */
	@Resource(type=BookService.class)
	private IBookService bookService;
	
	@Resource
	private IShelfService shelfService;
	
	@Resource
	private IUserService userService;
	
	@Resource
	private IChapterService chapterService;
	
	/**
	 * Protected, unlike the other services; getComp1 reads its config value through it, while
	 * isShuMengStaff uses the static ConfigService lookup instead.
	 */
	@Resource
	protected IConfigService configService;
	
	/**
	 * 作品报名参赛（已存在则不重复添加）
	 */
	@Override
	public void joinComp(int userId, int bookId, String domain){
		// The row is fetched by book id, so a book has at most one entry. A row left in DELETE
		// status by quitComp still exists, so a later call here leaves it unchanged.
		BookCompetitionV1 book = this.getComp(bookId);
		if (book == null){
			book = new BookCompetitionV1();
			book.setBookId(bookId);
			book.setCreateTime(new Date());
			// New entries start in WAIT and stay out of the public listings until inspectComp or
			// addTeacherLike moves them to PASS or INTEREST.
			book.setStatus(EnumInspectStatus.WAIT.getValue());
			book.setDomain(domain);
			super.addObject(book);
		}
	}
	
	/**
	 * 作品退出参赛
	 */
	@Override
	public void quitComp(int userId, int bookId) {
		BookCompetitionV1 book = this.getComp(bookId);
		if (book != null){
			// A soft delete: the row is kept, and every listing here except listBookCompetition's
			// exact PASS or INTEREST match excludes DELETE explicitly.
			book.setStatus(EnumInspectStatus.DELETE.getValue());
			super.updateObject(book);
		}
	}

	/**
	 * 获取参赛作品
	 */
	@Override
	public BookCompetitionV1 getComp(int bookId){
		BookCompetitionV1 book = super.getObject(BookCompetitionV1.class, bookId);
		return book;
	}
	
	/**
	 * 获取审核通过或感兴趣状态的参赛作品
	 */
	@Override
	public BookCompetitionV1 getInCompBook(int bookId){
		BookCompetitionV1 book = super.getObject(BookCompetitionV1.class, bookId);
		// Only PASS and INTEREST count as in competition; WAIT, REJECT and DELETE rows give null,
		// just like a missing row.
		if (book != null && 
				(book.getStatus() == EnumInspectStatus.PASS.getValue() 
					|| book.getStatus() == EnumInspectStatus.INTEREST.getValue())){
			return book;
		}
		return null;
	}
	
	/**
	 * 按域列出审核通过或感兴趣的参赛作品
	 */
	@Override
	public ResultFilter<BookCompetitionV1> listBookCompetition(int bookId, EnumCompetitionType type, 
			String domain, int pageSize, int pageNo) {
		StringBuffer hql = new StringBuffer();
		hql.append("FROM BookCompetitionV1 ");
		// Single quotes are doubled before the value is put in the string literal. A null domain
		// is appended as the text null, so the query then matches only that literal word.
		hql.append("WHERE domain = ").append("'").append(domain == null ? null : domain.replace("'", "''")).append("'");
		hql.append(" AND (status = ").append(EnumInspectStatus.PASS.getValue());
		hql.append("OR status = ").append(EnumInspectStatus.INTEREST.getValue()).append(")");
		
		// Zero means no book filter, and a null type means no type filter.
		if (bookId != 0){
			hql.append(" AND bookId = ").append(bookId);
		}
		if (type != null){
			hql.append(" AND type = ").append(type.getValue());
		}
		hql.append(" ORDER BY createTime DESC");
		List<BookCompetitionV1> list = this.getHibernateGenericDao()
				.findBy(hql.toString(), pageNo, pageSize);
		// The count runs the same HQL without paging, so the total covers every matching row, not
		// just this page.
		int count = this.getHibernateGenericDao().getResultCount(hql.toString()).intValue();
		ResultFilter<BookCompetitionV1> bcRF = new ResultFilter<BookCompetitionV1>(count, pageSize, pageNo);
		bcRF.setItems(list);
		return bcRF;
	}
	
	/**
	 * 填充作品票数并按票数降序排序
	 */
	@Override
	public List<BookCompetitionV1> getCompetitionList(ResultFilter<BookCompetitionV1> bcRF){
		List<BookCompetitionV1> list = new ArrayList<BookCompetitionV1>();
		for (BookCompetitionV1 bc : bcRF.getItems()){
			// Vote counts are not stored on the row. Each item gets one lookup of its vote total
			// of the YANQING type.
			bc.setTickets(bookVoteService.getBookVoteCountFromAttribute(bc.getBookId(), 
					EnumBookVoteType.YANQING));
			list.add(bc);
		}
		
		Collections.sort(list, new Comparator<BookCompetitionV1>() {
			@Override
			public int compare(BookCompetitionV1 bc1, BookCompetitionV1 bc2) {
				// Reversed subtraction gives descending order; for example, 30 and 50 tickets give
				// 50 minus 30 = 20 > 0, so the 50-ticket book comes first.
				int r = bc2.getTickets()-bc1.getTickets();
				return r;
			}
		});
		
		return list;
	}
	
	/**
	 * 审核用的参赛作品列表
	 */
	@Override
	public ResultFilter<BookCompetitionV1> listBookCompByInspect(int bookId, EnumBookGroupType groupType, EnumWriterSignStatus writerType,
			String domain, EnumInspectStatus status, int sort, int pageSize, int pageNo){
		StringBuffer hql = new StringBuffer();
		hql.append("SELECT c FROM BookCompetitionV1 c, Book b WHERE c.bookId = b.id ");
		// Same quote doubling as in listBookCompetition; the join to Book is only needed for the
		// group filter.
		hql.append(" AND c.domain = ").append("'").append(domain == null ? null : domain.replace("'", "''")).append("'");
		if (bookId != 0){
			hql.append(" AND c.bookId = ").append(bookId);
		}
		if (groupType != null){
			hql.append(" AND b.group = ").append(groupType.getValue());
		}
		// The three status branches are exclusive: a non-PASS status matches exactly, PASS also
		// admits INTEREST, and null admits everything but DELETE.
		if (status != null && status != EnumInspectStatus.PASS){
			hql.append(" AND c.status = ").append(status.getValue());
		}
		//当为PASS时，合计包括“审核通过”与“感兴趣”的作品，画面统一为“审核通过”
		if (status != null && status == EnumInspectStatus.PASS){
			hql.append(" AND (c.status = " + status.getValue() + " OR c.status = "+EnumInspectStatus.INTEREST.getValue() +")");
		}
		if (status == null){
			hql.append(" AND c.status != ").append(EnumInspectStatus.DELETE.getValue());
		}
		//排序：1 按报名时间降序，其余升序；3、4 再按作品创建时间重排
		hql.append(" ORDER BY c.createTime ").append(sort == 1 ? "DESC" : "ASC");
		
		List<BookCompetitionV1> list = this.getHibernateGenericDao()
				.findBy(hql.toString(), pageNo, pageSize);
		int count = this.getHibernateGenericDao().getResultCount(hql.toString()).intValue();
		
		ResultFilter<BookCompetitionV1> bcRF = new ResultFilter<BookCompetitionV1>(count, pageSize, pageNo);
		bcRF.setItems(list);
		// Sorts 3 and 4 reorder only the rows already on this page, so the order by book creation
		// time holds within a page, not across pages.
		if (sort == 3 || sort == 4) {
			bcRF.setItems(this.listCompetitionByLastTime(bcRF, sort));
		}
		
		return bcRF;
	}
	
	/**
	 * 从视图列出参赛作品
	 */
	@Override
	public ResultFilter<ViewBookCompetition> listBookCompByView(int bookId, String bookName, 
			EnumBookGroupType groupType, int bookContractId, int markId, byte grade, 
			boolean isShuMeng, String domain,
			boolean sort, String sortPara, Date beginDate, Date endDate, int pageSize, int pageNo){
		// Domain is always an equality filter, even when null.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("domain", domain);
		if (bookId != 0) {
			propertyMap.put("bookId", bookId);
		}
		if (groupType != null) {
			propertyMap.put("bookGroup", groupType.getValue());
		}
		//=（筛选）该导师通过的作品（type和markId没通过是0）
		if (isShuMeng && markId == 0) {
			propertyMap.put("type", 0);
		}
		if (!isShuMeng && markId == 0) {
			propertyMap.put("markId", 0);
		}
		
		//等级筛选
		if (isShuMeng && 
				grade >= 0 && EnumCompeteGradeType.getEnum(grade) == null) {
			propertyMap.put("gradeaType", (byte) 0);
		}
		if (!isShuMeng && 
				grade >= 0 && EnumCompeteGradeType.getEnum(grade) == null) {
			propertyMap.put("gradebType", (byte) 0);
		}
		//签约筛选
		if (bookContractId == 0 && bookContractId != 1) {
			propertyMap.put("bookContractId", bookContractId);
		}
		
		Collection<HibernateExpression> expressions = 
				super.formExpressionsByProperty(propertyMap, CompareType.Equal);
		// The name match is a substring LIKE with the name wrapped in percent signs; null or empty
		// names add nothing.
		if (!"".equals(bookName) && bookName != null) {
			expressions.add(new CompareExpression("bookName", "%"+bookName+"%", CompareType.Like));
		}
		//若打标（筛选）则不是0
		if (isShuMeng && markId > 0){
			expressions.add(new CompareExpression("type", 0, CompareType.Gt));
		}
		if (!isShuMeng && markId > 0){
			expressions.add(new CompareExpression("markId", 0, CompareType.Gt));
		}
		//已打等级的作品
		if (isShuMeng && EnumCompeteGradeType.getEnum(grade) != null) {
			expressions.add(new CompareExpression("gradeaType", (byte) 0, CompareType.Gt));
		}
		if (!isShuMeng && EnumCompeteGradeType.getEnum(grade) != null) {
			expressions.add(new CompareExpression("gradebType", (byte) 0, CompareType.Gt));
		}
		if (bookContractId != 0 && bookContractId != 1) {
			expressions.add(new CompareExpression("bookContractId", 0, CompareType.Gt));
		}
		
		// The creation-date range is half-open: beginDate is included and endDate is excluded.
		if (beginDate != null) {
			expressions.add(new CompareExpression("bookCreateTime", beginDate, CompareType.Ge));
		}
		if (endDate != null) {
			expressions.add(new CompareExpression("bookCreateTime", endDate, CompareType.Lt));
		}
		//不显示已删除的参赛作品
		expressions.add(new CompareExpression("status", 
				EnumInspectStatus.DELETE.getValue(), CompareType.NotEqual));
		// sort and sortPara are passed straight to the generic pager for ordering.
		ResultFilter<ViewBookCompetition> vbcRF = super.getObjects(
			ViewBookCompetition.class, expressions, pageSize, pageNo, sort, sortPara);
		return vbcRF;
	}

	/**
	 * 参赛作品审核
	 */
	@Override
	public boolean inspectComp(int bookId, boolean isPass, EnumCompetitionType type) {
		BookCompetitionV1 book = this.getComp(bookId);
		// Deleted entries cannot be reviewed, and the false return tells the caller that nothing
		// changed.
		if (book != null && book.getStatus() != EnumInspectStatus.DELETE.getValue()) {
			if (isPass){
				book.setStatus(EnumInspectStatus.PASS.getValue());
			}
			else {
				book.setStatus(EnumInspectStatus.REJECT.getValue());
			}
			super.updateObject(book);
			return true;
		}
		return false;
	}
	
	/**
	 * 修改参赛作品类型
	 */
	@Override
	public BookCompetitionV1 editBookCompType(int bookId, EnumCompetitionType type) {
		BookCompetitionV1 book = this.getComp(bookId);
		if (book != null){
			// Expects a non-null type. This writes the same type field that addTeacherLike uses to
			// hold a ShuMeng marker's user id.
			book.setType(type.getValue());
			super.updateObject(book);
			return book;
		}
		return null;
	}

	/**
	 * 将2014Sep中审核通过的参赛作品全部移出比赛
	 */
	@Override
	public boolean dieoutAll() {
		StringBuffer hql = new StringBuffer();
		hql.append("SELECT c FROM BookCompetition c ");
		hql.append("WHERE c.domain = ").append("'").append("2014Sep").append("'");
		hql.append(" AND c.status = ").append(EnumInspectStatus.PASS.getValue());
		hql.append(" AND c.competition = 1");
		hql.append(" ORDER BY c.createTime DESC");
		// All matching rows are loaded in one page of Integer.MAX_VALUE, then each one is updated
		// by its own call. This uses the BookCompetition entity, not V1, and returns true however
		// many rows changed.
		List<BookCompetition> list = this.getHibernateGenericDao().findBy(hql.toString(), 1, Integer.MAX_VALUE);
		for (BookCompetition bc : list){
			bc.setCompetition(false);
			super.updateObject(bc);
		}
		return true;
	}
	
	@Override
	public boolean updateCompetition(int bookId){
		BookCompetitionV1 bookCompetionV1 = this.getComp(bookId);
		if (bookCompetionV1 != null){
			// Flips the competition flag on each call, so two calls restore the original value.
			bookCompetionV1.setCompetition(!bookCompetionV1.isCompetition());
			this.updateObject(bookCompetionV1);
			return true;
		}
		return false;
	}

	@Override
	public String getGoldCompSeason() {
		// Boundaries are parsed again on every call. Each window includes its start and excludes
		// its end, so a boundary instant belongs to the later season. Any time from the last
		// boundary on gives "6", and a time before the first gives an empty string.
		Date date = new Date();
		if (date.getTime() >= DateUtil.parse("2014-10-08 00:00:00").getTime()
				&& date.getTime() < DateUtil.parse("2015-01-23 09:00:00").getTime()){
			return "1";
		}
		if (date.getTime() >= DateUtil.parse("2015-01-23 09:00:00").getTime()
				&& date.getTime() < DateUtil.parse("2015-07-01 00:00:00").getTime()){
			return "2";
		}
		if (date.getTime() >= DateUtil.parse("2015-07-01 00:00:00").getTime()
				&& date.getTime() < DateUtil.parse("2015-10-01 00:00:00").getTime()){
			return "3";
		}
		if (date.getTime() >= DateUtil.parse("2015-10-01 00:00:00").getTime()
				&& date.getTime() < DateUtil.parse("2015-11-01 00:00:00").getTime()){
			return "4";
		}
		if (date.getTime() >= DateUtil.parse("2015-11-01 00:00:00").getTime()
				&& date.getTime() < DateUtil.parse("2016-01-01 00:00:00").getTime()){
			return "5";
		}
		if (date.getTime() >= DateUtil.parse("2016-01-01 00:00:00").getTime()){
			return "6";
		}
		return "";
	}

	/**
	 * 导师标记作品为感兴趣，本人再次操作则取消
	 * 按是否书盟人员将userId写入对应字段(type或markId)
	 */
	@Override
	public boolean addTeacherLike(int userId, int bookId) {
		BookCompetitionV1 book = this.getComp(bookId);
		// The staff check picks the mark slot: type for ShuMeng users, markId for others.
		boolean isShuMeng = isShuMengStaff(userId);
		// Three cases: an empty slot (0) is claimed by this user and the status becomes INTEREST;
		// a slot already holding this user's id is cleared and the status returns to PASS; a slot
		// held by another user leaves the row unchanged and returns false.
		if (book != null 
				&& ((isShuMeng && book.getType() == 0) 
					|| (!isShuMeng && book.getMarkId() == 0))){
			book.setStatus(EnumInspectStatus.INTEREST.getValue());
			if (isShuMeng){
				book.setType(userId);
			}
			else {
				book.setMarkId(userId);
			}
			this.updateObject(book);
			return true;
		}
		else if (book != null 
				&& ((isShuMeng && book.getType() == userId) 
						|| (!isShuMeng && book.getMarkId() == userId))){
			book.setStatus(EnumInspectStatus.PASS.getValue());
			if (isShuMengStaff(userId)){
				book.setType(0);
			}
			else {
				book.setMarkId(0);
			}
			this.updateObject(book);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean markGrade(int userId, int bookId, EnumCompeteGradeType grade, String remark) {
		BookCompetitionV1 book = this.getComp(bookId);
		boolean isShuMeng = isShuMengStaff(userId);
		// Only the user whose id holds the mark slot may grade. ShuMeng users write gradeaType and
		// remarka, others write gradebType and remarkb, so two graders can grade independently.
		if (book != null && grade != null
				&& ((isShuMeng && book.getType() == userId) 
						|| (!isShuMeng && book.getMarkId() == userId))){
			if (isShuMengStaff(userId)){
				book.setGradeaType(grade.getValue());
				book.setRemarka(remark);
			}
			else {
				book.setGradebType(grade.getValue());
				book.setRemarkb(remark);
			}
			this.updateObject(book);
			return true;
		}
		return false;
	}

	@Override
	public List<ShelfProtos.ShelfProto.ShelfObject> listBookCompRankByCache() {
		// The ranking shelf is read from the cache under one fixed key, and only the first shelf
		// returned is used.
		byte[][] byteKey = new byte[][]{"key_competition".getBytes()};
		List<ShelfProtos.ShelfProto.Shelf> list = shelfService.getShelfFromCache(byteKey);
		if (list != null && list.size() > 0 &&list.get(0) != null 
				&& list.get(0).getShelfObjectList() != null){
			return list.get(0).getShelfObjectList();
		}
		return null;
	}

	@Override
	public void addBookCompLog(int bookId, String domain, Date createTime,
			int ranking) {
		BookCompTop10Log log = new BookCompTop10Log();
		log.setRanking(ranking);
		log.setBookId(bookId);
		log.setCreateTime(createTime);
		log.setDomain(domain);
		// New log rows always start with status 0.
		log.setStatus((byte)0);
		this.addObject(log);
	}

	@Override
	public int getBookCompUpDown(int bookId, String domain){
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("bookId", bookId);
		propertyMap.put("domain", domain);
		Collection<HibernateExpression> expressions = 
				super.formExpressionsByProperty(propertyMap, CompareType.Equal);
		// The page holds at most two rows, ordered by createTime with the sort flag false, taken
		// as item 0 and item 1.
		ResultFilter<BookCompTop10Log> bctlRF = super.getObjects(BookCompTop10Log.class, 
				expressions, 2, 1, false, "createTime");
		// With rankings 5 for item 1 and 3 for item 0 the result is 1, and reversed it is -1.
		// Equal rankings, or fewer than two rows, give 0.
		if (bctlRF.getItems().size() > 1){
			if (bctlRF.getItems().get(1).getRanking() > bctlRF.getItems().get(0).getRanking()){
				return 1;
			}
			else if (bctlRF.getItems().get(1).getRanking() < bctlRF.getItems().get(0).getRanking()){
				return -1;
			}
		}
		return 0;
	}
	
	/**
	 * 按作品创建时间排序：3 降序，4 升序
	 */
	private List<BookCompetitionV1> listCompetitionByLastTime(
			ResultFilter<BookCompetitionV1> bcRF, int sort){
		// Each item's Book is loaded first, and the comparison below expects that Book and its
		// createTime to be non-null.
		for (BookCompetitionV1 bc : bcRF.getItems()){
			bc.setBook(bookService.getBook(bc.getBookId()));
		}
		
		// Selection sort from the back: each pass finds the earliest creation time (sort 3) or the
		// latest (sort 4) in the unsorted front part and swaps it to the last unsorted slot. For
		// example, times 5, 2, 9 with sort 3 become 5, 9, 2 after the first pass and 9, 5, 2 after
		// the second, so sort 3 is descending.
		for (int i = 1; i < bcRF.getItems().size(); i++) {
			int min = 0;
			for (int j = 1; j <= bcRF.getItems().size()-i; j++) {
				if (sort == 3){
					if (bcRF.getItems().get(j).getBook().getCreateTime().getTime() < 
							bcRF.getItems().get(min).getBook().getCreateTime().getTime()){
						min = j;
					}
				}
				else{
					if (bcRF.getItems().get(j).getBook().getCreateTime().getTime() > 
							bcRF.getItems().get(min).getBook().getCreateTime().getTime()){
						min = j;
					}
				}
			}
			BookCompetitionV1 bgTemp = bcRF.getItems().get(bcRF.getItems().size()-i);
			// The list is sorted in place, so bcRF's items are reordered as well as returned.
			bcRF.getItems().set(bcRF.getItems().size()-i, bcRF.getItems().get(min));
			bcRF.getItems().set(min, bgTemp);
		}
		return bcRF.getItems();
	}

	@Override
	public ViewBookCompetition getViewBookCompetion(int bookId) {
		return super.getObject(ViewBookCompetition.class, bookId);
	}

	@Override
	public ResultFilter<ViewBookCompetition> listViewBookCompetion() {
		// No filter is applied, and the page size is fixed at 60, so only the first page of the
		// view is returned.
		return super.getObjects(ViewBookCompetition.class, null, 60, 1);
	}
	
	@Override
	public boolean isShuMengStaff(int userId){
		//配置中列出的用户不属于书盟
		String motieCenter3Users = ConfigService.getStaticConfig(
				EnumConfigType.SYSTEM_CONFIG, "2014MotieCenter3Users");
		// Returns false when the id is one of the numbers listed in the configured string.
		// A missing config makes every user ShuMeng staff.
		if (motieCenter3Users != null){
			// Splitting on runs of non-digits turns text like "12, 34" into 12 and 34. A leading
			// separator yields an empty first token, which never equals a number.
			for (String listedId : motieCenter3Users.split("\\D+")){
				if (listedId.equals(userId+"")){
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public int getCompBookRanking(int bookId) {
		int ticketCount = 0;
		List<ShelfProtos.ShelfProto.ShelfObject> list = this.listBookCompRankByCache();
		if (list != null){
			// The rank is the book's 1-based position in the cached shelf list; for example, the
			// third entry gives 3. If the book is absent or the cache is empty, the result is 0.
			for (int i = 0; i < list.size(); i++) {
				if (bookId == list.get(i).getId()){
					ticketCount = i+1;
					return ticketCount;
				}
			}
		}
		return ticketCount;
	}

	@Override
	public void delFinishedBook() {
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		Collection<HibernateExpression> expressions = 
				super.formExpressionsByProperty(propertyMap, CompareType.Equal);
		// An empty property map is passed, and all rows come back in one page of
		// Integer.MAX_VALUE. Each row whose Book is finished is then marked DELETE by a separate
		// update.
		ResultFilter<BookCompetitionV1> bcRF = super.getObjects(BookCompetitionV1.class, 
				expressions, Integer.MAX_VALUE, 1);
		for (BookCompetitionV1 bc : bcRF.getItems()){
			Book book = bookService.getBook(bc.getBookId());
			if (book != null && book.isFinished()){
				bc.setStatus(EnumInspectStatus.DELETE.getValue());
				super.updateObject(bc);
			}
		}
	}

	@Override
	public List<BookCompetitionV1> getComp1() {
		String comp1 = 
				configService.getConfig(EnumConfigType.SYSTEM_CONFIG, "gold_comp1").getValue();
		List<BookCompetitionV1> list = new ArrayList<BookCompetitionV1>();
		// The config value is a comma-separated list of bookId_votes pairs, and each entry must
		// contain an underscore, because index 1 of its split is read.
		String[] bookArray = comp1.split(",");
		for (int i = 0; i < bookArray.length; i++) {
			String bookStr = bookArray[i];
			int bookId = StringUtil.str2Int(bookStr.split("_")[0]);
			int piao = StringUtil.str2Int(bookStr.split("_")[1]);
			
			BookCompetitionV1 comp = new BookCompetitionV1();
			Book book = this.bookService.getBook(bookId);
			if (book != null){
				// The Book is enriched with its author view and, when the last chapter id is
				// positive, that chapter. A missing Book still yields an entry with a null book.
				book.setUserVO(this.userService.getUserVOOld(book.getUserId()));
				if (book.getLastChapterId() != null && book.getLastChapterId() > 0){
					book.setLastChapter(this.chapterService.getChapter(book.getLastChapterId()));
				}
			}
			comp.setBookId(bookId);
			comp.setBook(book);
			comp.setTickets(piao);
			// intValue holds the entry's 1-based position in the config list, so the order of the
			// list sets the displayed rank.
			comp.setIntValue(i+1);
			list.add(comp);
		}
		return list;
	}
	
}
