/*
 * Manages time-limited free book records in the legion_manage_free_book table and mirrors them
 * into memcached under two kinds of keys. One is a per-book entry built by limitBookKey; the other
 * is a per-position list built by getKey and setMemcached. Every write path saves through the
 * BaseService helpers first and then rewrites or deletes the matching cache keys. Status 2 or 3
 * inside the begin/end window counts as active, while 4 and 5 count as ended. The admin listing
 * pages through distinct batch ids and expands each one with getEntityVo, which can correct stored
 * statuses as it reads.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.enums.EnumStatusType;
import com.ixletor.legion.enums.freebook.EnumFreeBookPositionType;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.entity.ManageFreeBook;
import com.ixletor.legion.manage.web.vo.ManageFreeBookVo;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ManageFreeBookService extends BaseService {
    @Resource
    private IBookService bookService;
    @Resource
	private ISpyMemcachedService memcachedService;

    /**
     * 是否限免二零六作品
     * @param bookId
     * @return
     */
    public boolean isLimitFreeBook(int bookId, EnumFreeBookType freeBookType) {
        // The free-book table is queried only after the book passes isBookCanRead.
        if (isBookCanRead(bookId)) {
            ManageFreeBook manageFreeBook = getMaxEndTimeManageFreeBook(bookId, freeBookType);
            if (manageFreeBook != null) {
                 return true;
            }
        }
        return false;
    }

    /**
     * 获取作品最大结束时间限免的对象
     * @param bookId
     * @return
     */
    public ManageFreeBook getMaxEndTimeManageFreeBook(int bookId, EnumFreeBookType freeBookType) {
        String nowTimeStr = DateUtil.getDate();
        StringBuilder sqlBuilder = new StringBuilder("SELECT * FROM legion_manage_free_book where 1=1 ");
        sqlBuilder.append(" and book_id = ").append(bookId);
        // A null type drops the type filter, so a record of any type matches.
        if (null != freeBookType) {
            sqlBuilder.append(" and type = ").append(freeBookType.getValue());
        }
        sqlBuilder.append(" and status in(2, 3) ");
        // The window is inclusive at both ends, compared against the current time string from
        // DateUtil.getDate().
        sqlBuilder.append(" and begin_time <= '").append(nowTimeStr).append("' ");
        sqlBuilder.append(" and end_time >= '").append(nowTimeStr).append("' ");
        // Ordering by end_time descending and then id makes the first row the record that ends
        // latest; ties go to the smallest id.
        sqlBuilder.append("order by end_time desc, id");

        List<ManageFreeBook> manageFreeBooks = queryListBySQL(sqlBuilder.toString(), ManageFreeBook.class);
        if (null == manageFreeBooks || manageFreeBooks.isEmpty()) {
            return null;
        }
        return manageFreeBooks.get(0);
    }
    
    /**
     * 是否可阅读的作品
     * @param bookId
     * @return
     */
    private boolean isBookCanRead(int bookId) {
    	Book book = bookService.getBook(bookId);
    	// The book must exist, have status 0 and be open; a missing book gives false.
    	if (book != null && book.getStatus() == 0 && book.isOpen()) {
    		return true;
    	}
    	return false;
    }

    public ManageFreeBook getManageFreeBook(Integer id) {
        return getHibernateGenericDao().get(ManageFreeBook.class, id);
    }

    public ManageFreeBook addManageFreeBook(ManageFreeBook obj) {
        if (obj == null) {
            return null;
        }
        addObject(obj);
        return obj;
    }
    
    /**
     * Each comma-separated id in bookIds produces one write. An id of -1 creates a new record per
     * book; any other id loads that record and overwrites its fields.
     */
    public void saveOrUpdateObj(String bookIds, int id, int type, int status, int shelfPosition, Date beginTime, Date endTime, Date updateTime, long batchId, double seq) {
       if (StringUtil.isEmpty(bookIds)) return;
       String[] books = bookIds.split(",");
       
       for(String bookIdStr : books) {
           // A blank or non-numeric entry throws NumberFormatException, and books earlier in the
           // list are already written by then.
           int bookId = Integer.parseInt(bookIdStr);
           ManageFreeBook obj = new ManageFreeBook();
           if (id != -1) {
    	       obj = this.getManageFreeBook(id);
           }
	       
	       obj.setType(type);
	       obj.setStatus(status);
	       obj.setShelfPosition(shelfPosition);
	       obj.setBeginTime(beginTime);
	       obj.setEndTime(endTime);
	       obj.setUpdateTime(updateTime);
	       obj.setBookId(bookId);
	       obj.setBatchId(batchId);
	       // A known shelf position replaces the seq argument with its own seq; an unknown
	       // position keeps the passed value.
	       EnumFreeBookPositionType positionType = EnumFreeBookPositionType.getEnum(shelfPosition);
	       if(positionType != null) {
	    	   seq = positionType.getSeq();
	       }
	       obj.setSeq(seq);
	       
	       if (id != -1) {
	    	   this.updateObject(obj);
	       } else {
	    	   this.addObject(obj);
	       }
	       // Each saved record gets its per-book cache entry at once, with expiry running to its
	       // endTime.
	       this.addFreeBookMemcached(obj);
       }
       // The position list cache is rebuilt once, after all books are saved, so it reflects the
       // whole batch.
       EnumFreeBookPositionType freeBookPositionType = EnumFreeBookPositionType.getEnum(shelfPosition);  
       if(freeBookPositionType != null){
    	   setMemcached(freeBookPositionType);
       }
    }
    
    /**
     * 添加限免对象到memcache(key:FREE_BOOK_206_VALUE)
     * @param obj
     */
    private void addFreeBookMemcached(ManageFreeBook obj) {
    	String key = limitBookKey(obj);
    	// Expiry in seconds runs from now to endTime. For example, a current time of 10:00
    	// and an endTime of 10:00 the next day gives 86400.
    	int exp = (int) ((obj.getEndTime().getTime() - System.currentTimeMillis()) / 1000);    	 
    	memcachedService.set(key, exp, JSONUtils.object2Json(obj));
    }
    
    /**
     * Type 3 adds "APP_" and type 5 adds "WX_"; any other type adds nothing. For example, type 5
     * and book 42 give "FREE_BOOK_206_WX_42".
     */
    private String limitBookKey(ManageFreeBook obj) {
    	String site = "";
    	if (obj.getType() == 3) {
    		site = "APP_";
    	} else if (obj.getType() == 5) {
    		site = "WX_";
    	}
    	String key = "FREE_BOOK_206_" + site + obj.getBookId();
    	return key;
    }

    public void delManageFreeBook(ManageFreeBook obj) {
        deleteObject(obj);
        // The row is deleted first. Then the per-book key, built the same way as limitBookKey, is
        // removed, and the position list is rebuilt from the records still active.
        if (obj != null) {
			String site = "";
			if (obj.getType() == 3) {
				site = "APP_";
			} else if (obj.getType() == 5) {
				site = "WX_";
			}
			String key = "FREE_BOOK_206_" + site + obj.getBookId();
			memcachedService.delete(key);

	 	    // 通过对象获取其它属性数据，同其它数据一起重新写入到memcache中
	 	    EnumFreeBookPositionType freeBookPositionType = obj.getPositionType();
	 	    if (freeBookPositionType != null) {
	 	    	setMemcached(freeBookPositionType);
	 	    }
	 	}
    }

    public ManageFreeBook updateManageFreeBook(ManageFreeBook obj) {
        if (obj == null) {
            return null;
        }
        updateObject(obj);
        // Only status 4 or 5 removes the per-book cache entry; other statuses leave the cache as
        // it is.
        if (obj.getStatus() == 5 || obj.getStatus() == 4) {
			String singlBookKey = this.limitBookKey(obj);
			memcachedService.delete(singlBookKey);
		}
        return obj;
    }
    /**
     * 获取网站类型
     * @param batchId
     * @return Number
     */
    public int getBackType(long batchId) {
    	// Returns 0 for an empty batch or an unknown position; otherwise it returns the site of
    	// the first record's shelf position.
    	int type = 0;
        List<ManageFreeBook> list = listByBatchId(batchId);
        if (list != null && !list.isEmpty()) {
        	EnumFreeBookPositionType positionType = EnumFreeBookPositionType.getEnum(list.get(0).getShelfPosition());
        	type = positionType == null ? 0 : positionType.getSite();
		}
        return type;
    }
    /**
     * 返回页面前端的数据和相关回显数据
     * @param batchId
     * @return ManageFreeBookVo
     */
    public ManageFreeBookVo getEntityVo(long batchId) {
        ManageFreeBookVo vo = new ManageFreeBookVo();
        List<ManageFreeBook> list = listByBatchId(batchId);
        // An empty batch returns a vo with no fields set.
        if (list != null && list.size() > 0) {
        	// The first record's dates, position and type stand for the whole batch.
        	ManageFreeBook obj = list.get(0);
        	vo.setBeginTime(obj.getBeginTime());
        	vo.setEndTime(obj.getEndTime());
        	vo.setUpdateTime(obj.getUpdateTime());
        	vo.setShelfPosition(obj.getShelfPosition());
        	vo.setType(obj.getType());
        	vo.setBatchId(batchId);
        	//获取书籍id集合
        	StringBuffer sb = new StringBuffer();
        	// sb is filled by positionAndDetailList with the book ids of every position in the
        	// batch.
        	List<Map<String, Object>> result = positionAndDetailList(batchId, sb);
        	vo.setBooks(sb.toString());
        	vo.setResult(result);
        	// The status is reloaded by id because positionInstance may have just corrected it in
        	// the database.
        	vo.setStatus(getManageFreeBook(list.get(0).getId()).getStatus());
        	// issue joins the formatted begin and end times with a hyphen.
        	String issue = DateUtil.format(vo.getBeginTime(), "YY/MM/dd") + "-" + DateUtil.format(vo.getEndTime(), "YY/MM/dd");
        	vo.setIssue(issue);
		}
        return vo;
    }

    /**
     * positionAndDetail列表
     * @param batchId
     * @return List
     */
    private List<Map<String, Object>> positionAndDetailList(long batchId, StringBuffer sb) {
    	List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        // One result entry is built per distinct shelf position in the batch.
        String sql = "SELECT DISTINCT f.shelf_position FROM legion_manage_free_book f WHERE f.batch_id = " + batchId;
        List<Integer> positionIds = queryListBySQL(sql);
        if (positionIds != null && !positionIds.isEmpty()) {
        	for (Integer positionId : positionIds) {
        		Map<String, Object> positionAndDetail = new HashMap<String, Object>();
        		StringBuffer books = new StringBuffer();
        		Map<String, List<Book>> map = positionInstance(positionId, batchId, books);
        		// Each position's ids are appended with a comma, and the trailing comma is trimmed
        		// after the loop. For example, "1,2" and "3" give "1,2,3,", which is trimmed to
        		// "1,2,3".
        		sb.append(books + ",");
        		positionAndDetail.put("books", books);
				positionAndDetail.put("detail", map);
				// positionType is null when the stored position has no matching enum value.
				positionAndDetail.put("positionType", EnumFreeBookPositionType.getEnum(positionId));
				result.add(positionAndDetail);
			}
        	if (!StringUtil.isEmpty(sb.toString()) && sb.toString().endsWith(",")) {
	   	         sb.delete(sb.length()-1, sb.length()).toString();
		    }
		}
        return result;
    }
    /**
     * 处理position数据，返回详情列表
     * @param batchId
     * @return Map
     */
    private Map<String, List<Book>> positionInstance(int positionId, long batchId, StringBuffer books) {
    	// The current time is captured once, so every record in the position is judged against the
    	// same moment.
    	Date today= new Date();
    	Map<String, List<Book>> map = new HashMap<String, List<Book>>();
		String sql = "SELECT * FROM legion_manage_free_book f WHERE f.batch_id = " + batchId + " AND f.shelf_position = " + positionId;
		List<ManageFreeBook> list = queryListBySQL(sql, ManageFreeBook.class);
		List<Book> bookList = new ArrayList<Book>();
		if (list != null && !list.isEmpty()) {
			for (ManageFreeBook m : list) {
				//校正状态, 修改status值对应状态3和5
				int status = m.getStatus();
				// Status correction: an active record whose end time has passed becomes 5 and is
				// saved through updateManageFreeBook, which also drops its per-book key. A
				// status-2 record whose begin time has passed becomes 3, and a running status-3
				// record is left unchanged.
				if (status==2 || status==3) {
					if (m.getEndTime().getTime() <= today.getTime()) {
						status = 5;
						m.setStatus(status);
						updateManageFreeBook(m);
					} else if (status==2 && m.getBeginTime().getTime() < today.getTime()) {
						status = 3;
						m.setStatus(status);
						updateManageFreeBook(m);
					}
				}
				//获取值
				Book book = bookService.getBook(m.getBookId());
				// Only existing, open books are listed, but status correction has already run for
				// the skipped ones.
				if (book != null && book.isOpen()) {
				    books.append(book.getId() + ",");
					bookList.add(book);
				}
			}
			if (!StringUtil.isEmpty(books.toString()) && books.toString().endsWith(",")) {
		   	    books.delete(books.length()-1, books.length()).toString();
			}
		}
		// The map always holds the bookList key, even when the list is empty.
		map.put("bookList", bookList);
		return map;
    }

    /**
     * 根据条件查询所有(限免)对象
     * @param shelfPosition
     * @param bookId
     * @return List
     */
    public List<ManageFreeBook> listByParams(int shelfPosition, int bookId) {
    	StringBuffer sb = new StringBuffer();
    	// end_time must be strictly later than now and there is no begin_time check, so upcoming
    	// records are included as well.
    	sb.append("SELECT * FROM `legion_manage_free_book` fb WHERE fb.`status` IN (2,3) AND fb.end_time > '" + DateUtil.format(new Date()) + "'");
    	// A zero shelfPosition or bookId means no filter on that column.
    	if (shelfPosition != 0) {
    		sb.append(" AND fb.shelf_position = " + shelfPosition);
    	}
    	if (bookId != 0) {
    		sb.append(" AND fb.book_id = " + bookId);
    	}
    	sb.append(" ORDER BY fb.end_time DESC");
    	return queryListBySQL(sb.toString(), ManageFreeBook.class);
    }
    
    /**
     * 刷新所有位置的限免缓存对象到memcached中
     */
    public void refreshMemcached() {
    	// 获取所有限免位置对象
    	EnumFreeBookPositionType [] positionTypes = EnumFreeBookPositionType.values();
    	// Position lists are rewritten first for every enum value.
    	for (EnumFreeBookPositionType shelfPosition : positionTypes) {
    		setMemcached(shelfPosition);
    	}

    	// Ended records returned by listManageFreeBookForDisabled have their per-book keys deleted
    	// before active records are written. This way a book with both an ended and an active
    	// record of the same type keeps the active entry.
    	List<ManageFreeBook> disabledList = this.listManageFreeBookForDisabled();
		if (disabledList != null && !disabledList.isEmpty()) {
			 for (ManageFreeBook obj : disabledList) {
				memcachedService.delete(this.limitBookKey(obj));
			 }
		}

    	// A null argument selects active records of every position and type.
    	List<ManageFreeBook> list = this.listManageFreeBook(null);
    	if (list != null && !list.isEmpty()) {
    		for (ManageFreeBook obj : list) {
    			this.addFreeBookMemcached(obj);
    		}
    	}
    }
    
    /**
     * 获取当前有效的限面对象集合
     * @param freeBookPositionType 如果为null。就返回全部，不为null就返回当前位置的
     * @return 返回限免位置的集合
     */
    public List<ManageFreeBook> listManageFreeBook(EnumFreeBookPositionType freeBookPositionType) {
		String nowTimeStr = DateUtil.getDate();
		StringBuilder sqlBuilder = new StringBuilder("SELECT * FROM legion_manage_free_book where 1=1 ");
		// With a position given, both shelf_position and type must match that position's value and
		// site.
		if (freeBookPositionType != null) {
			sqlBuilder.append(" and shelf_position = ").append(
					freeBookPositionType.getValue());
			sqlBuilder.append(" and type = ").append(
					freeBookPositionType.getSite());
		}
		sqlBuilder.append(" and status in(2, 3) ");
		sqlBuilder.append(" and begin_time <= '").append(nowTimeStr)
				.append("' ");
		sqlBuilder.append(" and end_time >= '").append(nowTimeStr).append("' ");

		return queryListBySQL(sqlBuilder.toString(), ManageFreeBook.class);
	}

    /**
     * 获取已过期需要删除的缓存
     */
	public List<ManageFreeBook> listManageFreeBookForDisabled() {
		// Only status 4 or 5 records ending at or after this cutoff are returned, which bounds how
		// many keys refreshMemcached deletes.
		Date d = DateUtil.getPreDayByDate(new Date(), 2);
		String time = DateUtil.format(d, "yyyy-MM-dd HH:mm:ss");
		StringBuilder sqlBuilder = new StringBuilder(
				"SELECT * FROM legion_manage_free_book ");
		sqlBuilder.append(" where status in(4, 5) ");
		sqlBuilder.append(" and end_time >= '").append(time).append("' ");
		return queryListBySQL(sqlBuilder.toString(), ManageFreeBook.class);
	}
    
    /**
     * 通过位置获取该位置下限免对象信息，同其它数据一起重新写入到memcache中
     * @param freeBookPositionType 位置类型
     */
    public void setMemcached(EnumFreeBookPositionType freeBookPositionType) {
    	// The list comes from listByParams, filtered by position only and ordered latest end
    	// first. Nothing is written when it is empty.
    	List<ManageFreeBook> list =  listByParams(freeBookPositionType.getValue(), 0);
		if (list != null && list.size() > 0) {
			ManageFreeBook obj = list.get(0);

			// 默认缓存29天
			int exp = 86400 * 29;
			if (obj != null && obj.getUpdateTime() != null && obj.getEndTime() != null) {
     			// Expiry spans the first record's updateTime to its endTime; for example, an
     			// update at 08:00 and an end at 20:00 the same day give 43200.
     			exp = (int) ((obj.getEndTime().getTime() - obj.getUpdateTime().getTime()) / 1000);
			}
			String key = getKey(freeBookPositionType);
			memcachedService.set(key, exp, JSONUtils.object2Json(list));
		}
    }

    /**
     * 获取key
     * @param freeBookPositionType
     * @return
     */
    public String getKey(EnumFreeBookPositionType freeBookPositionType) {
    	// A null position gives just "FREE_BOOK_".
    	String key = "FREE_BOOK_";
    	if (freeBookPositionType != null) {
    		key = key + freeBookPositionType.getKey();
    	}
    	return key;
    }
    
    public ResultFilter<ManageFreeBookVo> listByParams(EnumFreeBookType type, EnumFreeBookPositionType positionType, EnumStatusType statusType, int pageNo, int pageSize) {
		// The row offset for LIMIT; for example, pageNo 3 with pageSize 20 gives 40, so the query
		// reads rows 40 to 59.
		int index = (pageNo - 1) * pageSize;
		StringBuffer sb = new StringBuffer();
		if (type != null) {
			sb.append(" AND f.type = " + type.getValue());
		}
		if (positionType != null) {
			sb.append(" AND f.shelf_position = " + positionType.getValue());
		}
		if (statusType != null) {
			sb.append(" AND f.`status` = " + statusType.getValue());
		}
		sb.append(" ORDER BY f.batch_id DESC");
		String sql = "SELECT DISTINCT batch_id FROM legion_manage_free_book f WHERE 1=1 " + sb.toString() + " LIMIT " + index + "," + pageSize;
		// The count query reuses the same filter fragment, so the page and the total agree.
		String sqlCount = "SELECT COUNT(DISTINCT batch_id) FROM legion_manage_free_book f WHERE 1=1 " + sb.toString();
		List<BigInteger> list = queryListBySQL(sql);
		queryListBySQL(sql);
		List<Integer> countList = queryListBySQL(sqlCount);
		// The count defaults to 0 when nothing comes back; toString then parseInt accepts whatever
		// numeric type the query returns.
		Object countO = 0;
		if (countList != null && countList.size() > 0) {
			countO = countList.get(0);
		}
		int count = Integer.parseInt(countO.toString());
		return this.fillList(list, count, pageSize, pageNo);
	}
    
    private ResultFilter<ManageFreeBookVo> fillList(List<BigInteger> blist, Integer totalCount, Integer pageSize, Integer pageNo) {
		ResultFilter<ManageFreeBookVo> resultFilter = new ResultFilter<ManageFreeBookVo>(totalCount, pageSize, pageNo);
		List<ManageFreeBookVo> list = new ArrayList<ManageFreeBookVo>();
		if (blist != null && blist.size() > 0) {
			for (int i = 0; i < blist.size(); i ++) {
				// Each batch id is expanded through getEntityVo, which runs further queries per
				// batch and may update statuses.
				ManageFreeBookVo vo = getEntityVo(blist.get(i).longValue());
				list.add(vo);
			}
		}
		resultFilter.setItems(list);
		return resultFilter;
	}
    /**
     * 根据batchId获取所有(限免)对象
     * @param batchId
     * @return List
     */
    public List<ManageFreeBook> listByBatchId(long batchId) {
    	// Returns every record of the batch, whatever its status or time window.
    	String sql = "SELECT * FROM legion_manage_free_book f WHERE f.batch_id = " + batchId;
    	return queryListBySQL(sql, ManageFreeBook.class);
    }
}
