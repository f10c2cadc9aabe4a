/*
 * Manages BookItem rows, each keyed by a composite BookItemID of pack id (sid) and book id,
 * through the BaseService persistence helpers. Most lookups share one HQL filter: status 1, or
 * status 2 only while the current time, formatted as a yyyy-MM-dd HH:mm:ss string, lies between
 * startDate and endDate. hasBook, isPackHasBook and hasChapter map a book or chapter to a pack id,
 * or -1 when none is found. bookCount, outorder and top work on the items of one pack; sort values
 * of 10000 and above mark pinned items, which outorder leaves untouched and top creates.
 * listBookVO instead runs native SQL over books, users and pack items to build BookVO display
 * objects.
 */
package com.ixletor.legion.bookpack.service;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.bookpack.entity.BookItem;
import com.ixletor.legion.bookpack.entity.BookItemID;
import com.ixletor.legion.bookpack.entity.BookPack;
import com.ixletor.legion.bookpack.web.vo.BookVO;
import com.ixletor.legion.rank.service.IRankBookService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class BookItemService extends BaseService {

	@Resource
	private IRankBookService rankBookService;
	@Resource 
	private BookPackService bookPackService;
	
	/**
	 * Appends a filter only for each non-null argument; a null status switches to the shared
	 * time-window filter instead of an exact status match. Ordering by sort then id, both
	 * descending, puts pinned items first.
	 */
	public ResultFilter<BookItem> getBookItemPage(Integer sid,String bookName,Integer bookId,Integer status, int pageSize, int pageNo){
		StringBuilder hql = new StringBuilder("FROM BookItem b where 1=1 ");
		
		if(bookId != null)
			hql.append(" and b.bookItemID.bookId = "+bookId);
		if(sid != null)
			hql.append(" and b.bookItemID.sid = "+sid);
		if(status != null)
			hql.append(" and b.status = "+status);
		else{
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			hql.append(" and (b.status = 1 or b.status = 2 and b.startDate <= '"
			+sdf.format(new Date())
			+"' and b.endDate >= '"
			+sdf.format(new Date())
			+"' )");
		}
		
		if(StringUtils.isNotBlank(bookName))
			hql.append(" and b.bookName like '%"+bookName.replace("\\", "\\\\").replace("'", "''")+"%'");
		hql.append("  order BY b.sort desc, b.id desc ");
		
		List<BookItem> list =  getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize ,null);
		int count = 0;
		// The count query runs only when the page has rows, so an empty page, including one past
		// the end, reports a total of 0.
		if (list.size() > 0) {
			count = getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
		}
		ResultFilter<BookItem> page = new ResultFilter<BookItem>(count, pageSize, pageNo);
		page.setItems(list);
		return page;
	}

	public BookItem updateBookItem(BookItem b){
		updateObject(b);
		return b;
	}
	
	public BookItem addBookItem(BookItem b){
		addObject(b);
		return b;
	}
	
	public BookItem findById(BookItemID id){
		return getObject(BookItem.class,id);
	}
	
	/**
	 *  删除订阅书籍
	 */
	public void deleteBookItem(BookItemID id){
		deleteObject(this.findById(id));
	}
	
	/** 
	 * 查看这本书在那个订阅包中
	 */
	public int hasBook(int bookId){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String hql="FROM BookItem b where (b.status = 1 or ( b.status = 2 and b.startDate <= '"
				+sdf.format(new Date())
				+"' and b.endDate >= '"
				+sdf.format(new Date())
				+"') ) and  b.bookItemID.bookId = "+bookId;
		List<BookItem> list = this.findBy(hql, null);
		if(list!=null && !list.isEmpty()){
			int sid=list.get(0).getBookItemID().getSid();
			BookPack pack=this.getObject(BookPack.class,sid);
			if(pack!=null&&pack.getType()==1)
				return sid;
			else
				return -1;
		}
		else{
			return -1;
		}
	}
	/**
	 * Starts from the first active item's pack id. When the book is in more than one pack, each
	 * pack is loaded and the last one of type 4 wins. Example: items in packs 3 and 7, with pack 7
	 * of type 4, return 7; if neither is type 4, the result is 3.
	 */
	public int isPackHasBook(int bookId){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String hql="FROM BookItem b where (b.status = 1 or ( b.status = 2 and b.startDate <= '"
				+sdf.format(new Date())
				+"' and b.endDate >= '"
				+sdf.format(new Date())
				+"') ) and  b.bookItemID.bookId = "+bookId;
		List<BookItem> list = this.findBy(hql, null);
		if(list!=null && !list.isEmpty()){
			int sid=list.get(0).getBookItemID().getSid();
			if(list.size()>1){
				for(BookItem item:list){
					BookPack pack=this.getObject(BookPack.class,item.getBookItemID().getSid());
					if(pack.getType()==4){
						sid=pack.getId();
					}
				}
			}
			return sid;
		}
		else{
			return -1;
		}
	}
	
	/**
	 *  查看这个章节属于那个订阅库中
	 * @param cid chapter_id
	 */
	public int hasChapter(int cid){
		// Resolves the chapter's book and delegates to hasBook, so the same type-1 rule applies;
		// an unknown chapter id gives -1.
		Chapter c = getObject(Chapter.class, cid);
		if(c != null)
			return hasBook(c.getBookId());
		else
			return -1;
	}
	
	public List<BookItem> findByBookId(int bookId){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String hql = "FROM BookItem b where (b.status = 1 or ( b.status = 2 and b.startDate <= '"
				+sdf.format(new Date())
				+"' and b.endDate >= '"
				+sdf.format(new Date())
				+"') ) and b.bookItemID.bookId = "+bookId;
		List<BookItem> list = getHibernateGenericDao().findBy(hql, null);
		// Returns null rather than an empty list when no active item exists, so callers must check
		// for null.
		if (list == null || list.isEmpty()) 
			return null;
		return list;
	}
	
	/**
	 *  订阅包中包涵的书籍数
	 */
	public int bookCount(int sid){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String hql = "FROM BookItem b where (b.status = 1 or ( b.status = 2 and b.startDate <= '"
				+sdf.format(new Date())
				+"' and b.endDate >= '"
				+sdf.format(new Date())
				+"') ) and b.bookItemID.sid = "+sid;
		List list = getHibernateGenericDao().findBy(hql, null);
		// Counts by loading every matching entity and taking the list size; a null result counts
		// as 0.
		return list == null ? 0 : list.size();
	}
	
	/**
	 *  订阅库
	 */
	public List<Integer> getAllBook(){
		List<Integer> rs = rankBookService.listBookPackBookId(1, Integer.MAX_VALUE);
		return rs;
	}
	
	/**
	 *  随机排序订阅包中书籍的sort 
	 */
	public void outorder(int sid){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String hql = "FROM BookItem b where (b.status = 1 or ( b.status = 2 and b.startDate <= '"
				+sdf.format(new Date())
				+"' and b.endDate >= '"
				+sdf.format(new Date())
				+"') ) and b.bookItemID.sid = "+sid;
		List<BookItem> list = getHibernateGenericDao().findBy(hql, null);
		int count = list == null ? 0 : list.size() ;
		if(count==0){
			return;
		}
		// f marks which slots 0..count-1 are taken, so each unpinned item gets a distinct random
		// slot; the while loop redraws until it hits a free one.
		boolean f[]=new boolean[count];
		Random r=new Random();
		for(BookItem bookItem:list){
			// Pinned items keep their sort but are still included in count, so some slots stay
			// unassigned.
			if(bookItem.getSort()!=null && bookItem.getSort()>=10000){
				continue;
			}
			int sort=r.nextInt(count);
			while(f[sort])sort=r.nextInt(count);
			f[sort]=true;
			// Slots are spaced by 10; for example, 4 items draw from 0, 10, 20 and 30, all below
			// the pinned range.
			bookItem.setSort(sort*10);
			this.updateBookItem(bookItem);
		}
	}
	
	/**
	 * 订阅包置顶
	 */
	public void top(BookItemID bookItemID){
		// Pins an item by giving it a sort 10 above the highest active sort in its pack when that
		// is already 10000 or more, otherwise exactly 10000. Example: a highest sort of 10020
		// gives 10030, and a highest of 90 gives 10000.
		BookItem bookItem = findById(bookItemID);
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String hql = "FROM BookItem b where (b.status = 1 or ( b.status = 2 and b.startDate <= '"
				+sdf.format(new Date())
				+"' and b.endDate >= '"
				+sdf.format(new Date())
				+"') ) and b.bookItemID.sid = "+bookItemID.getSid()
				+" order by sort desc";
		List<BookItem> list = getHibernateGenericDao().findBy(hql, null);
		int sort  = 10000;
		// The highest row may be this same item, in which case pinning it again raises it by
		// another 10.
		if(list!=null && !list.isEmpty()){
			BookItem bi = list.get(0);
			if(bi.getSort() != null && bi.getSort()>=10000){
				sort = bi.getSort() + 10;
			}
		}
		bookItem.setSort(sort);
		updateBookItem(bookItem);
	}
	
	public List<BookItem> findBookListBySid(Integer sid){
		
		// Unlike the other queries, this one applies no status or date filter, so it returns every
		// item of the pack.
		String hql = "FROM BookItem b where  b.bookItemID.sid = "+sid;
		List<BookItem> list =  getHibernateGenericDao().findBy(hql, null);
		
		return list;
	}
	
	 /**
	  * Builds a native SQL page of books joined to their author and pack items, then maps each row
	  * by column position into a BookVO. pageNo is 1-based: pageNo 3 with pageSize 20 gives LIMIT
	  * 40,20.
	  */
	 public List<BookVO> listBookVO(Integer sid,String bookName,Integer bookId,Integer status, int pageNo, int pageSize, int sort,int words,int orderBy){
	        
	        int index = (pageNo-1) * pageSize;
	        
	        List<BookVO> voList = new ArrayList<BookVO>();
	        
	        StringBuffer sb = new StringBuffer();
	        sb.append("SELECT b.id, b. NAME, CONVERT(b.i_introduce, CHAR(500)), b.icon, b.tags, b.last_chapter_id, u.id, u._name, u.icon, i.create_time ");
	        sb.append(" FROM wings_writing_book b  LEFT JOIN legion_accounts_user u ON b.user_id = u.id LEFT JOIN legion_pack_item i ON i.book_id = b.id ");
	        
	        // The weekly page-view table is joined only when orderBy is 1, the only case whose
	        // ORDER BY uses it.
	        if(orderBy == 1){
	        	sb.append(" LEFT JOIN wings_rank_pv pv ON b.id = pv.book_id ");
	        }
	        sb.append(" WHERE b.`status` = 0 ");
	        
	        if(bookId != null){
	            sb.append(" AND b.id = "+bookId);
	        }
	        if(sid != null){
	            sb.append(" AND i.sid = "+sid);
	        }
	        if(status != null){
	            sb.append(" AND i.status = " + status);
	        } else{
	            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            sb.append(" AND (i.status = 1 OR i.status = 2 AND i.start_date <= '" + sdf.format(new Date())
	                    + "' AND i.end_date >= '" + sdf.format(new Date()) + "')");
	        }
	        
	        if(StringUtils.isNotBlank(bookName)){
	            // escape for a quoted MySQL string literal
	            String safeName = bookName.replace("\\", "\\\\").replace("'", "''");
	            sb.append(" AND i.book_name LIKE '%"+safeName+"%'" );
	        }
	        // A sort of 0 means no filter on the book's sort column.
	        if(sort != 0){
	            sb.append(" AND b.sort = "+ sort);
	        }
	        
	        // words selects a length band: 1 is up to 500000, 2 is above 500000 up to 1000000, and
	        // 3 is above 1000000; any other value adds no filter.
	        switch(words){
	        case 1 : sb.append(" AND b.words <= 500000");break;
	        case 2 : sb.append(" AND b.words > 500000 AND b.words <= 1000000");break;
	        case 3 : sb.append(" AND b.words > 1000000");break;
	        }
	        
	        // An orderBy outside 0 to 3 adds no ORDER BY clause, leaving row order to the
	        // database.
	        switch(orderBy){
	            case 0 : sb.append(" ORDER BY i.sort DESC,i.create_time DESC ");break;
	            case 1 : sb.append(" ORDER BY pv._week DESC ");break;
	            case 2 : sb.append(" ORDER BY b.words DESC ");break;
	            case 3 : sb.append(" ORDER BY b.update_time DESC ");break;
	        }
	        
	        sb.append(" LIMIT "+index+","+pageSize);
	        
	        // The indexes used below follow the SELECT list: 0 book id, 1 name, 2 introduction
	        // converted to CHAR(500), 3 book icon, 4 tags, 5 last chapter id, 6 user id, 7 user
	        // name, 8 user icon, 9 item create time.
	        List<Object[]> listObj = (List<Object[]>) queryListBySQL(sb.toString());
	        
	        for(Object[] objs : listObj){
	            
	            BookVO ab = new BookVO();
	            
	            // A missing item create time falls back to now, which makes the row count as new.
	            Date object = objs[9] == null ? new Date():DateUtil.parse( objs[9].toString());
	            int daysOgTwo = DateUtil.daysOfTwo(object, new Date());
	            
	            ab.setCreateTime(object);
	            // The row is flagged new when DateUtil.daysOfTwo reports 3 or fewer days between
	            // creation and now.
	            ab.setNewPack(daysOgTwo <= 3);
	          
	            
	            ab.setId(Integer.valueOf(objs[0].toString()));
	            ab.setName((objs[1] == null ?""  : objs[1].toString()));
	            ab.setRecommend((objs[2] == null ?""  : objs[2].toString()));
	            
	            // A transient Book, and below a transient User, are filled only so their icon URL
	            // builders can be reused; neither is saved.
	            Book b = new Book();
	            b.setId(ab.getId());
	            b.setIcon((objs[3] ==null ?0 : Integer.valueOf(objs[3].toString())));
	            ab.setIcon(b.getIconUrlMiddle());
	            
	            // Tags are stored as one space-separated string.
	            ab.setBookTags((objs[4] == null ? new String[0] : objs[4].toString().split(" ")));
	            ab.setLastChapterId((objs[5] == null ? 0 : Integer.valueOf(objs[5].toString())));
	            
	            ab.setAuthorName(objs[7] == null ? "" : objs[7].toString());
	            User u = new User();
	            u.setId((objs[6] == null ? 0 : Integer.valueOf((objs[6].toString()))));
	            u.setIcon((objs[8] == null ? 0 : Integer.valueOf(objs[8].toString())));
	            
	            ab.setAuthorIcon(u.getIconUrlDefault());
	            
	            voList.add(ab);
	            
	        }
	        
	        return voList;
	    }


}
