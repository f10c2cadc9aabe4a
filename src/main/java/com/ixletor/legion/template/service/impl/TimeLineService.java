/*
 * Manages page templates: timelines, the time blocks inside them, reusable UI fragments, plugin
 * snippets and UI categories, all persisted through the Hibernate DAO of BaseService. Rows are
 * soft-deleted by setting status to -1, and most list queries read only status 0. Rendering
 * follows one path: timeline, then its current block, then that block's UI links ordered by seq,
 * then each UI's data source rows. Placeholders in each UI's HTML are filled with JSON built from
 * books, specials or links, and the result is wrapped with the collected CSS and plugin tags into
 * a full page. Rendered pages are cached in memcached under the timeline name and page number,
 * together with a page count.
 */
package com.ixletor.legion.template.service.impl;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IObjectTagService;
import com.ixletor.legion.base.web.interceptor.UserCheckerInterceptor;
import com.ixletor.legion.enums.EnumDataSourceType;
import com.ixletor.legion.enums.weixin.EnumWeixinSiteType;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.enums.writing.EnumFreeBookType;
import com.ixletor.legion.manage.service.IFreeBookService;
import com.ixletor.legion.rank.service.IRankService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.special.entity.Special;
import com.ixletor.legion.special.service.ISpecialService;
import com.ixletor.legion.template.entity.BlockAndUiMap;
import com.ixletor.legion.template.entity.BlockUi;
import com.ixletor.legion.template.entity.BlockUiCategory;
import com.ixletor.legion.template.entity.PageAndTimeLine;
import com.ixletor.legion.template.entity.PluginFile;
import com.ixletor.legion.template.entity.TimeBlock;
import com.ixletor.legion.template.entity.TimeLine;
import com.ixletor.legion.template.entity.UiAndPluginMap;
import com.ixletor.legion.template.entity.UiDataSourceMap;
import com.ixletor.legion.template.service.ITemplateDataSourceService;
import com.ixletor.legion.template.service.ITimeLineService;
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
import java.util.Map.Entry;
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
 * Spring singleton whose fields are only injected services, so every method works through its
 * arguments, the database and the cache.
 */
@Service
public class TimeLineService extends BaseService implements ITimeLineService<TimeLine> {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(TimeLineService.class);
	@Resource
	protected IUserService userService;
	@Resource
	private ISpecialService specialService;
	@Resource
	ITemplateDataSourceService dataSourceService;
	/**
	 * The type attribute makes Spring inject the BookService bean specifically, rather than
	 * resolving IBookService by field name.
	 */
	@Resource(type = BookService.class)
	IBookService bookService;
	@Resource
	protected ISpyMemcachedService spyMemcachedService;
	@Resource
	protected IRankService rankService;
	@Resource
	protected IObjectTagService objectTagService;
	@Resource
	private IFreeBookService freeBookService;
	@Resource
	private IShelfService shelfService;
	
	@Override
	public TimeLine addTimeLine(String desciption, String lineName) {
		TimeLine tl = new TimeLine();
		tl.setDescription(desciption);
		tl.setName(lineName);
		tl.setStatus((byte) 0);
		tl.setCreateTime(new Date());
		addObject(tl);
		return tl;
	}

	@Override
	public TimeLine getTimeLine(int id) {
		// Looks up by id with no status filter, so a soft-deleted timeline is still returned;
		// deleteTimeLine and updateTimeLine both go through this lookup.
		TimeLine object = getObject(TimeLine.class, id);
		return object;
	}

	@Override
	public List<TimeLine> getTimeLineList(int pageNum, int pageSize) {
		StringBuilder hql = new StringBuilder();
		hql.append("FROM TimeLine WHERE status=?");
		// Returns one page (pageNum, pageSize) of active timelines; the byte 0 is bound to the
		// single status parameter.
		List<TimeLine> findBy = this.getHibernateGenericDao().findBy(
				hql.toString(), pageNum, pageSize, (byte) 0);
		return findBy;
	}

	@Override
	public ResultFilter<TimeLine> getTimeLineRF(int pageNum, int pageSize) {
		List<Object> values = new LinkedList<Object>();
		values.add((byte) 0);
		StringBuilder hql = new StringBuilder();
		hql.append("FROM TimeLine WHERE status=?");
		// The same HQL and parameter array drive both the page query and the count, so the
		// ResultFilter total always describes the same rows that are listed.
		List<TimeLine> findBy = this.getHibernateGenericDao().findBy(
				hql.toString(), pageNum, pageSize, values.toArray());
		Long resultCount = this.getHibernateGenericDao().getResultCount(
				hql.toString(), values.toArray());
		ResultFilter<TimeLine> objects = new ResultFilter<TimeLine>(
				resultCount.intValue(), pageSize, pageNum);
		objects.setItems(findBy);
		return objects;
	}

	@Override
	public TimeBlock addTimeBlock(final Date startDate, final Date endDate,
			final String desc, final int timeLineId, final int type,
			final String pageDesc, final String title, final String keyWords,
			final int pageSize, final int refreshPeriod) {
		// Everything runs in one Hibernate callback, so the charset statement, the overlap check
		// and the save share one session.
		return this.getHibernateGenericDao().getHibernateTemplate()
				.execute(new HibernateCallback<TimeBlock>() {

					@Override
					public TimeBlock doInHibernate(Session session)
							throws HibernateException, SQLException {
						// Switches the MySQL connection to utf8mb4 before writing, so four-byte
						// characters in the description and page texts are sent in that character
						// set.
						session.createSQLQuery("set names utf8mb4")
								.executeUpdate();
						// Overlap is checked only against active blocks of the same timeline;
						// blocks on other timelines or with status -1 never stop a new range.
						List<TimeBlock> crossTimeBolck = getCrossTimeBolck(
								timeLineId, startDate, endDate);
						// Both tests must pass, so an empty or reversed range (start equal to or
						// after end) and an overlapping range both end in a null result. For
						// example, start 12:00 with end 12:00 is rejected.
						if (startDate.getTime() < endDate.getTime()
								&& crossTimeBolck.isEmpty()) {
							TimeBlock tb = new TimeBlock();
							tb.setDescription(desc);
							tb.setEndDate(endDate);
							tb.setStartDate(startDate);
							tb.setTimeLineId(timeLineId);
							tb.setType(type);
							tb.setStatus((byte) 0);

							tb.setPageTitle(title);
							tb.setPageDesc(pageDesc);
							tb.setPageKeyWords(keyWords);
							tb.setPageSize(pageSize);
							tb.setRefreshPeriod(refreshPeriod);
							session.save(tb);
							return tb;
						}
						// Null signals that the block was not created; nothing is saved in that
						// case.
						return null;
					}
				});

	}

	@Override
	public TimeBlock updateTimeBlock(final Date startDate, final Date endDate,
			final String desc, final int blockId, final int type,
			final String pageDesc, final String title, final String keyWords,
			final int pageSize, final int refreshPeriod) {
		return this.getHibernateGenericDao().getHibernateTemplate()
				.execute(new HibernateCallback<TimeBlock>() {

					@Override
					public TimeBlock doInHibernate(Session session)
							throws HibernateException, SQLException {
						session.createSQLQuery("set names utf8mb4")
								.executeUpdate();
						// getTimeBlockById hides blocks with status -1, so updating a deleted
						// block returns null without changes.
						TimeBlock tb = getTimeBlockById(blockId);
						if (tb != null) {
							int timeLineId = tb.getTimeLineId();
							// The overlap query also sees this block's own stored range, which
							// usually intersects the new one.
							List<TimeBlock> crossTimeBolck = getCrossTimeBolck(
									timeLineId, startDate, endDate);
							// Drops the edited block from the conflict list, so moving a block
							// from 10–20 to 12–22 is not refused because of its own old range.
							for (int i = 0; i < crossTimeBolck.size(); i++) {
								TimeBlock timeBlock = crossTimeBolck.get(i);
								if (timeBlock.getId() == blockId) {
									crossTimeBolck.remove(i);
								}
							}

							if (startDate.getTime() < endDate.getTime()
									&& crossTimeBolck.isEmpty()) {
								tb.setDescription(desc);
								tb.setEndDate(endDate);
								tb.setStartDate(startDate);
								// The timeline id is written back unchanged, so an update never
								// moves a block to another timeline.
								tb.setTimeLineId(timeLineId);
								tb.setType(type);
								tb.setStatus((byte) 0);

								tb.setPageTitle(title);
								tb.setPageDesc(pageDesc);
								tb.setPageKeyWords(keyWords);
								tb.setPageSize(pageSize);
								tb.setRefreshPeriod(refreshPeriod);
								session.update(tb);
								return tb;
							}

							return null;
						}

						return null;
					}
				});

	}

	@Override
	public ResultFilter<TimeBlock> getTimeBlockRF(int pageNum, int pageSize,
			int timeLineId) {
		// Builds one page of a timeline's active blocks plus their total count for the
		// ResultFilter pager.
		List<Object> values = new LinkedList<Object>();
		StringBuilder hql = new StringBuilder();
		hql.append("FROM TimeBlock WHERE status=? AND timeLineId=?");
		values.add((byte) 0);
		values.add(timeLineId);
		List<TimeBlock> findBy = this.getHibernateGenericDao().findBy(
				hql.toString(), pageNum, pageSize, values.toArray());
		Long resultCount = this.getHibernateGenericDao().getResultCount(
				hql.toString(), values.toArray());
		ResultFilter<TimeBlock> objects = new ResultFilter<TimeBlock>(
				resultCount.intValue(), pageSize, pageNum);
		objects.setItems(findBy);
		return objects;
	}

	/**
	 * Returns active blocks on the timeline whose range overlaps [startDate, endDate]. A block
	 * matches if it straddles startDate, straddles endDate, or lies inside. For a new
	 * range 10–20, a block 5–12 matches the first test, 15–25 the second and 12–18 the third. The
	 * third test is inclusive, so 10–20 and 10–15 also match, but a block ending exactly at 10 or
	 * starting exactly at 20 is not returned, and blocks may touch end to start.
	 */
	@Override
	public List<TimeBlock> getCrossTimeBolck(int timeLineId, Date startDate,
			Date endDate) {
		List<Object> values = new LinkedList<Object>();
		StringBuilder hql = new StringBuilder();
		hql.append("FROM TimeBlock WHERE status=? AND timeLineId=?");
		values.add((byte) 0);
		values.add(timeLineId);
		hql.append(" AND ");
		hql.append("(");
		hql.append("(");
		// The ? markers are bound in the order values are appended, so every HQL fragment and its
		// values must be added in step. Reordering either side silently swaps dates between
		// conditions.
		hql.append("startDate < ?").append(" AND ").append("endDate > ?");
		values.add(startDate);
		values.add(startDate);
		hql.append(")");

		hql.append(" OR ");
		hql.append("(");
		hql.append("startDate < ?").append(" AND ").append("endDate > ?");

		values.add(endDate);
		values.add(endDate);
		hql.append(")");

		hql.append(" OR ");
		hql.append("(");
		hql.append("startDate >= ?").append(" AND ").append("endDate <= ?");
		values.add(startDate);
		values.add(endDate);
		hql.append(")");

		hql.append(")");
		return this.getHibernateGenericDao().findBy(hql.toString(),
				values.toArray());
	}

	@Override
	public ResultFilter<BlockUi> getBlockUi(int pageSize, int pageNum,
			int uiType) {
		// A uiType of 0 means no type filter; any other value restricts the list to that type.
		// Each branch passes the same inline arguments to the list query and the count query.
		StringBuilder hql = new StringBuilder();
		List<BlockUi> findBy = new ArrayList<BlockUi>();
		Long resultCount = 0L;
		hql.append("FROM BlockUi WHERE status=?");
		if (0 != uiType) {
			hql.append(" AND uiType=?");
			findBy = this.getHibernateGenericDao().findBy(hql.toString(),
					pageNum, pageSize, (byte) 0, uiType);
			resultCount = this.getHibernateGenericDao().getResultCount(
					hql.toString(), (byte) 0, uiType);
		} else {
			findBy = this.getHibernateGenericDao().findBy(hql.toString(),
					pageNum, pageSize, (byte) 0);
			resultCount = this.getHibernateGenericDao().getResultCount(
					hql.toString(), (byte) 0);
		}

		ResultFilter<BlockUi> objects = new ResultFilter<BlockUi>(
				resultCount.intValue(), pageSize, pageNum);
		objects.setItems(findBy);

		return objects;
	}

	/**
	 * The data source enum is stored by its numeric value; getBlockHtmlStr later maps that value
	 * back to pick the rendering branch for this UI.
	 */
	@Override
	public BlockUi addUi(final String desc, final EnumDataSourceType dataSource,
			final int uiType) {
		return this.getHibernateGenericDao().getHibernateTemplate()
				.execute(new HibernateCallback<BlockUi>() {
					@Override
					public BlockUi doInHibernate(Session session)
							throws HibernateException, SQLException {
						session.createSQLQuery("set names utf8mb4")
								.executeUpdate();
						BlockUi bu = new BlockUi();
						bu.setCreateTime(new Date());
						bu.setDesc(desc);
						bu.setDataSourceType(dataSource.getValue());
						bu.setStatus((byte) 0);
						bu.setUiType(uiType);
						session.save(bu);
						return bu;
					}
				});
	}

	/**
	 * Replaces a UI's HTML template inside a utf8mb4 session and returns null when no row has that
	 * id. The template may contain the ${...} tokens that getBlockHtmlStr fills, such as
	 * ${blockId}, ${tClassName}, ${uiTitle} and the data token of its type.
	 */
	@Override
	public BlockUi eduUiStr(final int uiId, final String htmlStr) {

		return this.getHibernateGenericDao().getHibernateTemplate()
				.execute(new HibernateCallback<BlockUi>() {

					@Override
					public BlockUi doInHibernate(Session session)
							throws HibernateException, SQLException {
						session.createSQLQuery("set names utf8mb4")
								.executeUpdate();
						// TimeLineService.this reaches the outer class's getObject from inside the
						// anonymous callback. The lookup ignores status.
						BlockUi object = TimeLineService.this.getObject(
								BlockUi.class, uiId);
						if (object != null) {
							object.setHtmlStr(htmlStr);
							session.update(object);
						}
						return object;
					}
				});
	}

	/**
	 * Replaces a UI's CSS. Rendering substitutes ${tClassName} in it with "tempui" plus the UI id,
	 * so rules can target that UI's wrapper div.
	 */
	@Override
	public BlockUi eduCssStr(final int uiId, final String cssStr) {

		return this.getHibernateGenericDao().getHibernateTemplate()
				.execute(new HibernateCallback<BlockUi>() {

					@Override
					public BlockUi doInHibernate(Session session)
							throws HibernateException, SQLException {
						session.createSQLQuery("set names utf8mb4")
								.executeUpdate();
						BlockUi object = TimeLineService.this.getObject(
								BlockUi.class, uiId);
						if (object != null) {
							object.setCssStr(cssStr);
							session.update(object);
						}
						return object;
					}
				});

	}

	/**
	 * Plain id lookup with no status check; rendering uses it for every linked UI.
	 */
	@Override
	public BlockUi getUi(int uiId) {
		BlockUi object = this.getObject(BlockUi.class, uiId);
		return object;
	}

	/**
	 * Returns page pageNum of a block's active UI links in ascending seq, the order written by
	 * updateBlockUi. Rendering passes the block's pageSize here, so each rendered page holds that
	 * many UIs.
	 */
	@Override
	public List<BlockAndUiMap> getBUIMapByBlockId(int blockId, int pageNum,
			int pageSize) {
		List<Object> values = new LinkedList<Object>();
		StringBuilder hql = new StringBuilder();
		hql.append("FROM BlockAndUiMap WHERE status=?");
		values.add((byte) 0);
		hql.append(" AND ");
		hql.append("blockId=?");
		values.add(blockId);
		hql.append(" ORDER BY seq ASC");
		List<BlockAndUiMap> findBy = this.getHibernateGenericDao().findBy(
				hql.toString(), pageNum, pageSize, values.toArray());
		return findBy;
	}

	/**
	 * Returns all active data source rows of one block–UI link, unpaged and ordered by id, so rows
	 * appear in creation order when ids increase.
	 */
	@Override
	public List<UiDataSourceMap> getUiDSMapByUiMapId(int uiMapId) {

		List<Object> values = new LinkedList<Object>();
		StringBuilder hql = new StringBuilder();
		hql.append("FROM UiDataSourceMap WHERE status=?");
		values.add((byte) 0);
		hql.append(" AND ");
		hql.append("uiMapId=?");
		values.add(uiMapId);
		hql.append(" ORDER BY id ASC");
		List<UiDataSourceMap> findBy = this.getHibernateGenericDao().findBy(
				hql.toString(), values.toArray());
		return findBy;
	}

	/**
	 * Hides only links with status -1; any other status value passes through.
	 */
	@Override
	public BlockAndUiMap getBUIMapById(int mapId) {
		BlockAndUiMap get = this.getHibernateGenericDao().get(
				BlockAndUiMap.class, mapId);
		if (get != null && get.getStatus() != -1) {
			return get;
		}
		return null;
	}

	/**
	 * The arrays are parallel and the index becomes the seq. For example, uiblockMapId {12, 0, 7}
	 * with uiId {a, b, c} gives link 12 seq 0, a new link to UI b with seq 1, and link 7 seq 2.
	 * uiId must be at least as long as uiblockMapId.
	 */
	@Override
	public void updateBlockUi(int[] uiId, int[] uiblockMapId, int blockId) {
		for (int i = 0; i < uiblockMapId.length; i++) {

			// A map id of 0 marks a UI that is not yet linked to the block.
			if (uiblockMapId[i] == 0) {
				BlockAndUiMap baum = new BlockAndUiMap();
				baum.setBlockId(blockId);
				baum.setCreateTime(new Date());
				baum.setSeq(i);
				baum.setStatus((byte) 0);
				baum.setUiId(uiId[i]);
				this.addObject(baum);
			} else {
				// For existing links only seq changes; uiId[i] is not applied to them.
				BlockAndUiMap baum = this.getBUIMapById(uiblockMapId[i]);
				baum.setSeq(i);
				this.updateObject(baum);
			}

		}
	}

	/**
	 * Soft-deletes a block–UI link. getObject ignores status, so an already deleted link is simply
	 * marked again.
	 */
	@Override
	public void deleteTimeblockui(int id) {
		BlockAndUiMap object = this
				.getObject(BlockAndUiMap.class, id);
		object.setStatus((byte) -1);
		this.updateObject(object);
	}

	/**
	 * Picks the block to show now for a timeline: the active block whose range contains the
	 * current time, start inclusive and end exclusive.
	 */
	@Override
	public TimeBlock getNowBlock(int timeLineId) {

		Date now = new Date();
		TimeBlock timeBlock = null;
		List<Object> values = new LinkedList<Object>();
		StringBuilder hql = new StringBuilder();
		hql.append("FROM TimeBlock WHERE status=?");
		values.add((byte) 0);
		hql.append(" AND ");
		hql.append("startDate<=?");
		values.add(now);
		hql.append(" AND ");
		hql.append("endDate>?");
		values.add(now);
		hql.append(" AND ");
		hql.append("timeLineId=?");
		values.add(timeLineId);
		// Page 1 with size 1 takes the first match. addTimeBlock and updateTimeBlock refuse
		// overlaps, so normally only one block can contain the current time.
		List<TimeBlock> findBy = this.getHibernateGenericDao().findBy(
				hql.toString(), 1, 1, values.toArray());

		if (findBy != null && !findBy.isEmpty()) {
			timeBlock = findBy.get(0);
		} else {
			// Fallback when nothing covers now: the active block with the latest end date, whether
			// it is already over or still in the future.
			values = new LinkedList<Object>();
			hql = new StringBuilder();
			hql.append("FROM TimeBlock WHERE status=?");
			values.add((byte) 0);
			hql.append(" AND ");
			hql.append("timeLineId=?");
			values.add(timeLineId);
			hql.append(" ORDER BY endDate DESC");
			findBy = this.getHibernateGenericDao().findBy(hql.toString(), 1, 1,
					values.toArray());
			if (findBy != null && !findBy.isEmpty()) {
				timeBlock = findBy.get(0);
			}

		}
		return timeBlock;
	}

	/**
	 * Renders the given page of whichever block getNowBlock selects for the timeline; an empty
	 * string comes back when there is no block.
	 */
	@Override
	public String timelineHtmlstr(int timeLineId, int pageNum, String title,
			String description, String keywords, HttpServletRequest request) {
		TimeBlock nowBlock = getNowBlock(timeLineId);
		return getBlockHtmlStr(nowBlock, pageNum, title, description, keywords,
				request);
	}

	/**
	 * Returns null for both a missing row and a soft-deleted block (status -1).
	 */
	@Override
	public TimeBlock getTimeBlockById(int blockId) {
		TimeBlock object = this.getObject(TimeBlock.class, blockId);
		if (object != null && object.getStatus() != -1) {
			return object;
		}
		return null;
	}

	/**
	 * Soft delete; the block's UI links keep their own status.
	 */
	@Override
	public void deleteTimeBlock(int blockId) {
		TimeBlock object = this.getObject(TimeBlock.class, blockId);
		if (object != null) {
			object.setStatus((byte) -1);
			this.updateObject(object);
		}
	}

	/**
	 * Changes only the description and UI type; the data source type and the HTML and CSS
	 * templates stay as they are.
	 */
	@Override
	public BlockUi updateUi(final int uiId, final String desc, final int uiType) {

		return this.getHibernateGenericDao().getHibernateTemplate()
				.execute(new HibernateCallback<BlockUi>() {

					@Override
					public BlockUi doInHibernate(Session session)
							throws HibernateException, SQLException {
						session.createSQLQuery("set names utf8mb4")
								.executeUpdate();
						BlockUi bu = getUi(uiId);
						if (null != bu) {
							bu.setDesc(desc);
							bu.setUiType(uiType);
							session.update(bu);
							return bu;
						}
						return null;
					}

				});

	}

	/**
	 * Soft-deletes a timeline and returns true whenever the row exists, even if it was already
	 * deleted. Its blocks are left at status 0.
	 */
	@Override
	public boolean deleteTimeLine(int id) {
		TimeLine tl = this.getTimeLine(id);
		if (null != tl) {
			tl.setStatus((byte) -1);
			this.updateObject(tl);
			return true;
		}
		return false;
	}

	/**
	 * Updates name and description in a utf8mb4 session; returns null if the id has no row.
	 */
	@Override
	public TimeLine updateTimeLine(final int id, final String desciption,
			final String lineName) {

		return this.getHibernateGenericDao().getHibernateTemplate()
				.execute(new HibernateCallback<TimeLine>() {

					@Override
					public TimeLine doInHibernate(Session session)
							throws HibernateException, SQLException {
						session.createSQLQuery("set names utf8mb4")
								.executeUpdate();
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
	 * Like getNowBlock(int) but for a given date, with an extra fallback to the next upcoming
	 * block. Take blocks 1–5 and 8–12. Date 3 gives 1–5. Date 6 is inside no block, so the
	 * earliest-ending block starting on or after 6 is used: 8–12. Date 15 has neither, so the
	 * latest-ending block is used: 8–12.
	 */
	@Override
	public TimeBlock getNowBlock(int timeLineId, Date date) {
        TimeBlock timeBlock = null;
		List<Object> values = new LinkedList<Object>();
		StringBuilder hql = new StringBuilder();
		hql.append("FROM TimeBlock WHERE status=?");
		values.add((byte) 0);
		hql.append(" AND ");
		hql.append("startDate<=?");
		values.add(date);
		hql.append(" AND ");
		hql.append("endDate>?");
		values.add(date);
		hql.append(" AND ");
		hql.append("timeLineId=?");
		values.add(timeLineId);
		List<TimeBlock> findBy = this.getHibernateGenericDao().findBy(
				hql.toString(), 1, 1, values.toArray());

		if (findBy != null && !findBy.isEmpty()) {
			timeBlock = findBy.get(0);
		} else {
			values = new LinkedList<Object>();
			hql = new StringBuilder();
			hql.append("FROM TimeBlock WHERE status=?");
			values.add((byte) 0);
			hql.append(" AND ");
			hql.append("timeLineId=?");
			values.add(timeLineId);
			hql.append(" AND ");
			hql.append("startDate>=?");
			values.add(date);
			hql.append(" ORDER BY endDate ASC");
			findBy = this.getHibernateGenericDao().findBy(hql.toString(), 1, 1,
					values.toArray());
			if (findBy != null && !findBy.isEmpty()) {
				timeBlock = findBy.get(0);
			}else{
			    values = new LinkedList<Object>();
	            hql = new StringBuilder();
	            hql.append("FROM TimeBlock WHERE status=?");
	            values.add((byte) 0);
	            hql.append(" AND ");
	            hql.append("timeLineId=?");
	            values.add(timeLineId);
	            hql.append(" ORDER BY endDate DESC");
	            findBy = this.getHibernateGenericDao().findBy(hql.toString(), 1, 1,
	                    values.toArray());
	            if (findBy != null && !findBy.isEmpty()) {
	                timeBlock = findBy.get(0);
	            }
			}
		}
		return timeBlock;
	}

	/**
	 * Renders one page of a block as a full HTML document. Each UI link on the page becomes a div
	 * whose template tokens are filled from its data source. CSS is collected per UI class and
	 * plugin markup once per distinct string. Both go into the head, and the title, keywords and
	 * description come from the arguments or fall back to the block. Returns an empty string when
	 * the block is null or the page yields no UI output.
	 */
	@Override
	public String getBlockHtmlStr(TimeBlock nowBlock, int pageNum,
			String title, String description, String keywords,
			HttpServletRequest request) {
		Map<String, String> uiCssMap = new HashMap<String, String>();
		// A set keeps each plugin DOM string once even when several UIs share a plugin. HashSet
		// order decides the order of the plugin tags.
		Set<String> pluginSet = new HashSet<>();
		StringBuilder htmlStr = new StringBuilder();
		if (null != nowBlock) {

			// Collects the divs of every UI on the page in seq order. The head is built only after
			// the loop, because CSS and plugins are known only then.
			StringBuilder uiTemp = new StringBuilder();
			List<BlockAndUiMap> mapList = getBUIMapByBlockId(nowBlock.getId(),
					pageNum, nowBlock.getPageSize());
			for (BlockAndUiMap blockAndUiMap : mapList) {
				// The element id is built from the link id, not the block id. For example, link 57
				// gives "blockId57".
				String blockId = "blockId" + blockAndUiMap.getId();
				BlockUi ui = getUi(blockAndUiMap.getUiId());
				if (null != ui) {
					List<PluginFile> pluginFiles = getPluginFiles(ui.getId());
					for (PluginFile pluginFile : pluginFiles) {
						if (null != pluginFile) {
							pluginSet.add(pluginFile.getPluginDomStr());
						}
					}
					String uiStr = ui.getHtmlStr();
					// The class name is based on the UI id, so two links to the same UI share
					// "tempuiN" and therefore one style block.
					String cssClassName = "tempui" + ui.getId();
					uiTemp.append("<div id=\"").append(blockId)
							.append("\" class=\"").append(cssClassName)
							.append(" tempui").append("\"").append(">");
					EnumDataSourceType type = EnumDataSourceType
							.getDataSourceType(ui.getDataSourceType());

					List<UiDataSourceMap> dataSourceList = dataSourceService
							.getDataSourceByMapId(blockAndUiMap.getId());
					// The link id decides, below, whether books come from the data source rows or
					// from a cached shelf.
					int baumId=blockAndUiMap.getId();
					switch (type) {
					/**
					 * 动态book列表
					 */
					case DYNAMIC_BOOK:
						JSONArray json = new JSONArray();
						List<Book> bookList=new ArrayList<Book>();
						// Link ids outside this fixed list build the book JSON straight from their
						// data source rows. Listed ids read a cached shelf first.
						if(baumId!=200&&baumId!=197&&baumId!=199&&baumId!=198&&baumId!=201&&baumId!=69&&baumId!=196&&baumId!=192&&baumId!=335
						   &&baumId!=357&&baumId!=370&&baumId!=372&&baumId!=381&&baumId!=374&&baumId!=416&&baumId!=376){
							for (UiDataSourceMap dataSource : dataSourceList) {
	
								// Non-empty data source strings override book fields: strValue1
								// the name, strValue2 the intro, strValue3 the icon and strValue4
								// the URL. intValue1 is the book id, and intValue3 picks the site
								// for the default URL.
								JSONObject jsono = new JSONObject();
	
								Book book = bookService.getBook(dataSource
										.getIntValue1());
								if (null != book) {
									// 免费图书
									if (0 != dataSource.getIntValue2()) {
										// A non-zero intValue2 names a free-book type, and the
										// book is skipped unless it is registered under that type.
										// A value of 0 skips the check.
										boolean isFreeBook = freeBookService
												.existFreeBook(
														book.getId(),
														EnumFreeBookType
																.getEnum(dataSource
																		.getIntValue2()));
										if (!isFreeBook) {
											continue;
										}
									}
									// readPv carries the book's total page views from the rank
									// service.
									int bookTotalPV = rankService.getBookTotalPV(book.getId());
	
									// 标签
									String tags = book.getTags();
									JSONArray jsonTag = new JSONArray();
									// Tags are split on single spaces, so "a b" becomes ["a","b"].
									// A null value or exactly one space gives an empty array.
									if (null != tags&&!" ".equals(tags)) {
										String[] split = tags.split(" ");
										for (int i = 0; i < split.length; i++) {
											jsonTag.add(split[i]);
										}
									}
									// 字数
									int words = book.getWords();
									jsono.put("words", words);
									jsono.put("tagName", jsonTag);
									jsono.put("readPv", bookTotalPV);
									UserVOOld userVO = userService
											.getUserVOOld(book.getUserId());
									jsono.put("authorName", userVO.getName());
									jsono.put("isFinished", book.isFinished());
	
									// simpleIntro
									if (null != dataSource.getStrValue2()
											&& !dataSource.getStrValue2().equals(
													"")) {
										jsono.put("intrduce",
												dataSource.getStrValue2());
									} else {
										String introduce = book.getIntroduce();
										jsono.put("intrduce", introduce == null ? ""
												: introduce);
									}
	
									// id name
									jsono.put("id", dataSource.getIntValue1());
									if (null != dataSource.getStrValue1()
											&& !dataSource.getStrValue1().equals(
													"")) {
										jsono.put("name",
												dataSource.getStrValue1());
									} else {
										String name = book.getName();
										jsono.put("name", name == null ? ""
												: name);
									}
	
									if (null != dataSource.getStrValue4()
											&& !dataSource.getStrValue4().equals("")) {
										jsono.put("url", dataSource.getStrValue4());
									} else {
										String site = "";
	
										// The default URL is the site URI plus "/book/" plus the
										// id; for site "S" and book 42 it is "S/book/42".
										site = EnumWeixinSiteType.getWeixinSiteType(
												dataSource.getIntValue3())
												.getSiteUri()+'/';
	
										jsono.put("url", site + "book/"
												+ book.getId());
									}
									// 图片1
									if (null != dataSource.getStrValue3()
											&& !dataSource.getStrValue3().equals(
													"")) {
										jsono.put("iconUrlDefault",
												dataSource.getStrValue3());
									} else {
										jsono.put("iconUrlDefault",
												book.getIconUrlMiddle());
									}
	
									// Books in group 3 take their category name and id from the
									// sort enum; all others take them from the category enum.
									if (book.getGroup() == 3) {
										jsono.put(
												"categoryName",
												EnumBookSortType.getEnum(
														book.getSort()).getDesc());
										jsono.put("categoryId", book.getSort());
									} else {
										jsono.put(
												"categoryName",
												EnumBookCategoryType.getEnum(
														book.getCategory())
														.getDesc());
										jsono.put("categoryId", book.getCategory());
									}
	
									jsono.put("group", book.getGroup());
	
									jsono.put("sortId", book.getSort());
									jsono.put("sortName",
											EnumBookSortType.getEnum(
													book.getSort()).getDesc());
	
									json.add(jsono);
								}
							}
						}else{
							String site = "";
							// These ids use site type 2 and the rest of the listed ids use type 1.
							// In this branch the site has no trailing slash, so "/book/" is added
							// later.
							if (baumId==335||baumId==357||baumId==370||baumId==372||baumId==381||baumId==374||baumId==416||baumId==376) {
								site = EnumWeixinSiteType.getWeixinSiteType(2).getSiteUri();
							} else {
								
								site = EnumWeixinSiteType.getWeixinSiteType(1).getSiteUri();
							}
							List<ShelfProtos.ShelfProto.Shelf> shelf=null;
							// Several link ids are folded onto one of 197–201, so they read the
							// same cached shelf key as that link.
							if (baumId==192||baumId==357||baumId==381) {
								baumId=198;
							}
							if (baumId==196||baumId==335||baumId==372) {
								baumId=199;
							}
							if (baumId==370||baumId==416) {
								baumId=197;
							}
							if (baumId==374) {
								baumId=201;
							}
							if (baumId==376) {
								baumId=200;
							}
							// Builds a cache key such as "time-limited_free_book_198" from the
							// possibly remapped id, passed as a one-element array of key bytes.
							byte[][] footerField = { ("time-limited_free_book_" + baumId).getBytes() };
							shelf = shelfService.getShelfFromCache(footerField);
							// Only the first returned shelf is read. Its books are kept only if
							// registered as free under EnumFreeBookType.WEIXIN and found by
							// bookService.
							if (null != shelf.get(0) && !shelf.get(0).getShelfObjectList().isEmpty()) {
								for (ShelfProtos.ShelfProto.ShelfObject sf : shelf.get(0).getShelfObjectList()){
									boolean isExist = freeBookService.existFreeBook(sf.getId(),EnumFreeBookType.WEIXIN);
									if (!isExist) {
										continue;
									}
									Book book = bookService.getBook(sf.getId());
									if (null != book) {
										bookList.add(book);
									}
								}
							}
								// If the shelf produced any books, they are rendered with their
								// own fields and no overrides; otherwise the data source rows are
								// used as in the unlisted-id branch.
								if (null != bookList && !bookList.isEmpty()) {
									for (Book book : bookList) {
										JSONObject jsono = new JSONObject();
										if (null != book) {
										int bookTotalPV = rankService.getBookTotalPV(book.getId());
	
										// 标签
										String tags = book.getTags();
										JSONArray jsonTag = new JSONArray();
										if (null != tags&&!" ".equals(tags)) {
											String[] split = tags.split(" ");
											for (int i = 0; i < split.length; i++) {
												jsonTag.add(split[i]);
											}
										}
										// 字数
										int words = book.getWords();
										jsono.put("words", words);
										jsono.put("tagName", jsonTag);
										jsono.put("readPv", bookTotalPV);
										UserVOOld userVO = userService
												.getUserVOOld(book.getUserId());
										jsono.put("authorName", userVO.getName());
										jsono.put("isFinished", book.isFinished());
	
										// simpleIntro
										String introduce = book.getIntroduce();
										jsono.put("intrduce", introduce == null ? ""
												: introduce);
	
										// id name
										jsono.put("id", book.getId());
	
										String name = book.getName();
										jsono.put("name", name == null ? ""
												: name);
	
										
										// The site has no trailing slash here, so "/book/"
										// supplies it; for site "S" and book 42 the URL is
										// "S/book/42".
										jsono.put("url", site +"/book/"
												+ book.getId());
										// 图片1
										
											jsono.put("iconUrlDefault",
													book.getIconUrlMiddle());
										
	
										if (book.getGroup() == 3) {
											jsono.put(
													"categoryName",
													EnumBookSortType.getEnum(
															book.getSort()).getDesc());
											jsono.put("categoryId", book.getSort());
										} else {
											jsono.put(
													"categoryName",
													EnumBookCategoryType.getEnum(
															book.getCategory())
															.getDesc());
											jsono.put("categoryId", book.getCategory());
										}
	
										jsono.put("group", book.getGroup());
	
										jsono.put("sortId", book.getSort());
										jsono.put("sortName",
												EnumBookSortType.getEnum(
														book.getSort()).getDesc());
	
										json.add(jsono);
										}
									}
								}else{
									// Fallback when the shelf gave no usable books: same field
									// rules as the first branch. The category fields are written
									// before the name here, which does not change the resulting
									// JSON object.
									for (UiDataSourceMap dataSource : dataSourceList) {
	
										JSONObject jsono = new JSONObject();
	
										Book book = bookService.getBook(dataSource
												.getIntValue1());
										if (null != book) {
											// 免费图书
											if (0 != dataSource.getIntValue2()) {
												boolean isFreeBook = freeBookService
														.existFreeBook(
																book.getId(),
																EnumFreeBookType
																		.getEnum(dataSource
																				.getIntValue2()));
												if (!isFreeBook) {
													continue;
												}
											}
											int bookTotalPV = rankService.getBookTotalPV(book.getId());
	
											// 标签
											String tags = book.getTags();
											JSONArray jsonTag = new JSONArray();
											if (null != tags&&!" ".equals(tags)) {
												String[] split = tags.split(" ");
												for (int i = 0; i < split.length; i++) {
													jsonTag.add(split[i]);
												}
											}
											// 字数
											int words = book.getWords();
											jsono.put("words", words);
											jsono.put("tagName", jsonTag);
											jsono.put("readPv", bookTotalPV);
											UserVOOld userVO = userService
													.getUserVOOld(book.getUserId());
											jsono.put("authorName", userVO.getName());
											jsono.put("isFinished", book.isFinished());
	
											// simpleIntro
											if (null != dataSource.getStrValue2()
													&& !dataSource.getStrValue2().equals(
															"")) {
												jsono.put("intrduce",
														dataSource.getStrValue2());
											} else {
												String introduce = book.getIntroduce();
												jsono.put("intrduce", introduce == null ? ""
														: introduce);
											}
	
											// id name
											jsono.put("id", dataSource.getIntValue1());
											if (book.getGroup() == 3) {
												jsono.put(
														"categoryName",
														EnumBookSortType.getEnum(
																book.getSort()).getDesc());
												jsono.put("categoryId", book.getSort());
											} else {
												jsono.put(
														"categoryName",
														EnumBookCategoryType.getEnum(
																book.getCategory())
																.getDesc());
												jsono.put("categoryId", book.getCategory());
											}
	
											jsono.put("group", book.getGroup());
	
											jsono.put("sortId", book.getSort());
											jsono.put("sortName",
													EnumBookSortType.getEnum(
															book.getSort()).getDesc());
	
											// 书名
											if (null != dataSource.getStrValue1()
													&& !dataSource.getStrValue1().equals(
															"")) {
												jsono.put("name",
														dataSource.getStrValue1());
											} else {
												String name = book.getName();
												jsono.put("name", name == null ? ""
														: name);
											}
	
											if (null != dataSource.getStrValue4()
													&& !dataSource.getStrValue4().equals("")) {
												jsono.put("url", dataSource.getStrValue4());
											} else {
	
												site = EnumWeixinSiteType.getWeixinSiteType(
														dataSource.getIntValue3())
														.getSiteUri()+'/';
	
												jsono.put("url", site + "book/"
														+ book.getId());
											}
											if (null != dataSource.getStrValue3()
													&& !dataSource.getStrValue3().equals(
															"")) {
												jsono.put("iconUrlDefault",
														dataSource.getStrValue3());
											} else {
												jsono.put("iconUrlDefault",
														book.getIconUrlMiddle());
												}
											json.add(jsono);
										}
								}	
							}
						}
						
						
						// Templates that are null or empty add nothing, leaving only the empty
						// wrapper div for this UI.
						if (null != uiStr && !uiStr.equals("")) {
							Map<String, String> map = new HashMap<String, String>();
							// Keys are regex patterns for replaceFinal; the JSON array text is
							// inserted into the template as it is.
							map.put("\\$\\{book\\}", json.toString());
							// The id is wrapped in single quotes, so ${blockId} becomes
							// 'blockId57', a ready-made script string literal.
							map.put("\\$\\{blockId\\}", "'" + blockId + "'");
							map.put("\\$\\{tClassName\\}", cssClassName);

							uiStr = replaceFinal(map, uiStr);
							uiTemp.append(uiStr);
						}
						
						break;
					// Specials are looked up by intValue1. Those not found are left out, and
					// intValue3 picks the site for the URL.
					case SPECIAL_LIST:
						JSONArray json2 = new JSONArray();
						for (UiDataSourceMap dataSource : dataSourceList) {
							JSONObject jsono = new JSONObject();
							Special special = specialService
									.getSpecialById(dataSource.getIntValue1());
							String site = "";
							if (null != special) {
								jsono.put("name", special.getName());
								jsono.put("id", dataSource.getIntValue1());
								site = EnumWeixinSiteType.getWeixinSiteType(
										dataSource.getIntValue3()).getSiteUri();
								// The URL is the site URI plus "/special/?specialId=" plus the
								// special's id.
								jsono.put("url", site +"/special/?specialId="
										+ special.getId());
								jsono.put("imgurl", special.getPic());
								jsono.put("desc", special.getIntroduce());
								json2.add(jsono);
							}
						}
						if (null != uiStr && !uiStr.equals("")) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("\\$\\{special\\}", json2.toString());
							map.put("\\$\\{blockId\\}", "'" + blockId + "'");
							map.put("\\$\\{tClassName\\}", cssClassName);

							uiStr = replaceFinal(map, uiStr);
							uiTemp.append(uiStr);
						}
						break;
					case STATIC_TEMPLATE:
						if (null != uiStr && !"".equals(uiStr)) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("\\$\\{blockId\\}", "'" + blockId + "'");
							map.put("\\$\\{tClassName\\}", cssClassName);
							// For link id 76 only, and only when
							// UserCheckerInterceptor.checkWeixinBrowser accepts the request, the
							// app download path in the template is swapped for a fixed external
							// address before tokens are replaced.
							if (blockAndUiMap.getId() == 76
									&& UserCheckerInterceptor
											.checkWeixinBrowser(request)) {
								uiStr = uiStr.replaceAll("/links/app/download",
										"http://a.app.qq.com/o/simple.jsp?pkgname=com.ixletor.reader");
							}
							uiStr = replaceFinal(map, uiStr);
							uiTemp.append(uiStr);
						}
						break;

					// Link rows map strValue1 through strValue6 straight to JSON keys, with no
					// lookups or fallbacks; null strings go in as JSON null.
					case DYNAMIC_LINK:
						JSONArray json3 = new JSONArray();
						for (UiDataSourceMap dataSource : dataSourceList) {
							JSONObject jsono = new JSONObject();

							jsono.put("name", dataSource.getStrValue1());
							jsono.put("intrduce", dataSource.getStrValue2());
							jsono.put("url", dataSource.getStrValue3());
							jsono.put("picUrl1", dataSource.getStrValue4());
							jsono.put("picUrl2", dataSource.getStrValue5());
							jsono.put("picUrl3", dataSource.getStrValue6());
							json3.add(jsono);
						}
						if (null != uiStr && !uiStr.equals("")) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("\\$\\{linkeArr\\}", json3.toString());
							map.put("\\$\\{blockId\\}", "'" + blockId + "'");
							map.put("\\$\\{tClassName\\}", cssClassName);
							uiStr = replaceFinal(map, uiStr);
							uiTemp.append(uiStr);
						}
						break;
					// Any other data source type gets only the wrapper div with no template
					// content.
					default:
						break;
					}
					
					// This replacement runs over everything collected so far, not only this UI. It
					// still gives each UI its own link's title, intro, image and URL, because
					// earlier UIs' tokens were already replaced while their links were processed.
					String temp = uiTemp.toString();
					if (null != temp && !temp.equals("")) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("\\$\\{uiTitle\\}", "'"+(null == blockAndUiMap.getUiTitle() ? "" : blockAndUiMap.getUiTitle())+"'");
						map.put("\\$\\{uiIntroduce\\}", "'"+(null == blockAndUiMap.getUiIntroduce() ? "" : blockAndUiMap.getUiIntroduce())+"'");
						map.put("\\$\\{imgUrl\\}", "'"+(null == blockAndUiMap.getImgUrl() ? "" : blockAndUiMap.getImgUrl())+"'");
						map.put("\\$\\{url\\}", "'"+(null == blockAndUiMap.getUrl() ? "" : blockAndUiMap.getUrl())+"'");
						temp = replaceFinal(map, temp);
						uiTemp = new StringBuilder();
						uiTemp.append(temp);
					}
					// Each UI's div is closed after all token passes. A UI's CSS is stored under
					// its class name, so a repeated UI overwrites its own entry with the same
					// text.
					uiTemp.append("</div>").append("\r\n");
					String cssStr = ui.getCssStr();
					if (null != cssStr) {
						uiCssMap.put(cssClassName, cssStr);
					}
				}
			}
			
			// The head and body are built only when at least one UI produced output; otherwise the
			// method returns an empty string.
			if (uiTemp.length() > 0) {
				Set<Entry<String, String>> entrySet = uiCssMap.entrySet();
				StringBuilder styleBlock = new StringBuilder();
				for (Entry<String, String> entry : entrySet) {
					String cssStr = entry.getValue();
					String cssClassName = entry.getKey();
					
					// Plain text replacement, not regex, of ${tClassName} with the UI's class,
					// such as "tempui12"; style blocks that are blank after trimming are dropped.
					cssStr = cssStr.replace("${tClassName}", cssClassName);
					
					if (null != cssStr && !"".equals(cssStr.trim())) {
						styleBlock.append("<style type=\"text/css\" >").append(
								"\r\n");
						styleBlock.append(cssStr);
						styleBlock.append("\r\n").append("</style>");
					}

				}
				StringBuilder pluginBlock = new StringBuilder();
				for (String entry : pluginSet) {
					pluginBlock.append(entry).append("\r\n");
				}
				htmlStr.append("<!DOCTYPE html>")
						.append("<html>")
						.append("<head>")
						.append("<meta http-equiv=\"Content-Type\" content=\"text/html\"; charset=\"UTF-8\">");
				// Null arguments fall back to the block's page fields; title and description
				// further fall back to "".
				if (null == title) {
					title = nowBlock.getPageTitle();
					if (null == title) {
						title = "";
					}
				}

				if (null == description) {
					description = nowBlock.getPageDesc();
					if (null == description) {
						description = "";
					}
				}

				// Keywords fall back to the block's keywords, with no further default.
				if (null == keywords) {
					keywords = nowBlock.getPageKeyWords();
				}
				// Head texts are HTML-escaped, whereas UI templates, CSS and plugin markup are
				// inserted as they are.
				htmlStr.append("<title>").append(escapeHtml(title)).append("</title>");
				htmlStr.append("<meta name=\"keywords\" content=\"")
						.append(escapeHtml(keywords)).append("\">");
				htmlStr.append("<meta name=\"description\" content=\"")
						.append(escapeHtml(description)).append("\">");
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
	 * Stores a plugin's markup, which rendering inserts unchanged into the head of every page that
	 * uses a linked UI.
	 */
	@Override
	public PluginFile addPluginFile(final String name, final String pluginDomStr) {

		return this.getHibernateGenericDao().getHibernateTemplate()
				.execute(new HibernateCallback<PluginFile>() {

					@Override
					public PluginFile doInHibernate(Session session)
							throws HibernateException, SQLException {
						session.createSQLQuery("set names utf8mb4")
								.executeUpdate();
						PluginFile pf = new PluginFile();
						pf.setCreateTime(new Date());
						pf.setName(name);
						pf.setPluginDomStr(pluginDomStr);
						pf.setStatus((byte) 0);
						session.save(pf);
						return pf;
					}
				});
	}

	@Override
	public PluginFile updatePluginFile(final int id, final String name,
			final String pluginDomStr) {
		return this.getHibernateGenericDao().getHibernateTemplate()
				.execute(new HibernateCallback<PluginFile>() {

					@Override
					public PluginFile doInHibernate(Session session)
							throws HibernateException, SQLException {
						session.createSQLQuery("set names utf8mb4")
								.executeUpdate();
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
	 * Soft-deletes the plugin file. Its UI links stay as they are, but getPluginFiles skips plugin
	 * files with status -1.
	 */
	@Override
	public boolean deletePluginFile(int id) {
		PluginFile pf = getPluginFile(id);
		if (null != pf) {
			pf.setStatus((byte) -1);
			this.updateObject(pf);
			return true;
		}
		return false;
	}

	/**
	 * Id lookup with no status filter.
	 */
	@Override
	public PluginFile getPluginFile(int id) {
		return this.getObject(PluginFile.class, id);
	}

	@Override
	public ResultFilter<PluginFile> getPluginFileRF(int pageNum, int pageSize) {
		List<Object> values = new LinkedList<Object>();
		values.add((byte) 0);
		StringBuilder hql = new StringBuilder();
		hql.append("FROM PluginFile WHERE status=?");
		List<PluginFile> findBy = this.getHibernateGenericDao().findBy(
				hql.toString(), pageNum, pageSize, values.toArray());
		Long resultCount = this.getHibernateGenericDao().getResultCount(
				hql.toString(), values.toArray());
		ResultFilter<PluginFile> objects = new ResultFilter<PluginFile>(
				resultCount.intValue(), pageSize, pageNum);
		objects.setItems(findBy);
		return objects;
	}

	/**
	 * Only uiId, pluginId and creation time are set on the new link here.
	 */
	@Override
	public UiAndPluginMap addUiAndPluginMap(int uiId, int pluginId) {
		UiAndPluginMap uapm = new UiAndPluginMap();
		uapm.setCreatTime(new Date());
		uapm.setUiId(uiId);
		uapm.setPluginId(pluginId);
		this.addObject(uapm);
		return uapm;
	}

	/**
	 * Returns the plugin files of the UI's active links. A link to a plugin id with no row, or to
	 * a plugin file with status -1, is skipped.
	 */
	@Override
	public List<PluginFile> getPluginFiles(int uiId) {
		List<Object> values = new LinkedList<Object>();
		StringBuilder hql = new StringBuilder();
		hql.append("FROM UiAndPluginMap WHERE uiId =? AND status=?");
		values.add(uiId);
		values.add((byte) 0);
		// Page 1 with Integer.MAX_VALUE as the page size fetches every active link in one query.
		List<UiAndPluginMap> findBy = this.getHibernateGenericDao().findBy(
				hql.toString(), 1, Integer.MAX_VALUE, values.toArray());
		List<PluginFile> ples = new LinkedList<PluginFile>();
		for (UiAndPluginMap object : findBy) {
			PluginFile pl = this.getObject(PluginFile.class,
					object.getPluginId());
			if (null != pl && pl.getStatus() != -1) {
				ples.add(pl);
			}
		}
		return ples;
	}
	/**
	 * Reads a rendered page from memcached under a key such as "home_2_HTML_STRING". On a miss it
	 * looks up the timeline by name. If that timeline has a block, the page is rendered and
	 * cached. A missing timeline gives null, and a timeline without blocks gives "" with nothing
	 * cached.
	 */
	@Override
	public String getTimeLineFromCacahe(String timeLineName, int pageNum,String title,String description,String keywords,HttpServletRequest request) {

		String key = timeLineName + "_" + pageNum + "_" + "HTML_STRING";
		// The cached value is JSON of a PageAndTimeLine holding the HTML and the block's total
		// page count.
		PageAndTimeLine pat = (PageAndTimeLine) JSONUtils.json2Object((String) spyMemcachedService.get(key),
				PageAndTimeLine.class);
		String timelineHtmlst="";
		if (pat == null) {
			TimeLine tl=this.getTimelineByName(timeLineName);
			if (null!=tl) {
				pat = new PageAndTimeLine();
				TimeBlock nowBlock = this.getNowBlock(tl.getId());
				if (nowBlock!=null) {
					LOGGER.info("刷新模板缓存{}",new Date());
					timelineHtmlst = this.timelineHtmlstr(tl.getId(), pageNum, title, description, keywords,
							request);
					setSpyMemcache(nowBlock, timelineHtmlst, key);
				}
			}else{
				timelineHtmlst=null;
			}
			
		}else{
			// A cached page count bounds the reads. With three pages cached, a request for page 4
			// returns null even if an older page 4 entry existed.
			if (null!=pat&&pageNum>pat.getTotalPage()) {
				timelineHtmlst=null;
			}else{
				timelineHtmlst	= pat.getTimelineHtmlst();
			}
			
		}
		
		return timelineHtmlst;
	
	
	}

	/**
	 * Status is not filtered, so soft-deleted links are found too; this lets updatePluginForUi
	 * reactivate a link instead of adding a duplicate row.
	 */
	@Override
	public  UiAndPluginMap getUiAndPluginMap(int uiId, int pluginId) {
		List<Object> values = new LinkedList<Object>();
		StringBuilder hql = new StringBuilder();
		hql.append("FROM UiAndPluginMap ua WHERE ua.uiId =? AND ua.pluginId=?");
		values.add(uiId);
		values.add(pluginId);

		List<UiAndPluginMap> findBy = this.getHibernateGenericDao().findBy(
				hql.toString(), 1, Integer.MAX_VALUE, values.toArray());
		if (null!=findBy&&findBy.size()>0) {
			return findBy.get(0);

		}else{
			return null;
		}
	}

	@Override
	public void updateUiAndPluginMap(UiAndPluginMap uapm) {
		updateObject(uapm);

	}


	/**
	 * Rebuilds the cache for a timeline starting at pageNum. The first loop renders and stores
	 * pages until one comes back empty. The second loop then blanks any cached pages past that
	 * point. The timeline id must exist, because its name forms the cache keys.
	 */
	@Override
	public void refreshBlockHtmlStr(int timeLineId, int pageNum,
			String title, String description, String keywords,
			HttpServletRequest request) {
		TimeLine tl = getTimeLine(timeLineId);
		// With three pages from page 1, pages 1–3 are stored, page 4 renders empty, and the loop
		// stops with pageNum at 4.
		do {
			String key = tl.getName() + "_" + pageNum + "_" + "HTML_STRING";
			String timelineHtmlst;
			timelineHtmlst = this.timelineHtmlstr(timeLineId, pageNum, title, description, keywords,
					request);
			if (null == timelineHtmlst ||"".equals(timelineHtmlst)) {
				break;
			} else {
				// The current block is fetched again so that its page size and refresh period
				// drive the page count and expiry stored with each page.
				TimeBlock nowBlock = this.getNowBlock(timeLineId);
				setSpyMemcache(nowBlock, timelineHtmlst, key);
				pageNum++;
			}
		} while (true);

		// Continues from the first empty page. Every page still returned by the cache lookup is
		// overwritten with "" and expiry 0, until the lookup yields null or empty.
		while (true) {
			String timelineHtmlstFromCache = getTimeLineFromCacahe(tl.getName(), pageNum, title, description, keywords, request);
			if (null == timelineHtmlstFromCache ||"".equals(timelineHtmlstFromCache)) {
				break;
			}else{
				String key = tl.getName() + "_" + pageNum + "_" + "HTML_STRING";
				spyMemcachedService.set(key, 0, "");
				pageNum++;
			}
		} 
		
	}

	/**
	 * Stores rendered HTML together with the block's total page count, so reads past the last page
	 * can be refused.
	 */
	private void setSpyMemcache(TimeBlock timeBlock, String timelineHtmlst,
			String key) {
		PageAndTimeLine pat;
		pat = new PageAndTimeLine();
		int pageSize = timeBlock.getPageSize();
		
		long totalCount = getBlockAndUiMaps(timeBlock.getId());
		// The page count rounds up: 23 active links with pageSize 10 give 23 / 10 = 2, remainder
		// 3, so 3 pages. A pageSize of 0 causes an ArithmeticException.
		int residueNum=(int) (totalCount % pageSize);
		int totalPage=(int) totalCount/pageSize;
		if(residueNum!=0){
			totalPage++;
		}
		int refreshPeriod=timeBlock.getRefreshPeriod();
				
		pat.setTotalPage(totalPage);
		pat.setTimelineHtmlst(timelineHtmlst);
		String object2Json = JSONUtils.object2Json(pat);
		// The old entry is removed before the new one is set, using the same key.
		spyMemcachedService.delete(key);
		// The block's refresh period becomes the cache expiry, capped at 259200 (60*60*24*3).
		if (refreshPeriod>60*60*24*3) {
			refreshPeriod=60*60*24*3;
		}
		spyMemcachedService.set(key, refreshPeriod, object2Json);
	}
	/**
	 * Creates an active UI category stamped with the current time.
	 */
	@Override
	public BlockUiCategory addUiCategory(String name) {
		BlockUiCategory buc = new BlockUiCategory();
		buc.setCreateTime(new Date());
		buc.setName(name);
		buc.setStatus((byte) 0);
		this.addObject(buc);
		return buc;
	}

	@Override
	public boolean deleteUiCategory(int id) {
		BlockUiCategory buc = this.getUiCategory(id);
		if (null != buc) {
			buc.setStatus((byte) -1);
			updateObject(buc);
			return true;
		}
		return false;
	}

	@Override
	public BlockUiCategory getUiCategory(int id) {
		return this.getObject(BlockUiCategory.class, id);
	}

	/**
	 * Returns every active UI category: page 1 with Integer.MAX_VALUE as the page size.
	 */
	@Override
	public List<BlockUiCategory> getAllUiCategory() {
		StringBuilder hql = new StringBuilder();
		hql.append(" FROM BlockUiCategory WHERE ");
		hql.append("status=?");
		return this.getHibernateGenericDao().findBy(hql.toString(), 1,
				Integer.MAX_VALUE, (byte) 0);
	}

	@Override
	public BlockUiCategory updateUiCategory(int id, String name) {
		BlockUiCategory buc = this.getUiCategory(id);
		if (null != buc) {
			buc.setName(name);
			this.updateObject(buc);
			return buc;
		}
		return null;
	}

	/**
	 * Returns the first active timeline with this exact name, or null. With duplicate names, the
	 * first row the query returns wins.
	 */
	@Override
	public TimeLine getTimelineByName(String name) {
		StringBuilder hql = new StringBuilder();
		hql.append(" FROM TimeLine WHERE ");
		hql.append("name=? AND status=?");
		List<TimeLine> list = this.getHibernateGenericDao().findBy(hql.toString(), 1,
				Integer.MAX_VALUE, name, (byte) 0);
		if (null != list && !list.isEmpty()) {
			return list.get(0);
		}

		return null;

	}

	/**
	 * Counts a block's active UI links, which sets the page count used by the cache. The ORDER BY
	 * does not affect the count.
	 */
	@Override
	public Long getBlockAndUiMaps(int blockId) {
		List<Object> values = new LinkedList<Object>();
		StringBuilder hql = new StringBuilder();
		hql.append("FROM BlockAndUiMap WHERE status=?");
		values.add((byte) 0);
		hql.append(" AND ");
		hql.append("blockId=?");
		values.add(blockId);
		hql.append(" ORDER BY seq ASC");
		Long resultCount = this.getHibernateGenericDao().getResultCount(hql.toString(), values.toArray());
		return resultCount;
	}

	/**
	 * Makes plugId the UI's active plugin set. Listed ids are reactivated or newly linked;
	 * previously active plugins not listed are set to -1. The return value is true only when the
	 * UI had at least one active plugin file before the call.
	 */
	@Override
	public boolean updatePluginForUi(int uiId, int[] plugId) {
		boolean success = false;
		// The old active set is read before any changes, so plugins just added below are never
		// deactivated by the second loop.
		List<PluginFile> pfList = getPluginFiles(uiId);
		List<Integer> list = new ArrayList<>();
		if (null != plugId) {
			for (int i = 0; i < plugId.length; i++) {
				list.add(plugId[i]);
				UiAndPluginMap uapm = getUiAndPluginMap(uiId, plugId[i]);
				if (null != uapm) {
					uapm.setStatus((byte) 0);
					updateUiAndPluginMap(uapm);
				} else {
					addUiAndPluginMap(uiId, plugId[i]);
				}
			}
			success = true;
		}
		if (null != pfList && pfList.size() > 0) {
			for (int i = 0; i < pfList.size(); i++) {
				if (!list.contains(pfList.get(i).getId())) {
					UiAndPluginMap uapm = getUiAndPluginMap(uiId, pfList.get(i)
							.getId());
					// The link is found because pfList was built from this UI's active links.
					uapm.setStatus((byte) -1);
					updateUiAndPluginMap(uapm);
				}
			}
			success = true;
		} else {
			success = false;
		}
		return success;
	}

	/**
	 * Sets the per-link values that fill ${uiTitle}, ${uiIntroduce}, ${imgUrl} and ${url} in that
	 * link's rendered UI; returns null for missing or deleted links.
	 */
	@Override
	public BlockAndUiMap updateUIMapById(final int mapId, final String uiTitle,
			final String uiIntroduce, final String imgUrl, final String url) {
		return this.getHibernateGenericDao().getHibernateTemplate()
				.execute(new HibernateCallback<BlockAndUiMap>() {

					@Override
					public BlockAndUiMap doInHibernate(Session session)
							throws HibernateException, SQLException {
						session.createSQLQuery("set names utf8mb4")
								.executeUpdate();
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
	 * Renders a specific block by id regardless of the current time; blocks with status -1 render
	 * as an empty string.
	 */
	@Override
	public String timeBlockHtmlstr(int timeBlockId, int pageNum, String title,
			String description, String keywords, HttpServletRequest request) {
		TimeBlock nowBlock = getTimeBlockById(timeBlockId);
		return getBlockHtmlStr(nowBlock, pageNum, title, description, keywords,
				request);
	}
	
	/**
	 * Escapes the five HTML-special characters for text and attribute values; a null input returns
	 * null. For example, a<"b" becomes a&lt;&quot;b&quot;.
	 */
	private static String escapeHtml(String text) {
		if (null == text) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces all tokens in one pass by joining the regex keys into an alternation. With keys
	 * \$\{book\} and \$\{blockId\}, "x${book}y" finds "${book}" and substitutes its value. A token
	 * with no key in the map is left as written.
	 */
	private static String replaceFinal(Map<String, String> tokens, String temp) {
  		String patternString = join(tokens, "|");
  		if (patternString.endsWith("|")) {
  			patternString = patternString.substring(0, patternString.length() - 1);
  		}
  		Pattern pattern = Pattern.compile(patternString);
  		Matcher matcher = pattern.matcher(temp);
  		StringBuffer sb = new StringBuffer();
  		while (matcher.find()) {
  			String key = getKey(tokens, matcher.group());
  			// quoteReplacement stops $ and \ inside JSON or CSS values from being read as group
  			// references by appendReplacement.
  			matcher.appendReplacement(sb, Matcher.quoteReplacement(tokens.get(key) == null ? "" : tokens.get(key)));
  		}
  		matcher.appendTail(sb);
  		return sb.toString();
  	}

  	/**
  	 * Joins the keys with the separator after each one, leaving a trailing separator that
  	 * replaceFinal strips.
  	 */
  	private static String join(Map<String, String> tokens, String str) {
  		Set<String> keySet = tokens.keySet();
  		StringBuffer sb = new StringBuffer();
  		for (String s : keySet) {
  			sb.append(s + str);
  		}
  		return sb.toString();
  	}

  	/**
  	 * Maps a matched text back to its regex key by removing backslashes from each key, so
  	 * \$\{book\} compares as ${book}. An unmatched text returns "".
  	 */
  	private static String getKey(Map<String, String> tokens, String str) {
  		Set<String> keySet = tokens.keySet();
  		StringBuffer sb = new StringBuffer();
  		for (String s : keySet) {
  			if (s.replaceAll("\\\\", "").equals(str)) {
  				return s;
  			}
  		}
  		return "";
  	}

}
