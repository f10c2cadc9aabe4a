/*
 * Turns book data synced from a content provider (cp) into local books, and keeps per-book
 * FetchBookRange rows holding a count and a type. Each book path first resolves the author by name
 * and cp id. It creates a cp author when none is found, when the match is not a WRITER or when it
 * belongs to another cp. It then creates or updates the book and sets its cover. The range methods
 * either persist by id or look a row up by book id. saveOrUpdateRange(count, bookId, type) feeds
 * the id-based overload.
 */
package com.ixletor.legion.tasks.writing.fetch.service.impl;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.accounts.EnumUserType;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.open.service.IBookBatchService;
import com.ixletor.legion.tasks.writing.fetch.core.DataConvert;
import com.ixletor.legion.tasks.writing.fetch.dto.SyncBook;
import com.ixletor.legion.tasks.writing.fetch.entity.FetchBookRange;
import com.ixletor.legion.tasks.writing.fetch.service.IFetchBookService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 书籍抓取业务接口
 * 
 */
@Service
public class FetchBookService extends BaseService implements IFetchBookService {

	private static final Logger LOGGER = LoggerFactory.getLogger(FetchBookService.class);
	@Resource
	private IUserService userService;
	@Resource
	private IBookService bookService;
	@Resource
	private IBookBatchService bookBatchService;

	@Override
	public Book saveCPBook(int cp_id, SyncBook cp_book, boolean finished, boolean noInspect) throws LegionException {
		
		User author = userService.getAllUserByNameAndCpId(cp_book.getAuthor(), cp_id);
		// The lookup may return a user of another type or cp, so those cases also get a freshly
		// created cp author.
		if(author == null || !author.isType(EnumUserType.WRITER) || author.getCpId() != cp_id)//判断作者是否存在，存在则不进行第二次创建，保持数据的统一性
			author = userService.creatCPAuthor(cp_book.getAuthor(), cp_id);
		
		// Raw provider keywords become the stored tag string.
		String tags = DataConvert.dealBookTags(cp_book.getKeywords());
		
		// Unknown provider codes fall back to defaults. A categoryId with no EnumBookSortType maps
		// to getEnum(0), and a bookType with no EnumBookGroupType maps to getEnum(1). The book is
		// created as not free (false), with an empty second name argument.
		Book book = bookService.createCpBook(cp_id, cp_book.getId(), author.getId(), 
				cp_book.getName(), "", 
				false, cp_book.getRecommend(), 
				cp_book.getIntro(), tags, 
				EnumBookSortType.getEnum(cp_book.getCategoryId())==null ? 
						EnumBookSortType.getEnum(0) : EnumBookSortType.getEnum(cp_book.getCategoryId()), 
							EnumBookGroupType.getEnum(cp_book.getBookType())==null ? 
									EnumBookGroupType.getEnum(1) : EnumBookGroupType.getEnum(cp_book.getBookType()), 
									null, finished, noInspect);
		
		//设置封面信息
		if(cp_id == 1443){
			// Provider id 1443 uses the setIcon overload that also takes that id; all others use
			// the three-argument form.
			bookService.setIcon(0, book.getId(), cp_book.getCoverImg(), 1443);
		}else{
			bookService.setIcon(0, book.getId(), cp_book.getCoverImg());	
		}

		//有新书爬入，尝试绑定书籍到指定批次
		if(null != book){
			try {
				// A batch-binding failure is only logged, so the new book is still returned.
				bookBatchService.bindBatchForMtCPs(cp_id, book.getId());
			} catch (Exception e) {
				LOGGER.error("CP[{}]抓书服务/绑定批次失败: {} - {}", cp_id,book.getId(),cp_book.getName());
			}
		}
		return book;
	}

	@Override
	public Book updateCPBook(int cp_id, SyncBook cp_book) throws LegionException {
		User author = userService.getAllUserByNameAndCpId(cp_book.getAuthor(), cp_id);
		if(author == null || !author.isType(EnumUserType.WRITER) || author.getCpId() != cp_id)//判断作者是否存在，存在则不进行第二次创建，保持数据的统一性
			author = userService.creatCPAuthor(cp_book.getAuthor(), cp_id);
		
		//更新基本信息
		Book book = bookService.getCPBook(cp_book.getId(),cp_id);
		// Returns null when no local book matches this cp book id and cp id. The author lookup or
		// creation above has still happened by then.
		if(book == null)
			return null;
		
		//修订标签
		String tags = DataConvert.dealBookTags(cp_book.getKeywords());
		
		// Overwrites name, intro, recommend text, tags, sort type and group type, with the same
		// enum fallbacks as saveCPBook.
		bookService.updateBook(book.getId(), cp_book.getName(), true, 
				"", false, false, cp_book.getRecommend(), 
				cp_book.getIntro(), tags, 
				EnumBookSortType.getEnum(cp_book.getCategoryId())==null ? 
						EnumBookSortType.getEnum(0) : EnumBookSortType.getEnum(cp_book.getCategoryId()), 
							EnumBookGroupType.getEnum(cp_book.getBookType())==null ? EnumBookGroupType.getEnum(1) : EnumBookGroupType.getEnum(cp_book.getBookType()));


		//更新封面信息
		if(cp_id == 1443){
			bookService.setIcon(0, book.getId(), cp_book.getCoverImg(), 1443);
		}else{
			bookService.setIcon(0, book.getId(), cp_book.getCoverImg());	
		}

		return book;
	}
	
	
	
	@Override
	public Book save17KBook(int cp_id, int cpBookId, String bookName, String authorName, String intro, String coverUrl, boolean finished,
			EnumBookGroupType groupType, EnumBookSortType sortType, EnumBookCategoryType categoryType, boolean noInspect) throws LegionException {
		
		User author = userService.getAllUserByNameAndCpId(authorName, cp_id);
		if(author == null || !author.isType(EnumUserType.WRITER) || author.getCpId() != cp_id)//判断作者是否存在，存在则不进行第二次创建，保持数据的统一性
			author = userService.creatCPAuthor(authorName, cp_id);
		//如果后期描述有采集进来把第七个参数的intro替换为  keywords
		Book book = bookService.createCpBook(cp_id, cpBookId, author.getId(), 
				bookName, "", 
				false, intro, 
				intro, "", sortType, groupType , 
				null, finished, noInspect);
		// The book is reloaded by cp book id and cp id before the category is applied.
		book = bookService.getCPBook(cpBookId, cp_id);
		if(null != book && null != categoryType){
			// The same category value goes into both the category and the iCategory fields and is
			// then persisted.
			book.setCategory(categoryType.getValue());
			book.setiCategory(categoryType.getValue());
			bookService.updateCpBook(book);
		}
		//设置封面信息
		bookService.setIcon(0, book.getId(), coverUrl);
		
		return book;
	}

	@Override
	public FetchBookRange saveOrUpdateRange(FetchBookRange range) {
		if(range == null){
			return null;
		}
		
		// A null or zero id means a new row to insert; any other id updates the existing row.
		if(range.getId() == null || range.getId() == 0){
			addObject(range);
		}else{
			updateObject(range);
		}
		
		return range;
	}

	@Override
	public FetchBookRange findByBookId(int bookId) {
		// Only rows with type 0 that are not logically deleted match. When several match, the
		// first returned row is used.
		String sql = "SELECT * FROM `legion_fetch_book_range` r WHERE r.book_id = " +
                bookId + " AND r.logical_del = " + false + " AND r.type = 0";
		List<FetchBookRange> list = queryListBySQL(sql, FetchBookRange.class);
		if(list != null && list.size()>0){
			return list.get(0);
		}
		
		return null;
	}

	@Override
	public int findCount(int bookId) {
		FetchBookRange range = findByBookId(bookId);
		// A book with no matching range counts as 0.
		return range == null ? 0 : range.getCount();
	}

	@Override
	public FetchBookRange saveOrUpdateRange(int count, int bookId, int type){
		// This lookup is by bookId alone, ignoring type and the deletion flag, so one row per book
		// is reused and its type is overwritten.
		FetchBookRange range = getObjectByProperty(FetchBookRange.class, "bookId", bookId);
		
		if(range == null){
			range = new FetchBookRange();
			range.setCreateTime(new Date());
			range.setBookId(bookId);
		}
		
		range.setCount(count);
		range.setType(type);
		range.setUpdateTime(new Date());
		// Every save sets platform to 2 and clears the logical-delete flag, which makes a
		// previously deleted row visible again.
		range.setPlatform((byte) 2);
		range.setLogicalDel(false);
		
		// A new range has a null id here, so the overload inserts it; a found row is updated.
		saveOrUpdateRange(range);
		return range;
	}
}
