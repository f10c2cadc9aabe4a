/*
 * Keeps a queue of pending search-index tasks and per-object keyword and star overrides in
 * persistent storage, and runs searches against external services. createTask and
 * updateKeyWordIndex write SearchIndex and KeyWordIndex rows. runTask and runTaskByMaxBookId read
 * queued SearchIndex rows, pass them to addIndexProject, and then delete them. For each book,
 * addIndexProject reports it and builds index maps scored from ResultPV page views, paid status,
 * recent chapters and the keyword star. On the query side, searchBackObjectId and suggest go
 * through ItemCMDSend, searchBackJsonStr fetches JSON over HTTP behind a memcached cache, and
 * getSearchResult turns that JSON into loaded books, users or articles.
 */
package com.ixletor.legion.manage.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.LogUtils;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.framework.utils.daguan.DaGuanKey;
import com.ixletor.framework.utils.daguan.DaguanAPIException;
import com.ixletor.framework.utils.daguan.recommend.service.IDaguanRecommendReportService;
import com.ixletor.framework.utils.daguan.searchapi.ItemCMDSend;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.accounts.EnumUserStatus;
import com.ixletor.legion.manage.entity.KeyWordIndex;
import com.ixletor.legion.manage.entity.SearchIndex;
import com.ixletor.legion.manage.service.ISearchService;
import com.ixletor.legion.rank.entity.ResultPV;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.writing.book.service.IChapterService;
import com.ixletor.legion.writing.book.service.impl.BookService;
import com.ixletor.legion.writing.review.entity.Article;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.annotation.Resource;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SearchService extends BaseService implements ISearchService {
	private static final Logger LOGGER = LoggerFactory.getLogger(SearchService.class);
	@Resource
	protected IAttributeService attributeService;
	@Resource
	private IObjectService objectService;
	@Resource(type = BookService.class)
	private IBookService bookService;
	@Resource
	private IUserService userService;
	@Resource
	protected ISpyMemcachedService spyMemcachedService;
	@Resource
	private IChapterService chapterService;
	@Resource
	private IDaguanRecommendReportService daguanRecommendReportService;

	private int rowSize = 1000;

	public void setRowSize(int rowSize) {
		this.rowSize = rowSize;
	}

	public int getRowSize() {
		return rowSize;
	}

	@Override
	public void createTask(int objectId, EnumObjectType objectType, Date taskTime) {
		// At most one task exists per object, because the row is keyed by
		// WingsStrUtil.getObjectIt. An existing task only has its time replaced; otherwise a new
		// task is added with the given time.
		SearchIndex si = getObject(SearchIndex.class, WingsStrUtil.getObjectIt(objectId, objectType));
		if (si != null) {
			if (si.getTime() != taskTime) {
				si.setTime(taskTime);
				updateObject(si);
			}
			return;
		}

		si = new SearchIndex();
		si.setObjectIt(WingsStrUtil.getObjectIt(objectId, objectType));
		si.setTime(taskTime);
		addObject(si);
	}

	private void addDaguanIndex() {

	}

	@Override
	public boolean updateKeyWordIndex(long id, String keyWords, UserVOOld staff, String info, int star, boolean doNow) throws LegionException,
			IOException {
		// The long id packs both the object id and its type, and WingsStrUtil unpacks both.
		// Nothing is written unless objectService finds the object and a staff member is given; in
		// either failing case the method returns false.
		int objectId = WingsStrUtil.getObjectId(id);
		byte objectType = WingsStrUtil.getObjectType(id).getValue();
		Object o = objectService.getObject(objectId, objectType);
		if (o == null || staff == null) {
			return false;
		}

		// This is an upsert: the same fields are written whether the row is new or existing, and
		// updateTime is reset to now on every call.
		KeyWordIndex bi = getObject(KeyWordIndex.class, id);
		if (bi == null) {
			bi = new KeyWordIndex();
			bi.setId(id);
			bi.setKeyWords(keyWords);
			bi.setStaffId(staff.getId());
			bi.setInfo(info);
			bi.setStar(star);
			bi.setUpdateTime(new Date());
			addObject(bi);
		} else {
			bi.setKeyWords(keyWords);
			bi.setStaffId(staff.getId());
			bi.setInfo(info);
			bi.setStar(star);
			bi.setUpdateTime(new Date());
			updateObject(bi);
		}

		// With doNow false, a SearchIndex task stamped with the current time is queued for the
		// next runTask. With doNow true, no task is queued here.
		if (!doNow) {
			createTask(WingsStrUtil.getObjectId(bi.getId()), WingsStrUtil.getObjectType(bi.getId()), new Date());
		}

		return true;
	}

	@Override
	public List<SearchIndex> listSearchIndex(int pageSize, int pageNo) {
		long currentTimeMillis = System.currentTimeMillis();
		StringBuilder hql = new StringBuilder();
		// The WHERE clause compares a number with itself, so it is always true and every row is
		// returned, paged by pageNo and pageSize.
		hql.append("FROM SearchIndex WHERE ").append(currentTimeMillis).append("=").append(currentTimeMillis);
		return getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize);
	}

	@Override
	public List<SearchIndex> listBookSearchIndexByMaxBookId(int maxBookId) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * FROM wings_manage_search_index si ");
		sql.append("WHERE ");
		// Each object_it is split as a leading part times 10000 plus a suffix. For example,
		// 1230002 has leading part 123 and suffix 2, so it matches when maxBookId is at least 123.
		sql.append("((si.object_it - (si.object_it % 10000)) / 10000)>=0 ");
		sql.append("and ((si.object_it - (si.object_it % 10000)) / 10000)<=" + maxBookId + " ");
		sql.append("and si.object_it % 10000=2 ");
		LogUtils.addLog(sql.toString());
		return super.queryListBySQL(sql.toString(), SearchIndex.class);
	}

	@Override
	public KeyWordIndex getKeyWordIndex(long id) {
		return getObject(KeyWordIndex.class, id);
	}

	@Override
	public void runTask() {
		int pageSize = 10;
		List<SearchIndex> indexlist = listSearchIndex(pageSize, 1);
		// Always reads page 1, so the loop moves on only because each processed batch is deleted;
		// a batch with nothing indexable is deleted too, since a later read cannot change that.
		while (!indexlist.isEmpty()) {
			addIndexProject(indexlist);
			deleteObjects(indexlist);

			indexlist = listSearchIndex(pageSize, 1);
		}
	}

	@Override
	public void runTaskByMaxBookId(int maxBookId) {
		List<SearchIndex> indexlist = listBookSearchIndexByMaxBookId(maxBookId);
		// Rows are deleted only when addIndexProject finds at least one book. Otherwise they stay
		// queued for a later run.
		if (!indexlist.isEmpty()) {
			LogUtils.addLog("runTaskByMaxBookId query result size:" + indexlist.size());
			boolean addSucc = addIndexProject(indexlist);
			if (addSucc) {
				deleteObjects(indexlist);
			}
		}
	}

	@Override
	public boolean addIndexProject(List<SearchIndex> indexList) {
		boolean success = false;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (SearchIndex searchIndex : indexList) {
			// Only BOOK entries are handled. Other types, and books that no longer exist, are
			// skipped and leave success unchanged.
			int objectId = searchIndex.getObjectId();
			switch (searchIndex.getEnumObjectType()) {
			case BOOK:
				Book b = bookService.getBook(objectId);
				if (b == null) {
					continue;
				}

				// Each found book is reported before its index maps are built.
				daguanRecommendReportService.reportedBookExcludeAbnormalBooks(b);

				success = true;
				getIndexMap(b, list);
				break;
			default:
				break;
			}
		}

		return success;
	}

	private void getIndexMap(Book book, List<Map<String, Object>> list) {
		User user = userService.getUser(book.getUserId());
		// A missing publish time falls back to now. Status -1 or a closed book sets the delete
		// flag, and a null name falls back to iName.
		long time = book.getPublishTime() == null ? new Date().getTime() : book.getPublishTime().getTime();
		boolean delete = book.getStatus() == -1 || !(book.isOpen()) ? true : false;
		String name = book.getName() == null ? book.getiName() : book.getName();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("objectId", book.getId());
		map.put("objectType", book.getEnumObjectType().getValue());
		map.put("userId", book.getUserId());
		if (user != null) {
			map.put("userName", user.getName());
		}
		map.put("publishTime", time);
		map.put("name", name);
		map.put("project", "WINGS");
		map.put("delete", delete);
		setKeyWordAndSortScore(map, book.getId(), EnumObjectType.BOOK, book);
		list.add(map);

		// A second map for the WINGS_BOOK project uses the book's group as objectType. Unlike the
		// first map, it stores userName even when no user was found, as null.
		map = new HashMap<String, Object>();
		map.put("objectId", book.getId());
		map.put("objectType", book.getGroup());
		map.put("userId", book.getUserId());
		map.put("userName", user != null ? user.getName() : null);
		map.put("publishTime", time);
		map.put("name", name);
		map.put("project", "WINGS_BOOK");
		map.put("delete", delete);
		setKeyWordAndSortScore(map, book.getId(), EnumObjectType.BOOK, book);
		list.add(map);

	}

	private void getIndexMap(User user, List<Map<String, Object>> list) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("objectId", user.getId());
		map.put("objectType", EnumObjectType.PEOPLE.getValue());
		map.put("userId", user.getId());
		// A user without a create time gets 0 as publishTime. The delete flag is set for DELETED
		// or LOGOFF status.
		map.put("publishTime", user.getCreateTime() == null ? 0 : user.getCreateTime().getTime());
		map.put("name", user.getName());
		map.put("project", "WINGS");
		map.put(
				"delete",
				(user.getStatus() == EnumUserStatus.DELETED.getValue())
						|| (user.getStatus() == EnumUserStatus.LOGOFF.getValue()));
		list.add(map);
	}

	private void setKeyWordAndSortScore(Map<String, Object> map, int id, EnumObjectType type, Book book) {
		// The keyword row is looked up by the same combined key that createTask uses. A missing
		// row just adds no keyWord entry and no star.
		KeyWordIndex ki = getObject(KeyWordIndex.class, WingsStrUtil.getObjectIt(id, type));
		if (ki != null) {
			map.put("keyWord", ki.getKeyWords());
		}

		double sort = getSortScore(book) + (ki == null ? 0 : ki.getStar());
		// Example: total 100 and week 10 give (4.605 + 2.303) / 2 = 3.454. A paid book adds 1, and
		// star 3 adds 3, giving 7.454. That value times 10000 rounds to 74539 and is stored as a
		// string.
		long score = Math.round(sort * 10000);
		// The key is the type's string form followed by sortScore.
		map.put(type + "sortScore", score + "");
	}

	private double getSortScore(Book book) {
		if (book == null) {
			return 0;
		}

		ResultPV pv = getResultPV(book.getId());
		double score = 0;
		if (pv != null) {
			// Each non-zero count adds its natural log. The sum is halved only when both counts
			// are non-zero, so the two logs are averaged, while a single non-zero count keeps its
			// full log. Zero counts are skipped because the log of 0 is negative infinity.
			if (pv.getTotal() != 0) {
				score += Math.log(pv.getTotal());
			}

			if (pv.getWeek() != 0) {
				score += Math.log(pv.getWeek());
			}

			if (pv.getTotal() != 0 && pv.getWeek() != 0) {
				score /= 2;
			}
		}

		// A book that is not free gets one extra point.
		if (!book.isFree()) {
			score += 1;
		}

		// bonus for a chapter published within the last three days
		if (book.getLastChapterTime() != null && ((System.currentTimeMillis() - book.getLastChapterTime().getTime()) < 259200000)) {
			score += 1;
		}

		return score;
	}

	public ResultPV getResultPV(int bookId) {
		return getObject(ResultPV.class, bookId);
	}

	@Override
	public List<Integer> searchBackObjectId(String title, EnumObjectType eot, EnumSiteType chanel, String userid, int pageSize, int pageNum) {
		String appName = daGuanAppName(eot);
		List<Integer> idList = null;
		// Page size is capped at 50 before the offset is computed. For example, pageNum 3 with
		// pageSize 80 gives pos 100 and cnt 50.
		if (pageSize > 50) {
			pageSize = 50;
		}
		try {
			// If encoding throws, the title is sent as it was given.
			title = URLEncoder.encode(title, "utf-8");
		} catch (UnsupportedEncodingException ex) {
			java.util.logging.Logger.getLogger(ItemCMDSend.class.getName()).log(Level.SEVERE, null, ex);
		}
		try {
			int pos = (pageNum - 1) * pageSize;
			int cnt = pageSize;
			String queryStr = "query=" + title + "&pos=" + pos + "&cnt=" + cnt;
			// Returns null rather than an empty list when the search call throws
			// DaguanAPIException.
			idList = ItemCMDSend.search(appName, queryStr, chanel.name(), userid);
		} catch (DaguanAPIException ex) {
			java.util.logging.Logger.getLogger(SearchService.class.getName()).log(Level.SEVERE, null, ex);
		}

		return idList;
	}

	@Override
	public List<String> suggest(String keyWords, EnumObjectType eot, EnumSiteType chanel, int pageSize) {
		String appName = daGuanAppName(eot);
		List<String> reuslt = new LinkedList<String>();
		try {
			// Empty strings fill three of the arguments. When DaguanAPIException is thrown, the
			// list built so far, usually empty, is returned.
			ArrayNode suggest = ItemCMDSend.suggest(appName, keyWords, pageSize, "", "", "", chanel.name());

			for (JsonNode jsonNode : suggest) {
				reuslt.add(jsonNode.getTextValue());
			}

		} catch (DaguanAPIException ex) {
			java.util.logging.Logger.getLogger(SearchService.class.getName()).log(Level.SEVERE, null, ex);
		}
		return reuslt;
	}

	private String daGuanAppName(EnumObjectType type) {
		String appName = null;
		// PEOPLE uses a fixed app name; every other type uses DaGuanKey.key.
		if (type.equals(EnumObjectType.PEOPLE)) {
			appName = "YOUR_DAGUAN_AUTHOR_APP_NAME";
		} else {
			appName = DaGuanKey.key;
		}
		return appName;
	}

	@Override
	public String searchBackJsonStr(String queryStr, EnumObjectType eot, int pageSize, int pageNum) {
		String baseUrl = "http://search.example/index/";
		// The path is built as project/query/type/pageSize/pageNum. For example, BOOK, " abc ", 10
		// and 2 append WINGS_BOOK/abc/0/10/2, since BOOK always uses 0 and other types use their
		// enum value.
		if (eot == EnumObjectType.BOOK) {
			baseUrl = new StringBuilder().append(baseUrl).append("WINGS_BOOK").append("/").toString();
		} else {
			baseUrl = new StringBuilder().append(baseUrl).append("WINGS").append("/").toString();
		}
		StringBuilder urlStr = new StringBuilder();
		urlStr.append(baseUrl);
		if (queryStr == null) {
			queryStr = "";
		}
		queryStr = queryStr.trim();
		urlStr.append(queryStr);
		urlStr.append("/");
		if (eot == EnumObjectType.BOOK) {
			urlStr.append("0");
		} else {
			urlStr.append(eot.getValue());
		}
		urlStr.append("/");
		urlStr.append(pageSize);
		urlStr.append("/");
		urlStr.append(pageNum);
		String key = urlStr.toString();
		String jsonparser = null;
		// The full URL, prefixed with SEARCH_KEY_PC:, serves as the cache key. A cache hit skips
		// the HTTP request entirely.
		Object jsonInOCS = spyMemcachedService.get("SEARCH_KEY_PC:" + key);
		if (jsonInOCS != null) {
			jsonparser = (String) jsonInOCS;
		} else {
			jsonparser = getJsonStr(key);
			// A response is cached with expiration argument 1200 only when StringUtil.strNotNull
			// accepts it, so failed fetches are retried on the next call.
			if (StringUtil.strNotNull(jsonparser)) {
				spyMemcachedService.set("SEARCH_KEY_PC:" + key, 1200, jsonparser);
			}
		}

		return jsonparser;
	}

	private String getJsonStr(String urlStr) {
		StringBuilder sb = new StringBuilder();
		try {

			URL url = new URL(urlStr.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 设置连接超时为10秒
			conn.setConnectTimeout(10000);
			// 设置读取的超时时间
			conn.setReadTimeout(10000);
			conn.connect();
			// 获取输入流来读取数据
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			String str;
			// Lines are appended without separators, so the line breaks from the response are
			// dropped.
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
			br.close();
			conn.disconnect();
		} catch (MalformedURLException e) {
			LOGGER.error("", e);
		} catch (UnsupportedEncodingException e) {
			LOGGER.error("", e);
		} catch (IOException e) {
			LOGGER.error("", e);
		}
		// Any I/O failure is logged, and whatever was read so far is returned, possibly an empty
		// string.
		return sb.toString();
	}

	@Override
	public Map<String, Object> getSearchResult(EnumObjectType enumObjectType, String jsonStr, UserVOOld user) throws JsonProcessingException,
			IOException {
		Map<String, Object> map = new HashMap<String, Object>();
		ObjectMapper objectMapper = new ObjectMapper();
		// The JSON must contain an indexs array and an indexTotal field. Null is returned when the
		// array is empty.
		com.fasterxml.jackson.databind.JsonNode indexs = objectMapper.readTree(jsonStr);
		com.fasterxml.jackson.databind.JsonNode index = indexs.get("indexs");
		if (index.size() < 1) {
			return null;
		}
		switch (enumObjectType) {
		case BOOK:
			List<Book> books = new ArrayList<Book>();
			for (com.fasterxml.jackson.databind.JsonNode obj : index) {
				// In the BOOK branch, objectType is not checked. Only books that load, have a
				// status other than -1 and are open are kept, each with its last chapter taken
				// from cache.
				int indexId = obj.get("objectId").asInt();
				Book book = objectService.getWholeBook(indexId, null, true);
				if (book != null) {
					book.setLastChapter(chapterService.getLastChapterFromCache(book.getId()));
					if (-1 != book.getStatus() && book.isOpen()) {
						books.add(book);
					}
				}
			}
			map.put("books", books);
			break;
		case PEOPLE:
			List<UserVOOld> uservos = new ArrayList<UserVOOld>();
			for (com.fasterxml.jackson.databind.JsonNode obj : index) {
				int indexId = obj.get("objectId").asInt();
				byte objType = (byte) obj.get("objectType").asInt();
				// PEOPLE and ARTICLE entries are kept only when their objectType matches the
				// requested type.
				if (EnumObjectType.PEOPLE.getValue() == objType) {
					UserVOOld people = objectService.getWholeUserVO(indexId);
					uservos.add(people);
				}
			}
			map.put("uservos", uservos);
			break;
		case ARTICLE:
			List<Article> articles = new ArrayList<Article>();
			for (com.fasterxml.jackson.databind.JsonNode obj : index) {
				int indexId = obj.get("objectId").asInt();
				byte objType = (byte) obj.get("objectType").asInt();
				if (EnumObjectType.ARTICLE.getValue() == objType) {
					Article article = objectService.getWholeArticle(indexId, null, true);
					// Viewer-specific attributes are set only when a user is given.
					if (user != null) {
						objectService.setWritingVOAttribute(article, user);
					}
					articles.add(article);
				}
			}
			map.put("articles", articles);
			break;
		default:
			break;
		}
		// indexTotal is added for every type, including types with no branch above, which get only
		// this entry.
		int indexTotal = indexs.get("indexTotal").asInt();
		map.put("indexTotal", indexTotal);
		return map;
	}

}
