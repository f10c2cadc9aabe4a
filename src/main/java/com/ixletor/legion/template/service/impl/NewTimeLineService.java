/*
 * Stores and edits timelines, their dated blocks, reusable UI templates, plugin snippets and UI
 * categories through the inherited Hibernate helpers, and turns one block into a complete HTML
 * page. Deletes here only set status to -1, and most queries keep rows with status 0. A cached
 * page is read by getTimeLineFromCacahe, which on a miss goes through getTimelineByName,
 * getNowBlock, timelineHtmlstr and getBlockHtmlStr, then stores the result with setSpyMemcache
 * under a key built from timeline name, page, gender, site and the show flag. refreshBlockHtmlStr
 * rebuilds every such key for a timeline. Each write run inside a HibernateCallback first issues
 * "set names utf8mb4" on that session so four-byte characters in text fields can be stored.
 */
package com.ixletor.legion.template.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.hibernate.HibernateGenericDao;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IObjectTagService;
import com.ixletor.legion.enums.EnumDataSourceType;
import com.ixletor.legion.enums.accounts.EnumUserGender;
import com.ixletor.legion.enums.weixin.EnumSitePath;
import com.ixletor.legion.enums.weixin.EnumWeixinSiteType;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.entity.FreeBook;
import com.ixletor.legion.manage.service.IFreeBookService;
import com.ixletor.legion.rank.service.IRankService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.special.entity.Special;
import com.ixletor.legion.special.service.ISpecialService;
import com.ixletor.legion.template.entity.BlockAndUiMap;
import com.ixletor.legion.template.entity.BlockUi;
import com.ixletor.legion.template.entity.BlockUiCategory;
import com.ixletor.legion.template.entity.PluginFile;
import com.ixletor.legion.template.entity.TimeBlock;
import com.ixletor.legion.template.entity.TimeLine;
import com.ixletor.legion.template.entity.UiAndPluginMap;
import com.ixletor.legion.template.entity.UiDataSourceMap;
import com.ixletor.legion.template.service.INewTimeLineService;
import com.ixletor.legion.template.service.ITemplateDataSourceService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.impl.BookService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.stereotype.Service;

/**
 * Spring service bean. The book, shelf, free-book, rank, user and special services are used only
 * while rendering a block. The memcached service holds rendered pages.
 */
@Service
public class NewTimeLineService extends BaseService implements INewTimeLineService<TimeLine>{
	private static final Logger LOGGER = LoggerFactory.getLogger(NewTimeLineService.class);

	@Resource protected IUserService userService;

	@Resource
	private ISpecialService specialService;

	@Resource
	ITemplateDataSourceService dataSourceService;
	
	/**
	 * The type attribute makes injection pick the BookService bean rather than resolving by field
	 * name.
	 */
	@Resource(type = BookService.class)
	IBookService bookService;
	
	@Resource 
	protected ISpyMemcachedService spyMemcachedService;
	
	@Resource protected IRankService rankService;
	
	@Resource protected IObjectTagService objectTagService;
	
	@Resource private IFreeBookService freeBookService;
	
	@Resource private IShelfService shelfService;
	/**
	 * Creates a live timeline (status 0) and returns the same instance that was passed to
	 * addObject.
	 */
	@Override
	public TimeLine addTimeLine(String desciption, String lineName) {
		TimeLine tl = new TimeLine();
		tl.setDescription(desciption);
		tl.setName(lineName);
		tl.setStatus((byte)0);
		tl.setCreateTime(new Date());
		addObject(tl);
		return tl;
	}

	/**
	 * No status filter, so a timeline already marked -1 is still returned here and by the methods
	 * built on it.
	 */
	@Override
	public TimeLine getTimeLine(final int id) {
		TimeLine object = getObject(TimeLine.class, id);
		return object;
	}

	/**
	 * Live timelines only. Other methods in this class pass 1 as pageNum for the first page.
	 */
	@Override
	public List<TimeLine> getTimeLineList(int pageNum, int pageSize) {
		StringBuilder hql=new StringBuilder();
		hql.append("FROM TimeLine WHERE status=?");
		List<TimeLine> findBy = getHibernateGenericDao().findBy(hql.toString(),pageNum,pageSize, (byte)0);
		return findBy;
	}

	/**
	 * Runs the same HQL and parameters twice, once paged for the items and once for the total
	 * count. The count is narrowed to int for ResultFilter.
	 */
	@Override
	public ResultFilter<TimeLine> getTimeLineRF(int pageNum, int pageSize) {
		List<Object> values=new LinkedList<Object>();
		values.add((byte)0);
		StringBuilder hql=new StringBuilder();
		hql.append("FROM TimeLine WHERE status=?");
		List<TimeLine> findBy = getHibernateGenericDao().findBy(hql.toString(), pageNum,pageSize, values.toArray());
		Long resultCount = getHibernateGenericDao().getResultCount(hql.toString(), values.toArray());
		ResultFilter<TimeLine> objects = new ResultFilter<TimeLine>(resultCount.intValue(), pageSize, pageNum);
		objects.setItems(findBy);
		return objects;
	}

	/**
	 * Returns null and saves nothing when startDate is not strictly before endDate, or when any
	 * live block on the same line overlaps the range. For example, equal start and end dates
	 * always give null.
	 */
	@Override
	public TimeBlock addTimeBlock(final Date startDate,final Date endDate,final String desc,final int timeLineId,final int type, final String pageDesc,final String title,final String keyWords,final int pageSize,final int refreshPeriod) {
		return getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<TimeBlock>() {
			@Override
			public TimeBlock doInHibernate(Session session) throws HibernateException, SQLException {
				session.createSQLQuery("set names utf8mb4").executeUpdate();
				// The overlap check runs inside the same callback just before the save, using the
				// rules documented on getCrossTimeBolck.
				List<TimeBlock> crossTimeBolck = getCrossTimeBolck(timeLineId, startDate, endDate);
				if (startDate.getTime() < endDate.getTime() && crossTimeBolck.isEmpty()) {
					TimeBlock tb = new TimeBlock();
					tb.setDescription(desc);
					tb.setEndDate(endDate);
					tb.setStartDate(startDate);
					tb.setTimeLineId(timeLineId);
					tb.setType(type);
					tb.setStatus((byte)0);
					tb.setPageTitle(title);
					tb.setPageDesc(pageDesc);
					tb.setPageKeyWords(keyWords);
					tb.setPageSize(pageSize);
					tb.setRefreshPeriod(refreshPeriod);
					session.save(tb);
					return tb;
				}
				return null;
			}
		});
	}
	
	/**
	 * Edits a live block in place and keeps its original timeline. Returns null when the block is
	 * missing, deleted, has an empty or reversed range, or would overlap another live block.
	 * Status is reset to 0 on success.
	 */
	@Override
	public TimeBlock updateTimeBlock(final Date startDate, final Date endDate,final String desc, final int blockId, final int type, final String pageDesc,final String title, final String keyWords,final int pageSize, final int refreshPeriod) {
		return getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<TimeBlock>() {
			@Override
			public TimeBlock doInHibernate(Session session) throws HibernateException, SQLException {
				session.createSQLQuery("set names utf8mb4").executeUpdate();
				TimeBlock tb = getTimeBlockById(blockId);
				if (tb != null) {
					int timeLineId = tb.getTimeLineId();
					List<TimeBlock> crossTimeBolck = getCrossTimeBolck(timeLineId, startDate, endDate); 
					// Drops the block being edited from the overlap list. Its old range would
					// otherwise clash with the new one; for example, moving a block from 10–20 to
					// 12–22 must not be rejected because of itself.
					for (int i= 0; i<crossTimeBolck.size();i++) {
						TimeBlock timeBlock = crossTimeBolck.get(i);
						if (timeBlock.getId() == blockId) {
							crossTimeBolck.remove(i);
						}
					}
					// Same acceptance rule as addTimeBlock. No field is set before this check, so
					// a rejected update leaves the entity untouched.
					if (startDate.getTime() < endDate.getTime() && crossTimeBolck.isEmpty()) {
						tb.setDescription(desc);
						tb.setEndDate(endDate);
						tb.setStartDate(startDate);
						tb.setTimeLineId(timeLineId);
						tb.setType(type);
						tb.setStatus((byte)0);
						tb.setPageTitle(title);
						tb.setPageDesc(pageDesc);
						tb.setPageKeyWords(keyWords);
						tb.setPageSize(pageSize);
						tb.setRefreshPeriod(refreshPeriod);
						session.update(tb);
						return tb;
					}	
				}
				return null;
			}
		});
	}
	
	
	/**
	 * Paged live blocks of one timeline, with a separate count query built from the same
	 * parameters.
	 */
	@Override
	public ResultFilter<TimeBlock> getTimeBlockRF(int pageNum, int pageSize,int timeLineId) {
		List<Object> values=new LinkedList<Object>();
		StringBuilder hql=new StringBuilder();
		hql.append("FROM TimeBlock WHERE status=? AND timeLineId=?");
		values.add((byte)0);
		values.add(timeLineId);
		List<TimeBlock> findBy = getHibernateGenericDao().findBy(hql.toString(), pageNum,pageSize, values.toArray());
		Long resultCount = getHibernateGenericDao().getResultCount(hql.toString(), values.toArray());
		ResultFilter<TimeBlock> objects = new ResultFilter<TimeBlock>(resultCount.intValue(), pageSize, pageNum);
		objects.setItems(findBy);
		return objects;
	}
	
	
	/**
	 * Finds live blocks on the same line that overlap [startDate, endDate]. Take an existing block
	 * 10–20. A new 15–25 matches the first clause (it holds the new start). A new 5–15 matches the
	 * second (it holds the new end). A new 5–25 matches the third (the existing block lies inside
	 * the new range, bounds included). Blocks that only touch, such as 20–30, do not count as
	 * overlapping.
	 */
	@Override
	public List<TimeBlock> getCrossTimeBolck(int timeLineId,Date startDate,Date endDate) {
		List<Object> values=new LinkedList<Object>();
		StringBuilder hql=new StringBuilder();
		hql.append("FROM TimeBlock WHERE status=? AND timeLineId=?");
		values.add((byte)0);
		values.add(timeLineId);
		hql.append(" AND ");
		hql.append("(");
		hql.append("(").append("startDate < ?").append(" AND ").append("endDate > ?").append(")");
		values.add(startDate);
		values.add(startDate);
		hql.append(" OR ");
		hql.append("(").append("startDate < ?").append(" AND ").append("endDate > ?").append(")");
		values.add(endDate);
		values.add(endDate);
		hql.append(" OR ");
		hql.append("(").append("startDate >= ?").append(" AND ").append("endDate <= ?").append(")");
		values.add(startDate);
		values.add(endDate);
		hql.append(")");
		// The values list must follow the placeholder order exactly: status, line, start, start,
		// end, end, start, end.
		return getHibernateGenericDao().findBy(hql.toString(), values.toArray());
	}
	
	/**
	 * A uiType of 0 means no type filter. Only the unfiltered branch catches exceptions; there a
	 * failure is printed and an empty page with count 0 is returned from the initial values.
	 */
	@Override
	public ResultFilter<BlockUi> getBlockUi(int pageSize,int pageNum,int uiType) {
		StringBuilder hql=new StringBuilder();
		List<BlockUi> findBy = new ArrayList<BlockUi>();
		Long resultCount = 0L;
		hql.append("FROM BlockUi WHERE status=?");
		if(0!=uiType){
			hql.append(" AND uiType=?");
			findBy = getHibernateGenericDao().findBy(hql.toString(), pageNum,pageSize,(byte)0,uiType);
			resultCount = getHibernateGenericDao().getResultCount(hql.toString(), (byte)0,uiType);
		}else{
			try {
				HibernateGenericDao genericDao = getHibernateGenericDao();
				findBy = genericDao.findBy(hql.toString(), pageNum,pageSize,(byte)0);
				resultCount = genericDao.getResultCount(hql.toString(),(byte)0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ResultFilter<BlockUi> objects = new ResultFilter<BlockUi>(resultCount.intValue(), pageSize, pageNum);
		objects.setItems(findBy);
		return objects;
	}
	
	
	
	/**
	 * Stores the numeric values of the enums, so dataSource, sex and sitePath must be non-null.
	 * New UIs start live with no HTML or CSS until eduUiStr and eduCssStr are called.
	 */
	@Override
	public BlockUi addUi(final String desc, final EnumDataSourceType dataSource, final int uiType,final EnumUserGender sex,
			final EnumSitePath sitePath,final boolean isDisplay) {
		return getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<BlockUi>() {
			@Override
			public BlockUi doInHibernate(Session session) throws HibernateException, SQLException {
				session.createSQLQuery("set names utf8mb4").executeUpdate();
				BlockUi bu = new BlockUi();
				bu.setCreateTime(new Date());
				bu.setDesc(desc);
				bu.setDataSourceType(dataSource.getValue());
				bu.setStatus((byte)0);
				bu.setUiType(uiType);
				bu.setSex(sex.getValue());
				bu.setSite(sitePath.getValue());
				bu.setDisplay(isDisplay);
				session.save(bu);
				return bu;
			}
		});
	}
	

	/**
	 * Replaces only the HTML template. Returns null for an unknown id. Status is not checked, so a
	 * deleted UI can still be edited.
	 */
	@Override
	public BlockUi eduUiStr(final int uiId, final String htmlStr) {
		return getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<BlockUi>() {
			@Override
			public BlockUi doInHibernate(Session session) throws HibernateException, SQLException {
				session.createSQLQuery("set names utf8mb4").executeUpdate();
				BlockUi object = getObject(BlockUi.class,uiId);
				if (object != null) {
					object.setHtmlStr(htmlStr);
					session.update(object);
				}
				return object;
			}
		});
	}
	
	/**
	 * CSS counterpart of eduUiStr. The stored CSS may contain ${tClassName}, which getBlockHtmlStr
	 * replaces with the UI's class name.
	 */
	@Override
	public BlockUi eduCssStr(final int uiId, final String cssStr) {
		return getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<BlockUi>() {
			@Override
			public BlockUi doInHibernate(Session session) throws HibernateException, SQLException {
				session.createSQLQuery("set names utf8mb4").executeUpdate();
				BlockUi object = getObject(BlockUi.class,uiId);
				if (object != null) {
					object.setCssStr(cssStr);
					session.update(object);
				}
				return object;
			}
		});
	}

	/**
	 * No status filter. Rendering therefore decides visibility from the site and display fields,
	 * not from status.
	 */
	@Override
	public BlockUi getUi(int uiId) {
		BlockUi object = getObject(BlockUi.class, uiId);
		return object;
	}





	/**
	 * Live mappings of a block in seq order. pageNum and pageSize page the UIs themselves, which
	 * is how getBlockHtmlStr splits a block into pages.
	 */
	@Override
	public List<BlockAndUiMap> getBUIMapByBlockId(int blockId,int pageNum,int pageSize) {
		List<Object> values=new LinkedList<Object>();
		StringBuilder hql=new StringBuilder();
		hql.append("FROM BlockAndUiMap WHERE status=?");
		values.add((byte)0);
		hql.append(" AND ");
		hql.append("blockId=?");
		values.add(blockId);
		hql.append(" ORDER BY seq ASC");
		List<BlockAndUiMap> findBy = getHibernateGenericDao().findBy(hql.toString(), pageNum,pageSize, values.toArray());
		return findBy;
	}
	
	/**
	 * Live data-source rows of one mapping in id order, unpaged.
	 */
	@Override
	public List<UiDataSourceMap> getUiDSMapByUiMapId(int uiMapId) {
		List<Object> values=new LinkedList<Object>();
		StringBuilder hql=new StringBuilder();
		hql.append("FROM UiDataSourceMap WHERE status=?");
		values.add((byte)0);
		hql.append(" AND ");
		hql.append("uiMapId=?");
		values.add(uiMapId);
		hql.append(" ORDER BY id ASC");
		List<UiDataSourceMap> findBy = getHibernateGenericDao().findBy(hql.toString(),values.toArray());
		return findBy;
	}
	
	
	/**
	 * Returns null both for a missing mapping and for one marked -1.
	 */
	@Override
	public BlockAndUiMap getBUIMapById(int mapId) {
		BlockAndUiMap get = getHibernateGenericDao().get(BlockAndUiMap.class, mapId);
		if (get != null && get.getStatus() != -1) {
			return get;
		}
		return null;
	}

	/**
	 * The arrays are parallel, and index i becomes the seq. A map id of 0 creates a new live
	 * mapping for uiId[i]; any other id only gets its seq changed. For example, map ids {5, 0, 9}
	 * with uiId {x, 12, y} give map 5 seq 0, a new mapping for UI 12 with seq 1, and map 9 seq 2.
	 */
	@Override
	public void updateBlockUi(int[] uiId, int[] uiblockMapId, int blockId) {
		for (int i = 0; i < uiblockMapId.length; i++) {
			if (uiblockMapId[i] == 0) {
				BlockAndUiMap baum = new BlockAndUiMap();
				baum.setBlockId(blockId);
				baum.setCreateTime(new Date());
				baum.setSeq(i);
				baum.setStatus((byte)0);
				baum.setUiId(uiId[i]);
				addObject(baum);
			} else {
				BlockAndUiMap baum = getBUIMapById(uiblockMapId[i]);
				baum.setSeq(i);
				updateObject(baum);
			}
		}
	}

	/**
	 * Soft delete. Mappings with status -1 are excluded by getBUIMapByBlockId and by the page
	 * count, so the UI disappears from rendering.
	 */
	@Override
	public void deleteTimeblockui(int id) {
		BlockAndUiMap object = getObject(BlockAndUiMap.class, id);
		object.setStatus((byte)-1);
		updateObject(object);
	}
	
	/**
	 * Picks the live block covering the current moment (start inclusive, end exclusive). If none
	 * covers it, picks the block with the latest end date, past or future. With blocks 1–5 and
	 * 8–12 and now at 6, the result is 8–12.
	 */
	@Override
	public TimeBlock getNowBlock(int timeLineId) {
		Date now=new Date();
		TimeBlock timeBlock = null;
		List<Object> values=new LinkedList<Object>();
		StringBuilder hql=new StringBuilder();
		hql.append("FROM TimeBlock WHERE status=?");
		values.add((byte)0);
		hql.append(" AND ");
		hql.append("startDate<=?");
		values.add(now);
		hql.append(" AND ");
		hql.append("endDate>?");
		values.add(now);
		hql.append(" AND ");
		hql.append("timeLineId=?");
		values.add(timeLineId);
		// Fetches page 1 of size 1. The first query has no ORDER BY, so if overlapping blocks ever
		// existed the chosen row would depend on the database.
		List<TimeBlock> findBy = getHibernateGenericDao().findBy(hql.toString(),1,1, values.toArray());
		if (findBy != null && !findBy.isEmpty()) {
			timeBlock = findBy.get(0);
		} else {
			values=new LinkedList<Object>();
			hql=new StringBuilder();
			hql.append("FROM TimeBlock WHERE status=?");
			values.add((byte)0);
			hql.append(" AND ");
			hql.append("timeLineId=?");
			values.add(timeLineId);
			hql.append(" ORDER BY endDate DESC");
			findBy = getHibernateGenericDao().findBy(hql.toString(),1,1, values.toArray());
			if (findBy != null && !findBy.isEmpty()) {
				timeBlock = findBy.get(0);
			}
		}
		return timeBlock;
	}
	
	/**
	 * Renders whatever getNowBlock picks. A timeline with no live block yields an empty string.
	 */
	@Override
	public String timelineHtmlstr(int timeLineId, int pageNum,String title,String description,String keywords,UserVOOld userVO,EnumUserGender sex,EnumSitePath path,boolean show){
		TimeBlock nowBlock = getNowBlock(timeLineId);
		return getBlockHtmlStr(nowBlock, pageNum, title, description, keywords,userVO,sex,path,show);
	}
	


	/**
	 * Returns null for missing or deleted blocks, so update and render callers treat both alike.
	 */
	@Override
	public TimeBlock getTimeBlockById(int blockId) {
		TimeBlock object = getObject(TimeBlock.class, blockId);
		if (object != null && object.getStatus() != -1) {
			return object;
		}
		return null;
	}

	/**
	 * Soft delete. A missing id is ignored, and an already deleted block is simply marked again.
	 */
	@Override
	public void deleteTimeBlock(int blockId) {
		TimeBlock object = getObject(TimeBlock.class, blockId);
		if (object != null) {
			object.setStatus((byte)-1);
			updateObject(object);
		}
	}

	/**
	 * Unlike addUi, sex and site arrive as raw ints. HTML, CSS and data-source type are left
	 * unchanged.
	 */
	@Override
	public BlockUi updateUi(final int uiId, final String desc,final int uiType ,final int sex,final int site,final boolean isDisplay) {
		return getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<BlockUi>() {
			@Override
			public BlockUi doInHibernate(Session session) throws HibernateException, SQLException {
				session.createSQLQuery("set names utf8mb4").executeUpdate();
				BlockUi bu = getUi(uiId);
				if (null != bu) {
					bu.setDesc(desc);
					bu.setUiType(uiType);
					bu.setSite(site);
					bu.setSex(sex);
					bu.setDisplay(isDisplay);
					session.update(bu);
					return bu;
				}
				return null;
			}
		});
	}

	/**
	 * Returns true whenever the row exists, even if it was already deleted, because getTimeLine
	 * does not filter on status.
	 */
	@Override
	public boolean deleteTimeLine(int id) {
		TimeLine tl = getTimeLine(id);
		if (null != tl) {
			tl.setStatus((byte)-1);
			updateObject(tl);
			return true;
		}
		return false;
	}

	/**
	 * Changes only description and name. Returns null when the id is unknown.
	 */
	@Override
	public TimeLine updateTimeLine(final int id,final String desciption, final String lineName) {
		return getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<TimeLine>() {
			@Override
			public TimeLine doInHibernate(Session session) throws HibernateException, SQLException {
				session.createSQLQuery("set names utf8mb4").executeUpdate();
				TimeLine tl = getTimeLine(id);
				if (null != tl) {
					tl.setDescription(desciption);
					tl.setName(lineName);
					session.update(tl);
					return tl;
				}
				return null;
			}
		});
	}
	/**
	 * Three-step fallback for a given date. With live blocks 1–5, 8–12 and 15–20, date 3 gives
	 * 1–5, date 6 gives 8–12, and date 25 gives 15–20 from the last query, which takes the latest
	 * end.
	 */
	@Override
	public TimeBlock getNowBlock(int timeLineId,Date date) {
		TimeBlock timeBlock = null;
		List<Object> values=new LinkedList<Object>();
		StringBuilder hql=new StringBuilder();
		hql.append("FROM TimeBlock WHERE status=?");
		values.add((byte)0);
		hql.append(" AND ");
		hql.append("startDate<=?");
		values.add(date);
		hql.append(" AND ");
		hql.append("endDate>?");
		values.add(date);
		hql.append(" AND ");
		hql.append("timeLineId=?");
		values.add(timeLineId);
		List<TimeBlock> findBy = getHibernateGenericDao().findBy(hql.toString(),1,1, values.toArray());
		if (findBy != null && !findBy.isEmpty()) {
			timeBlock = findBy.get(0);
		} else {
			// nearest upcoming block
			values=new LinkedList<Object>();
			hql=new StringBuilder();
			hql.append("FROM TimeBlock WHERE status=?");
			values.add((byte)0);
			hql.append(" AND ");
			hql.append("timeLineId=?");
			values.add(timeLineId);
			hql.append(" AND ");
			hql.append("startDate>=?");
			values.add(date);
			hql.append(" ORDER BY endDate ASC");
			// Ordering upcoming blocks by end date instead of start date picks the same block,
			// because live blocks on one line do not overlap.
			findBy = getHibernateGenericDao().findBy(hql.toString(),1,1, values.toArray());
			if (findBy != null && !findBy.isEmpty()) {
				timeBlock = findBy.get(0);
			} else {
				values=new LinkedList<Object>();
				hql=new StringBuilder();
				hql.append("FROM TimeBlock WHERE status=?");
				values.add((byte)0);
				hql.append(" AND ");
				hql.append("timeLineId=?");
				values.add(timeLineId);
				hql.append(" ORDER BY endDate DESC");
				findBy = getHibernateGenericDao().findBy(hql.toString(),1,1, values.toArray());
				if (findBy != null && !findBy.isEmpty()) {
					timeBlock = findBy.get(0);
				}
			}
 		}
		return timeBlock;
	}
	
	/**
	 * Builds the page for one block page: each visible UI becomes a div filled by its data-source
	 * type. Styles and plugin snippets are collected for the head. Returns an empty string when
	 * nowBlock is null or no UI on the page is visible. The user argument is not read here.
	 */
	@Override
	public String getBlockHtmlStr(TimeBlock nowBlock,int pageNum,String title,String description,String keywords,UserVOOld user,EnumUserGender sex,EnumSitePath path,boolean show) {
		// Keyed by class name, so a UI placed twice emits its CSS once. Plugin snippets are
		// deduplicated by string. Both are hash-based, so the order of style tags and plugins in
		// the head is not fixed.
		Map<String,String> uiCssMap = new HashMap<String,String>();
		Set<String> pluginSet = new HashSet<String>();
		StringBuilder htmlStr = new StringBuilder();
		if (nowBlock != null) {
			// Holds the body markup of every visible UI on this page, appended one after another.
			StringBuilder uiTemp = new StringBuilder();
			List<BlockAndUiMap> mapList = getBUIMapByBlockId(nowBlock.getId(), pageNum,nowBlock.getPageSize());
			for (BlockAndUiMap blockAndUiMap : mapList) {
				// The div id comes from the mapping id, while the class comes from the UI id. The
				// same UI placed twice gets two ids but one class.
				String blockId = "blockId"+blockAndUiMap.getId();
				BlockUi ui = getUi(blockAndUiMap.getUiId());
				
				// A UI is shown when its site is 0 or equals the path value, and when it is marked
				// for display or show is true. A UI with site 3 appears only for a path whose
				// value is 3. A hidden UI appears only in previews with show set.
				if(null !=ui && (ui.getSite()==0 || (ui.getSite() !=0 && ui.getSite()==path.getValue()))  && (ui.isDisplay() || show)){
					//获取插件文件
					List<PluginFile> pluginFiles = getPluginFiles(ui.getId());
					for (PluginFile pluginFile : pluginFiles) {
						if (pluginFile != null) {
							pluginSet.add(pluginFile.getPluginDomStr());
						}
					}
					
					String uiStr = ui.getHtmlStr();
					String cssClassName = "tempui"+ui.getId();
					uiTemp.append("<div id=\"").append(blockId).append("\" class=\"").append(cssClassName).append(" tempui\"").append(">");
					EnumDataSourceType type = EnumDataSourceType.getDataSourceType(ui.getDataSourceType());
					List<UiDataSourceMap> dataSourceList = dataSourceService.getDataSourceByMapId(blockAndUiMap.getId());
					// Copy of the mapping id that the branch below may reassign. The later check
					// for 617 and 619 reads this copy.
					int baumId=blockAndUiMap.getId();
					switch (type) {
					case DYNAMIC_BOOK:
						JSONArray json = new JSONArray();
						List<Book> freeBook = new ArrayList<Book>();
						List<Book> bookLists=null;
						// Mappings in this id list try a cached shelf of free books first and fall
						// back to their data-source rows. All other mappings use only their
						// data-source rows.
						if((baumId == 200||baumId == 197||baumId == 199||baumId == 198 ||  baumId == 201 || baumId == 69 || baumId == 196 ||baumId == 192) 
								|| baumId == 335 ||baumId == 357 ||baumId == 370 ||baumId == 372 ||baumId == 381 ||baumId == 374 ||baumId == 416 ||baumId == 376){
							String site="";
							if(baumId == 335 ||baumId == 357 ||baumId == 370 ||baumId == 372 ||baumId == 381 || baumId == 374 ||baumId == 416 ||baumId == 376){
								site= EnumWeixinSiteType.getWeixinSiteType(2).getSiteUri();
							}else {
								site= EnumWeixinSiteType.getWeixinSiteType(1).getSiteUri();
							}
							List<ShelfProtos.ShelfProto.Shelf> shelf = null;
							// Folds several mapping ids onto one of 197–201 so they share one
							// shelf key. Mapping 357, for example, reads
							// "time-limited_free_book_198".
							if(baumId ==192  || baumId ==357 || baumId == 381){
								baumId = 198;
							}
							if(baumId ==196 || baumId ==335 || baumId == 372){
								baumId = 199;
							}
							if(baumId ==370 || baumId == 416){
								baumId = 197;
							}
							if(baumId ==374){
								baumId = 201;
							}
							if(baumId ==376){
								baumId = 200;
							}
							bookLists = new ArrayList<Book>();
							// The shelf service takes a list of keys as byte arrays; only one key
							// is requested here.
							byte[][] footerField = new byte[][]{("time-limited_free_book_"+baumId).getBytes()};
							shelf = shelfService.getShelfFromCache(footerField);
							// Only the first returned shelf is used. A shelf object is kept only
							// if it has a WEIXIN free-book entry and its book still exists, and
							// kept books enter both the display list and the free list.
							if(shelf.get(0) !=null && !shelf.get(0).getShelfObjectList().isEmpty()){
								for(ShelfProtos.ShelfProto.ShelfObject sf : shelf.get(0).getShelfObjectList()){//限免列表
									boolean isExist = freeBookService.existFreeBook(sf.getId(), EnumFreeBookType.WEIXIN);
									if(!isExist){
										continue;
									}
									Book book = bookService.getBook(sf.getId());
									if(null != book){
										bookLists.add(book);
										freeBook.add(book);
									}
								}
							}
							
							// The fallback runs when the shelf gave no usable book. It applies the
							// same rules as the else branch below.
							if(null == bookLists || (null!=bookLists &&bookLists.isEmpty())){
								bookLists = new ArrayList<Book>();
								for(UiDataSourceMap dataSource: dataSourceList){
									new JSONObject();
									Book book = bookService.getBook(dataSource.getIntValue1());
									if(null != book){
										// intValue1 is the book id. A non-zero intValue2 is a
										// free-book type: the book is shown only if it has an
										// entry of that type, and then it also joins the free
										// list. A value of 0 skips the check. Non-empty strValue1,
										// strValue2 and strValue3 override name, introduction and
										// icon.
										if(0 != dataSource.getIntValue2()){
											boolean isFreeBook = freeBookService.existFreeBook(book.getId(), EnumFreeBookType.getEnum(dataSource.getIntValue2()));
											if(isFreeBook){
												freeBook.add(book);
											}else{
												continue;
											}
										}
										if(dataSource.getStrValue2()!=null && 
												!dataSource.getStrValue2().equals("")){
											book.setIntroduce(dataSource.getStrValue2());
										}
										if(dataSource.getStrValue1()!=null &&
												!dataSource.getStrValue1().equals("")){
											book.setName(dataSource.getStrValue1());
										}
										if(dataSource.getStrValue3()!=null &&
												!dataSource.getStrValue3().equals("")){
											book.setTempIcon(dataSource.getStrValue3());
										}
										bookLists.add(book);
									}
								}
							}
							
						}else{
							bookLists = new ArrayList<Book>();
							// Same rules as the fallback above, applied to every mapping outside
							// the shelf list.
							for(UiDataSourceMap dataSource: dataSourceList){
								Book book = bookService.getBook(dataSource.getIntValue1());
								if(null != book){
									if(0 != dataSource.getIntValue2()){
										boolean isFreeBook = freeBookService.existFreeBook(book.getId(), EnumFreeBookType.getEnum(dataSource.getIntValue2()));
										if(isFreeBook){
											freeBook.add(book);
								        }else{
								        	continue;
								        }
									}
									if(dataSource.getStrValue2()!=null && 
											!dataSource.getStrValue2().equals("")){
										book.setIntroduce(dataSource.getStrValue2());
									}
									if(dataSource.getStrValue1()!=null &&
											!dataSource.getStrValue1().equals("")){
										book.setName(dataSource.getStrValue1());
									}
									if(dataSource.getStrValue3()!=null &&
											!dataSource.getStrValue3().equals("")){
										book.setTempIcon(dataSource.getStrValue3());
									}
									bookLists.add(book);
								}
							}
						}
						if(null!=bookLists && !bookLists.isEmpty()){
							// For these two mappings the list is padded by setChangeBooks to whole
							// groups of six.
							if (baumId == 617 || baumId == 619) {
								setChangeBooks(bookLists);
							}
							for (Book book : bookLists) {
								JSONObject jsono = new JSONObject();
								int bookTotalPV = rankService.getBookTotalPV(book.getId());
								String tags = book.getTags();
								JSONArray jsonTag = new JSONArray();
								// A tags value of exactly one space adds nothing. Otherwise every
								// piece between single spaces is added, so "a b" gives ["a","b"].
								if (null != tags && !" ".equals(tags)) {
									String[] split = tags.split(" ");
									for (int i = 0; i < split.length; i++) {
										jsonTag.add(split[i]);
									}
								}
								int words = book.getWords();
								jsono.put("words", words);
								jsono.put("tagName", jsonTag);
								jsono.put("readPv", bookTotalPV);
								UserVOOld userVO = userService.getUserVOOld(book.getUserId());
								jsono.put("authorName", userVO.getName());
								jsono.put("isFinished", book.isFinished());
								String introduce = book.getIntroduce();
								jsono.put("intrduce", (introduce == null ? "" : introduce));
								jsono.put("id", book.getId());
								String name = book.getName();
								jsono.put("name", (name==null?"":name));
								// The link host comes from the weixin site type whose number is
								// the path value plus one; a path value of 0 uses type 1.
								jsono.put("url",EnumWeixinSiteType.getWeixinSiteType((path.getValue()+1)).getSiteUri()+"/book/"+book.getId());
								String tempIcon = book.getTempIcon();
								String iconUrlDefault = "";
								// The data-source icon override wins when present and non-empty;
								// otherwise the book's middle-size icon is used.
								if(null!=tempIcon && !"".equals(tempIcon)){
									iconUrlDefault = tempIcon;
								}else{
									iconUrlDefault = book.getIconUrlMiddle();
								}
								jsono.put("iconUrlDefault", iconUrlDefault);
								// Books in group 3 take category name and id from the sort enum.
								// All others use the category enum, while sortId and sortName
								// always come from the sort.
								if(book.getGroup() == 3){
									jsono.put("categoryName", EnumBookSortType.getEnum(book.getSort()).getDesc());
									jsono.put("categoryId", book.getSort());
								}else{
									jsono.put("categoryName", EnumBookCategoryType.getEnum(book.getCategory()).getDesc());
									jsono.put("categoryId", book.getCategory());
								}
								jsono.put("group", book.getGroup());
								jsono.put("sortId", book.getSort());
								jsono.put("sortName", EnumBookSortType.getEnum(book.getSort()).getDesc());
								json.add(jsono);
							}
						}
						// Stays "0" unless a free book with a WEIXIN entry was collected. It is otherwise the end
						// time, in epoch milliseconds, of the first free book's WEIXIN entry,
						// inserted in quotes.
						String freeEndTime="0";
						// An empty or null template adds nothing inside the wrapper div, though
						// the book lookups above have still run.
						if (uiStr != null && !uiStr.equals("")) {
							if(null!=freeBook && freeBook.size()>0){
								Book book = freeBook.get(0);
								FreeBook freeB = freeBookService.getFreeBook(book.getId(), EnumFreeBookType.WEIXIN);
								if (freeB != null) {
									freeEndTime=freeB.getEndTime().getTime() + "";
								}
							}
							// Keys are regex-escaped because replaceFinal joins them into one
							// pattern. blockId and freeEndTime are inserted inside single quotes,
							// book as raw JSON, and the class name bare.
							Map<String,String> map = new HashMap<String,String>();
							map.put("\\$\\{book\\}", json.toString());
							map.put("\\$\\{blockId\\}", "'"+blockId+"'");
							map.put("\\$\\{tClassName\\}", cssClassName);
							map.put("\\$\\{freeEndTime\\}","'"+freeEndTime+"'");
							uiStr = replaceFinal(map, uiStr);
							uiTemp.append(uiStr);
						}
						break;
					// intValue1 is the special id and intValue3 the site type used for its link.
					// Specials that cannot be found are skipped.
					case SPECIAL_LIST:
						JSONArray json2 = new JSONArray();
						for(UiDataSourceMap dataSource: dataSourceList){
							JSONObject jsono = new JSONObject();
							Special special = specialService.getSpecialById(dataSource.getIntValue1());
							String site="";
							if(null!=special){
								jsono.put("name", special.getName());
								jsono.put("id", dataSource.getIntValue1());
								site=EnumWeixinSiteType.getWeixinSiteType(dataSource.getIntValue3()).getSiteUri();
								jsono.put("url",site+"/special/?specialId="+special.getId());
								jsono.put("imgurl", special.getPic());
								jsono.put("desc", special.getIntroduce());
								json2.add(jsono);
							}
						}
						if (uiStr != null && !uiStr.equals("")) {
							Map<String,String> map = new HashMap<String,String>();
							map.put("\\$\\{special\\}", json2.toString());
							map.put("\\$\\{blockId\\}", "'"+blockId+"'");
							map.put("\\$\\{tClassName\\}", cssClassName);
							uiStr = replaceFinal(map, uiStr);
							uiTemp.append(uiStr);
						}				
						break;
					// Only id and class placeholders are filled. For mapping 76 a relative link
					// path in the template is first replaced by a fixed absolute address.
					case STATIC_TEMPLATE:
						if (uiStr != null && !uiStr.equals("")) {
							Map<String,String> map = new HashMap<String,String>();
							map.put("\\$\\{blockId\\}", "'"+blockId+"'");
							map.put("\\$\\{tClassName\\}", cssClassName);
							if(blockAndUiMap.getId()==76){
								uiStr = uiStr.replaceAll("/links/app/download", "http://a.app.qq.com/o/simple.jsp?pkgname=com.ixletor.reader");
							}
							uiStr = replaceFinal(map, uiStr);
							uiTemp.append(uiStr);
						}
						break;
					// Each row becomes one link object straight from strValue1 to strValue6, with
					// no lookups.
					case DYNAMIC_LINK:
						JSONArray json3 = new JSONArray();
						for(UiDataSourceMap dataSource: dataSourceList){
							JSONObject jsono = new JSONObject();
							jsono.put("name", dataSource.getStrValue1());
							jsono.put("intrduce", dataSource.getStrValue2());
							jsono.put("url", dataSource.getStrValue3());
							jsono.put("picUrl1", dataSource.getStrValue4());
							jsono.put("picUrl2", dataSource.getStrValue5());
							jsono.put("picUrl3", dataSource.getStrValue6());
							json3.add(jsono);
						}
						if (uiStr != null && !uiStr.equals("")) {
							Map<String,String> map = new HashMap<String,String>();
							map.put("\\$\\{linkeArr\\}", json3.toString());
							map.put("\\$\\{blockId\\}", "'"+blockId+"'");
							map.put("\\$\\{tClassName\\}", cssClassName);
							uiStr = replaceFinal(map, uiStr);
							uiTemp.append(uiStr);
						}
						break;
					// Other source types render the wrapper div with nothing inside.
					default:
						break;
					}
					// The buffer holds every UI rendered so far. Earlier UIs had their ${uiTitle},
					// ${uiIntroduce}, ${imgUrl} and ${url} replaced on their own pass, so the ones
					// left belong to the current UI and take this mapping's values.
					String temp = uiTemp.toString();
					if(temp != null && !temp.equals("")){
						Map<String, String> map  = new HashMap<String, String>();
						// Each value is wrapped in single quotes, and a null field becomes ''.
						map.put("\\$\\{uiTitle\\}", "'"+(blockAndUiMap.getUiTitle() == null?"":blockAndUiMap.getUiTitle())+"'");
						map.put("\\$\\{uiIntroduce\\}", "'"+(blockAndUiMap.getUiIntroduce() == null?"":blockAndUiMap.getUiIntroduce())+"'");
						map.put("\\$\\{imgUrl\\}", "'"+(blockAndUiMap.getImgUrl()==null?"":blockAndUiMap.getImgUrl())+"'");
						map.put("\\$\\{url\\}", "'"+(blockAndUiMap.getUrl()==null?"":blockAndUiMap.getUrl())+"'");
						temp = replaceFinal(map, temp);
						uiTemp = new StringBuilder();
						uiTemp.append(temp);
					}
					
					// The wrapper closes only after substitution so the div markup is not scanned
					// with placeholders from a later UI.
					uiTemp.append("</div>").append("\r\n");
					String cssStr = ui.getCssStr();
					if (cssStr != null) {
						uiCssMap.put(cssClassName, cssStr);
					}
				}
			}
			// The head and body are written only when at least one UI was visible; otherwise the
			// result stays empty.
			if (uiTemp.length() > 0) {
				Set<Map.Entry<String, String>> entrySet = uiCssMap.entrySet();
				StringBuilder styleBlock = new StringBuilder();
				for(Map.Entry<String,String> entry : entrySet){
					String cssStr = entry.getValue();
					String cssClassName = entry.getKey();
					// A literal replace, not a regex. CSS that is blank after the replacement gets
					// no style tag.
					cssStr = cssStr.replace("${tClassName}", cssClassName);
					if (null!=cssStr && !"".equals(cssStr.trim())) {
						styleBlock.append("<style type=\"text/css\" >").append("\r\n");
						styleBlock.append(cssStr);
						styleBlock.append("\r\n").append("</style>");
					}
					
				}
				StringBuilder pluginBlock = new StringBuilder();
				for(String entry : pluginSet){
					pluginBlock.append(entry).append("\r\n");
				}
				htmlStr.append("<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html\"; charset=\"UTF-8\">");
				// Caller values win. Title and description fall back to the block's page fields,
				// then to an empty string.
				if(title==null){
					title=nowBlock.getPageTitle();
					if(title==null){
						title="";
					}
				}
				if(description==null){
					description=nowBlock.getPageDesc();
					if(description==null){
						description="";
					}
				}
				if(keywords==null){
					keywords=nowBlock.getPageKeyWords();
				}
				// Escaping keeps quotes and angle brackets in these texts from closing the title
				// element or the content attribute.
				htmlStr.append("<title>").append(escapeHtml(title)).append("</title>");
				htmlStr.append("<meta name=\"keywords\" content=\"").append(escapeHtml(keywords)).append("\">");
				htmlStr.append("<meta name=\"description\" content=\"").append(escapeHtml(description)).append("\">");
				htmlStr.append("<meta content=\"zh-cn\" http-equiv=\"Content-Language\">");
				htmlStr.append(styleBlock).append("\r\n");
				htmlStr.append(pluginBlock).append("\r\n");
				htmlStr.append("</head>").append("\r\n");
				htmlStr.append("<body >").append("\r\n");
				htmlStr.append(uiTemp);
				htmlStr.append("</body >").append("\r\n");
				htmlStr.append("</html >").append("\r\n");
			}
		}
		return htmlStr.toString();
	}

	/**
	 * Creates a live plugin snippet; pluginDomStr is copied into the page head as it stands
	 * whenever a linked UI is rendered.
	 */
	@Override
	public PluginFile addPluginFile(final String name ,final String pluginDomStr) {
		return getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<PluginFile>() {
			@Override
			public PluginFile doInHibernate(Session session) throws HibernateException, SQLException {
				session.createSQLQuery("set names utf8mb4").executeUpdate();
				PluginFile pf = new PluginFile();
				pf.setCreateTime(new Date());
				pf.setName(name);
				pf.setPluginDomStr(pluginDomStr);
				pf.setStatus((byte)0);
				session.save(pf);
				return pf;
			}
		});
	}

	/**
	 * Changes name and snippet. Returns null for an unknown id; deleted plugins can still be
	 * edited.
	 */
	@Override
	public PluginFile updatePluginFile(final int id,final String name,final String pluginDomStr) {
		return getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<PluginFile>() {
			@Override
			public PluginFile doInHibernate(Session session) throws HibernateException, SQLException {
				session.createSQLQuery("set names utf8mb4").executeUpdate();
				PluginFile pf = getPluginFile(id);
				if (null != pf) {
					pf.setName(name);
					pf.setPluginDomStr(pluginDomStr);
					session.update(pf);
					return pf;
				}
				return null;
			}
		});
	}

	/**
	 * Soft delete. getPluginFiles drops the plugin from every UI without touching the link rows.
	 */
	@Override
	public boolean deletePluginFile(int id) {
		PluginFile pf = getPluginFile(id);
		if (null != pf) {
			pf.setStatus((byte)-1);
			updateObject(pf);
			return true;
		}
		return false;
	}

	/**
	 * No status filter; callers check status themselves where it matters.
	 */
	@Override
	public PluginFile getPluginFile(int id) {
		return getObject(PluginFile.class,id);
	}

	/**
	 * Paged live plugins, counted with the same query and parameters.
	 */
	@Override
	public ResultFilter<PluginFile> getPluginFileRF(int pageNum, int pageSize) {
		List<Object> values=new LinkedList<Object>();
		values.add((byte)0);
		StringBuilder hql=new StringBuilder();
		hql.append("FROM PluginFile WHERE status=?");
		List<PluginFile> findBy = getHibernateGenericDao().findBy(hql.toString(), pageNum,pageSize, values.toArray());
		Long resultCount = getHibernateGenericDao().getResultCount(hql.toString(), values.toArray());
		ResultFilter<PluginFile> objects = new ResultFilter<PluginFile>(resultCount.intValue(), pageSize, pageNum);
		objects.setItems(findBy);
		return objects;
	}

	/**
	 * Creates a link row with its creation time set. updatePluginForUi calls this only when no
	 * link row exists for the pair.
	 */
	@Override
	public UiAndPluginMap addUiAndPluginMap(int uiId, int pluginId) {
		UiAndPluginMap uapm = new UiAndPluginMap();
		uapm.setCreatTime(new Date());
		uapm.setUiId(uiId);
		uapm.setPluginId(pluginId);
		addObject(uapm);
		return uapm;
	}

	@Override
	public List<PluginFile> getPluginFiles(int uiId) {
		List<Object> values = new LinkedList<Object>();
		StringBuilder hql  = new StringBuilder();
		hql.append("FROM UiAndPluginMap WHERE uiId =? AND status=?");
		values.add(uiId);
		values.add((byte)0);
		// Loads every live link for the UI in one page. Links whose plugin file no longer exists
		// or is deleted are dropped.
		List<UiAndPluginMap> findBy = getHibernateGenericDao().findBy(hql.toString(), 1,Integer.MAX_VALUE, values.toArray());
		List<PluginFile> ples = new LinkedList<PluginFile>();
		// One extra lookup per link, since the link row carries only the plugin id.
		for (UiAndPluginMap object : findBy) {
			PluginFile pl = getObject(PluginFile.class, object.getPluginId());
			if (pl != null && pl.getStatus() != -1) {
				ples.add(pl);
			}
		}
		return ples;
	}

	/**
	 * The key is name, page, a fixed text, gender value and site value joined by underscores, with
	 * the show flag appended directly. Timeline "home", page 1, gender 0, site 2 and show true
	 * give "home_1_TEMPLATE_HTML_STRING_0_2true".
	 */
	@Override
	public String getTimeLineFromCacahe(String timeLineName, int pageNum, String title,String description, String keywords,UserVOOld userVO, EnumUserGender sex,EnumSitePath site,boolean show) {
		String key = new StringBuilder().append(timeLineName).append("_").append(pageNum).append("_").append("TEMPLATE_HTML_STRING").append("_").append(sex.getValue()).append("_").append(site.getValue()).append(show).toString();
		String timelineHtmlst = (String) spyMemcachedService.get(key);
		// A null or empty cache entry is rebuilt. If the timeline exists but has no live block,
		// the cached value is returned unchanged and nothing is stored.
		if (timelineHtmlst == null || "".equals(timelineHtmlst)) {
			TimeLine tl = getTimelineByName(timeLineName);
			if (null != tl) {
				TimeBlock nowBlock = getNowBlock(tl.getId());
				if( nowBlock != null){
					LOGGER.info("刷新模板缓存{}",new Date());
					timelineHtmlst = timelineHtmlstr(tl.getId(), pageNum,title,description,keywords, userVO,sex,site,show);
					setSpyMemcache(nowBlock, timelineHtmlst, key);
				}
			} else {
				// An unknown or deleted timeline name yields null even when an empty string was
				// cached.
				timelineHtmlst = null;
			}
		}
		return timelineHtmlst;
	}

	/**
	 * Returns the link whatever its status, which lets updatePluginForUi revive a deleted link
	 * instead of adding a duplicate.
	 */
	@Override
	public UiAndPluginMap getUiAndPluginMap(int uiId, int pluginId) {
		List<Object> values = new LinkedList<Object>();
		StringBuilder hql  = new StringBuilder();
		hql.append("FROM UiAndPluginMap ua WHERE ua.uiId =? AND ua.pluginId=?");
		values.add(uiId);
		values.add(pluginId);
		List<UiAndPluginMap> findBy = getHibernateGenericDao().findBy(hql.toString(), 1,Integer.MAX_VALUE, values.toArray());
		if (null != findBy && findBy.size() > 0) {			
			return findBy.get(0);
		}
		return null;
	}

	@Override
	public void updateUiAndPluginMap(UiAndPluginMap uapm) {
		updateObject(uapm);
	}
	/**
	 * 刷新模板
	 */
	@Override
	public void refreshBlockHtmlStr(int timeLineId,int pageNum,String title,String description,String keywords,HttpServletRequest request){
		// For every site and gender, renders with show true and then false, overwriting the same
		// keys that getTimeLineFromCacahe reads. An empty render ends the inner loop, so the
		// show-false key for that pair is then left as it was. The timeline id must exist, because
		// its name forms the key.
		TimeLine tl = getTimeLine(timeLineId);
		String key ="";
		String timelineHtmlst="";
		for (EnumSitePath site : EnumSitePath.values()) {
			for (EnumUserGender sex : EnumUserGender.values()) {
				Boolean show = null;
				// m 1 maps to true and m 2 to false through transBoolean.
				for (int m = 1; m < 3; m++) {
					show = transBoolean(m);
					key = new StringBuilder().append(tl.getName()).append("_").append(pageNum).append("_").append("TEMPLATE_HTML_STRING").append("_").append(sex.getValue()).append("_").append(site.getValue()).append(show).toString();
					timelineHtmlst = timelineHtmlstr(timeLineId, pageNum,title,description,keywords, null,sex,site,show);
					if(null==timelineHtmlst || "".equals(timelineHtmlst)){
						break;
					}
					// The block is looked up again to supply the cache lifetime and page size to
					// setSpyMemcache.
					TimeBlock nowBlock = getNowBlock(timeLineId);
					setSpyMemcache(nowBlock,timelineHtmlst,key);
				}
			}
		}
		
		
	}

	/**
	 * Counts the block's live mappings and derives a page count from them, rounding up, so 13
	 * mappings at size 6 give 3 pages. The block's pageSize must be non-zero, or the integer
	 * remainder throws ArithmeticException.
	 */
	private void setSpyMemcache(TimeBlock timeBlock, String timelineHtmlst,String key) {
		int pageSize = timeBlock.getPageSize();
		long totalCount = getBlockAndUiMaps(timeBlock.getId());
		int residueNum = (int) (totalCount %pageSize);
		int totalPage = (int)totalCount/pageSize;
		if (residueNum != 0) {
			totalPage++;
		}
		int refreshPeriod = timeBlock.getRefreshPeriod();
		// The old entry is deleted before the new value is set under the same key.
		spyMemcachedService.delete(key);
		// The block's refresh period, capped at 259200, is passed as the expiry argument of set.
		if(refreshPeriod>259200){
			refreshPeriod=259200;
		}
		spyMemcachedService.set(key, refreshPeriod, timelineHtmlst);
	}

	/**
	 * Creates a live category with its creation time set.
	 */
	@Override
	public BlockUiCategory addUiCategory(String name) {
		BlockUiCategory buc = new BlockUiCategory();
	    buc.setCreateTime(new Date());
	    buc.setName(name);
	    buc.setStatus((byte)0);
		addObject(buc);
		return buc;
	}

	/**
	 * Soft delete. Returns true whenever the row exists, even if it was already deleted.
	 */
	@Override
	public boolean deleteUiCategory(int id) {
		BlockUiCategory buc = getUiCategory(id);
		if (null != buc) {
			buc.setStatus((byte)-1);
			updateObject(buc);
			return true;
		}
		return false;
	}

	@Override
	public BlockUiCategory getUiCategory(int id) {
		return getObject(BlockUiCategory.class,id);
	}

	/**
	 * All live categories in a single unpaged query.
	 */
	@Override
	public List<BlockUiCategory> getAllUiCategory() {
		StringBuilder hql = new StringBuilder();
		hql.append(" FROM BlockUiCategory WHERE ");
		hql.append("status=?");
		return getHibernateGenericDao().findBy(hql.toString(), 1, Integer.MAX_VALUE,(byte)0);
	}

	@Override
	public BlockUiCategory updateUiCategory(int id, String name) {
		BlockUiCategory buc = getUiCategory(id);
		if (null != buc) {
			buc.setName(name);
			updateObject(buc);
			return buc;
		}
		return null;
	}

	/**
	 * Returns the first live timeline with this exact name. With duplicate names, which one comes
	 * back depends on row order.
	 */
	@Override
	public TimeLine getTimelineByName(String name) {
		StringBuilder hql = new StringBuilder();
		hql.append(" FROM TimeLine WHERE ");
		hql.append("name=? AND status=?");
		List<TimeLine> list = getHibernateGenericDao().findBy(hql.toString(), 1, Integer.MAX_VALUE, name,(byte)0);
		if (null != list && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Despite the name, returns only the count of live mappings of the block. The ORDER BY has no
	 * effect on the count.
	 */
	@Override
	public Long getBlockAndUiMaps(int blockId) {
		List<Object> values=new LinkedList<Object>();
		StringBuilder hql=new StringBuilder();
		hql.append("FROM BlockAndUiMap WHERE status=?");
		values.add((byte)0);
		hql.append(" AND ");
		hql.append("blockId=?");
		values.add(blockId);
		hql.append(" ORDER BY seq ASC");
		Long resultCount= getHibernateGenericDao().getResultCount(hql.toString(),values.toArray());
		return resultCount;
	}

	/**
	 * Makes the given plugin ids the UI's live plugin set: each listed id is revived or created,
	 * and each previously live plugin not listed is marked -1. The result is true only if the UI
	 * already had a live plugin. Before {3,5} with {5,7}: 5 revived, 7 added, 3 removed, true.
	 * Before none with {7}: 7 added, false.
	 */
	@Override
	public boolean updatePluginForUi(int uiId, int[] plugId) {
		boolean success=false;
		// Read before any change, so it reflects the plugins that were live when the call began.
		List<PluginFile> pfList = getPluginFiles(uiId);
		List<Integer> list=new ArrayList<Integer>();
		if(null!=plugId){
			for(int i=0;i<plugId.length;i++){
				list.add(plugId[i]);
				UiAndPluginMap uapm = getUiAndPluginMap(uiId,plugId[i]);
				if(null!=uapm){
					uapm.setStatus((byte)0);
					updateUiAndPluginMap(uapm);
				}else{
					addUiAndPluginMap(uiId, plugId[i]);
				}
			}
			success=true;
		}
		if(null != pfList && pfList.size()>0){
			for (int i = 0; i < pfList.size(); i++) {
				if(!list.contains(pfList.get(i).getId())){
					UiAndPluginMap uapm = getUiAndPluginMap(uiId, pfList.get(i).getId());
					uapm.setStatus((byte)-1);
					updateUiAndPluginMap(uapm);
				}
			}
			success=true;
		}else{
			success=false;
		}
		return success;
	}

	/**
	 * Overwrites all four display fields with the given values, nulls included. Only a live
	 * mapping is updated; otherwise the result is null.
	 */
	@Override
	public BlockAndUiMap updateUIMapById(final int mapId, final String uiTitle,final String uiIntroduce,final String imgUrl,final String url) {
		return getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<BlockAndUiMap>() {
			@Override
			public BlockAndUiMap doInHibernate(Session session) throws HibernateException, SQLException {
				session.createSQLQuery("set names utf8mb4").executeUpdate();
				BlockAndUiMap bu = getBUIMapById(mapId);
				if (null != bu) {
					bu.setUiTitle(uiTitle);
					bu.setUiIntroduce(uiIntroduce);
					bu.setImgUrl(imgUrl);
					bu.setUrl(url);
					session.update(bu);
					return bu;
				}
				return null;
			}
		});
	}
	
	/**
	 * Renders one chosen block directly, even one in the past or future, for the GENERAL site
	 * path. No cache is read or written.
	 */
	@Override
	public String timeBlockHtmlstr(int timeBlockId, int pageNum,String title,String description,String keywords,HttpServletRequest request
			,boolean show,int gender){
		String templateHtmlst="";
		TimeBlock nowBlock = getTimeBlockById(timeBlockId);
		templateHtmlst = getBlockHtmlStr(nowBlock, pageNum, title, description, keywords,null,EnumUserGender.getEnum(gender),EnumSitePath.GENERAL,show);
		return templateHtmlst;
	}
	/**
	 * Joins the escaped keys into one alternation such as \$\{blockId\}|\$\{tClassName\}. Each
	 * match is mapped back to its key by removing backslashes, and the value is quoted so $ and \
	 * in it stay literal. With an empty map the pattern matches only empty strings, and the text
	 * comes back unchanged.
	 */
	private static String replaceFinal(Map<String,String> tokens,String temp){
		String patternString = join(tokens,"|");
		if (patternString.endsWith("|")) {
			patternString = patternString.substring(0 , patternString.length()-1);
		}
		Pattern pattern = Pattern.compile(patternString);
		Matcher matcher = pattern.matcher(temp);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String key = getKey(tokens,matcher.group());
			matcher.appendReplacement(sb, Matcher.quoteReplacement(tokens.get(key)==null?"":tokens.get(key)));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
	/**
	 * Replaces the five HTML-special characters with entities; null is returned as null.
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Every key is followed by the separator, so {a, b} gives "a|b|". This is why replaceFinal
	 * trims the trailing separator.
	 */
	private static String join(Map<String,String> tokens,String str){
		Set<String> keySet = tokens.keySet();
		StringBuffer sb = new StringBuffer();
		for (String s : keySet) {
			sb.append(s+str);
		}
		return sb.toString();
	}
	
	/**
	 * Compares each key, with its backslashes removed, to the matched text and returns "" when
	 * none matches.
	 */
	private static String getKey(Map<String,String> tokens,String str){
		Set<String> keySet = tokens.keySet();
		StringBuffer sb = new StringBuffer();
		for (String s : keySet) {
			if (s.replaceAll("\\\\", "").equals(str)) {
				return s;
			}
		}
		return "";
	}
	
	/**
	 * Pads the list by repeating its first books until it fills a whole number of groups of six,
	 * but only when it spans two or three groups. 8 books gain the first 4 and become 12; 14 books
	 * gain 4 and become 18; 5 or 20 books stay as they are.
	 */
	private void setChangeBooks(List<Book> books) {
		int pageSize = 6;
		int size = books.size();
		int total = size / pageSize + (size % pageSize > 0 ? 1 : 0);
		if (total == 2 && size < pageSize * 2) {
			books.addAll(books.subList(0, pageSize* 2 - size));
		} else if (total == 3 && size < pageSize * 3){
			books.addAll(books.subList(0, pageSize* 3 - size));
		}
	}
	
	/**
	 * Maps 1 to true and 2 to false; any other value gives null.
	 */
	public Boolean transBoolean (int value){
		Boolean result = null;
		switch (value) {
		case 1 : 
			result = true;
			break;
		case 2 : 
			result = false;
			break;
		}
		return result;
	}
	
}
