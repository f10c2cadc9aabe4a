/*
 * Builds recommendation feed data for live info-flow channels and serves it back out of memcached.
 * setSpreadDataCache loads the active top rows for a channel's site type and lays each top's
 * non-empty fields over its WeiXinRecommend. It turns book items into RecommendDTOs through
 * getCacheData, shuffles them within each weight level, and hands them to dealDataOfProrate. That
 * method cuts pages by the channel's proportion string and writes either numbered page keys or one
 * key per day. The read methods resolve a WeiXinSortSource by channel key and deserialize the JSON
 * stored under those keys, so they return data only after a build. The exception is
 * getSpreadFeedFromCache(String), which starts a build on a miss. A separate path caches one
 * LEVEL_FIRST item per page, and getSpreadData pages database rows into SpreadDTOs with URLs and
 * clears their update flags.
 */
package com.ixletor.legion.live.support.service;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.commons.web.PropertyConfigs;
import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.hibernate.LogicalExpression;
import com.ixletor.framework.hibernate.LogicalType;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtils;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.weixin.EnumLiveActionType;
import com.ixletor.legion.enums.weixin.EnumLiveLayoutType;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.enums.writing.EnumRecommendWeight;
import com.ixletor.legion.live.support.dto.RatioDTO;
import com.ixletor.legion.live.support.dto.RecommendDTO;
import com.ixletor.legion.manage.entity.Dictionary;
import com.ixletor.legion.manage.service.impl.DictionaryService;
import com.ixletor.legion.material.entity.MaterialImage;
import com.ixletor.legion.material.service.MaterialImageService;
import com.ixletor.legion.search.service.OpenSearchService;
import com.ixletor.legion.shorte.entity.Shorte;
import com.ixletor.legion.shorte.service.IShortService;
import com.ixletor.legion.spread.web.vo.SpreadDTO;
import com.ixletor.legion.spread.web.vo.SpreadResult;
import com.ixletor.legion.tasks.writing.fetch.core.FetchHttpClient;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.entity.WeiXinRecommendTop;
import com.ixletor.legion.weixin.entity.WeiXinSortSource;
import com.ixletor.legion.weixin.enums.EnumMultiIcon;
import com.ixletor.legion.weixin.enums.MultiIconEnum;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class RecommendSpreadService extends BaseService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(RecommendSpreadService.class);
	
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	
	@Resource
	private IBookService bookService;
	
	@Resource
	private IShortService shorteService;
	
	@Resource
	private IUserService userService;
	
	@Resource
	private DictionaryService dictionaryService;
	
	@Resource
	private IAttributeService attributeService;
	
	@Resource
	private OpenSearchService openSearchService;
	
	@Resource
	private PropertyConfigs propertyConfigs;
	
	@Resource
	private MaterialImageService materialImageService;
	
	private static final boolean DEBUG = false;
	
	/**
	 * 缓存过期时间（秒） 1天
	 */
	private static final int CACHE_PERIOD = 86400;
	
	/**
	 * Shared generator used only to pick a different page when a refresh is requested.
	 */
	private static final Random RANDOM = new Random();
	
	// 信息流-推荐总页数：KEY前缀
	private static final String KEY_TOTAL_PAGE = "LIVE_RECOMMEND_SPREAD_TOTAL_PAGE_";
	
	// 信息流-推荐分页：KEY前缀
	private static final String KEY_PAGE = "LIVE_RECOMMEND_SPREAD_PAGE_";
	
	// 信息流-推荐按日期：KEY前缀
	private static final String KEY_FEED = "LIVE_RECOMMEND_SPREAD_FEED_";
	
	// 信息流-按天组建页面：KEY 前缀
	private static final String KEY_FEED_DAY = "LIVE_RECOMMEND_SPREAD_FEED_DAY_";
	
	// 信息流-快码精选：KEY前缀
	private static final String KEY_COLLECT = "LIVE_RECOMMEND_SPREAD_COLLECT_";
	
	// 信息流-快码精选-总页数：KEY前缀
	private static final String KEY_COLLECT_TOTAL = "LIVE_RECOMMEND_SPREAD_COLLECT_TOTAL";
	
	/**
	 * 根据渠道，获取信息流数据(按日期)
	 * 
	 * @param channel 渠道
	 * @return
	 */
	public Map<String, Object> getSpreadFeedFromCache(String channel) {
		// The feed key is found only when this string equals the day string written by
		// dealDataOfProrate through DateUtils.getNextDay for the same sort source id.
		String day = DateUtils.formatSimple2(new Date());
		Map<String, Object> map = new HashMap<String, Object>();
		List<RecommendDTO> liveList = new ArrayList<RecommendDTO>();
		WeiXinSortSource wxss = getObjectByProperty(WeiXinSortSource.class, "channelKey", channel);
		// 存在推荐并且分站类型不为空
		if (null != wxss && null != wxss.getSiteType()) {
			int wxssId = wxss.getId();
			String key = KEY_FEED + wxssId + "_" + day;
			// 如果不存在，则更新缓存
			if (null == spyMemcachedService.get(key)) {
				// On a miss this rebuilds the day feed for the fixed channel key
				// "KUAIMA_LIVE_DAY_WEIGHT" with a page size of 10, not for the requested channel.
				// The rebuilt keys carry that source's id, so the next lookup finds data only when
				// the requested channel resolves to the same sort source id.
				setSpreadDataCache("KUAIMA_LIVE_DAY_WEIGHT", 10);
			}
			// 如果缓存中存在数据
			if (null != spyMemcachedService.get(key)) {
				toDtoList(liveList, (String)spyMemcachedService.get(key));
			}
		}
		// A day feed is a single page, so page and totalPage are always reported as 1 whatever the
		// list holds.
		map.put("page", 1);
		map.put("totalPage", 1);
		map.put("liveList", liveList);
		return map;
	}
	
	/**
	 * 根据渠道，获取最新信息流日期列表
	 * 
	 * @param channel 渠道
	 * @return
	 */
	public List<String> getSpreadFeedDayFromCache(String channel) {
		// Returns null, not an empty list, when the channel has no sort source, has no site type,
		// or the day-list key is absent, so callers must check for null.
		List<String> list = null;
		WeiXinSortSource wxss = getObjectByProperty(WeiXinSortSource.class, "channelKey", channel);
		// 存在推荐并且分站类型不为空
		if (null != wxss && null != wxss.getSiteType()) {
			int wxssId = wxss.getId();
			String key = KEY_FEED_DAY + wxssId;
			if (null != spyMemcachedService.get(key)) {
				String dayJson = (String)spyMemcachedService.get(key);
				// The stored JSON is the list of day strings written by dealDataOfProrate, one per
				// built page, starting from the build day.
				list = (List<String>)JSONUtils.json2Collections(dayJson, List.class, String.class);
			}
		}
		return list;
	}
	
	/**
	 * 根据渠道和日期，获取信息流(按日期)
	 * 
	 * @param channel 渠道
	 * @param day 日期
	 * @return
	 */
	public Map<String, Object> getSpreadFeedFromCache(String channel, String day) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<RecommendDTO> liveList = new ArrayList<RecommendDTO>();
		WeiXinSortSource wxss = getObjectByProperty(WeiXinSortSource.class, "channelKey", channel);
		// 存在推荐并且分站类型不为空
		if (null != wxss && null != wxss.getSiteType()) {
			int wxssId = wxss.getId();
			// Unlike the one-argument overload, a miss here does not trigger a rebuild; the caller
			// gets an empty liveList.
			String key = KEY_FEED + wxssId + "_" + day;
			if (null != spyMemcachedService.get(key)) {
				toDtoList(liveList, (String)spyMemcachedService.get(key));
			}
		}
		map.put("page", 1);
		map.put("totalPage", 1);
		map.put("liveList", liveList);
		return map;
	}
	
	/**
	 * 根据渠道，获取信息流数据(按推荐比例)
	 * 
	 * @param channel 渠道
	 * @param page 页码
	 * @param refresh 是否刷新
	 * @return
	 */
	public Map<String, Object> getSpreadDataFromCache(String channel, int page,
			                                          boolean refresh) {
		Map<String, Object> map = new HashMap<String, Object>();
		// 初始化缓存页面数据
		getLivePageFromCache(map, channel, page, refresh);
		return map;
	}
	
	/**
	 * 判断需要刷新信息流数据(按日期)
	 * @param channel 渠道
	 * @return
	 */
	public boolean needRefresh(String channel) {
		WeiXinSortSource wxss = getObjectByProperty(WeiXinSortSource.class, "channelKey", channel);
		// 存在推荐并且分站类型不为空
		if (null != wxss && null != wxss.getSiteType()) {
			int wxssId = wxss.getId();
			// An offset of 0 gives today's string, which is compared with the last day the day
			// feed was built for.
			String today = DateUtils.getNextDay(new Date(), 0);
			String lastKey = KEY_FEED_DAY + wxssId + "_LAST";
			LOGGER.info("need:key={} today={}", lastKey, today);
			if (null != spyMemcachedService.get(lastKey)) {
				String day = (String)spyMemcachedService.get(lastKey);
				LOGGER.info("need:day={} today={}", day, today);
				// Returns true only when the cached last feed day is today, meaning the built run
				// of daily pages has reached its final day. A missing key is logged and yields
				// false.
				if (null != day && null != today && today.equals(day)) {
					return true;
				}
			} else {
				LOGGER.info("need:cache error. today={}", today);
			}
		}
		return false;
	}
	
	/**
	 * Rebuilds the cached feed for one channel, with size as the page size. Nothing is written
	 * when the channel has no sort source or site type. At most 10000 top rows from the first
	 * result page are considered.
	 */
	public void setSpreadDataCache(String channel, int size) {
		List<RecommendDTO> liveList = new ArrayList<RecommendDTO>();
		List<RecommendDTO> firstList = new ArrayList<RecommendDTO>();
		List<RecommendDTO> secondList = new ArrayList<RecommendDTO>();
		List<RecommendDTO> thirdList = new ArrayList<RecommendDTO>();
		// 渠道类别判断
		WeiXinSortSource wxss = getObjectByProperty(WeiXinSortSource.class, "channelKey", channel);
		// 存在推荐并且分站类型不为空
		if (null != wxss && null != wxss.getSiteType()) {
			// 获取角标数据
			Map<Integer, Dictionary> cornermarkMap = dictionaryService.listMapByKey("app.live.infoflow.cornermark");
			// 如果按分站类型获取有效的直播列表
			List<WeiXinRecommendTop> topList = getLiveListByType(wxss.getSiteType(), 1, 10000);
			if (null != topList && topList.size() > 0) {
				for (WeiXinRecommendTop top : topList) {
					WeiXinRecommend wxr = getObject(WeiXinRecommend.class, top.getResId());
					// Rows whose recommend is missing, has status -1, or has no weight are
					// skipped, because the weight decides which level bucket the item joins.
					if (null != wxr && -1 != wxr.getStatus() && null != wxr.getEnumWeight()) {
						wxr.setLiveId(top.getId());
						// Non-empty values on the top override the recommend's own. Empty strings,
						// a non-positive layout type and a non-positive corner mark leave the
						// recommend's values in place.
						if (null != top.getTitle() && !"".equals(top.getTitle())) {
							wxr.setName(top.getTitle());
						}
						if (null != top.getIntro() && !"".equals(top.getIntro())) {
							wxr.setIntro(top.getIntro());
						}
						if (top.getLayoutType() > 0) {
							wxr.setLayoutType(top.getLayoutType());
						}
						if (null != top.getImg() && !"".equals(top.getImg())) {
							wxr.setTopImages(top.getImg());
						}
						if (null != top.getImg2() && !"".equals(top.getImg2())) {
							wxr.setTopImages2(top.getImg2());
						}
						if (null != top.getImg3() && !"".equals(top.getImg3())) {
							wxr.setTopImages3(top.getImg3());
						}
						if (null != top.getTags() && !"".equals(top.getTags())) {
							wxr.setTags(top.getTags());
						}
						if (top.getCornerMark() > 0) {
							wxr.setCornerMark(top.getCornerMark());
						}
						// Source is always set, and a null source becomes an empty string so the
						// DTO never carries null here.
						wxr.setSource(null != top.getSource() ? top.getSource() : "");
						// getCacheData returns null for non-book items and for unpublished books
						// or shorts, and those are dropped.
						RecommendDTO dto = getCacheData(wxr, cornermarkMap);
						if (null == dto)
							continue;
						liveList.add(dto);
						// Weights other than the three levels are not placed in any bucket and
						// never reach a page.
						switch (wxr.getEnumWeight()) {
						case LEVEL_FIRST:
							firstList.add(dto);
							break;
						case LEVEL_SECOND:
							secondList.add(dto);
							break;
						case LEVEL_THIRD:
							thirdList.add(dto);
							break;
						default:
							break;
						}
					}
				}
			}
			// 按一定权重分批处理数据
			// 对各级数据进行随机排序
			disorder(firstList);
			// Each level is shuffled on its own, so every rebuild orders items differently within
			// a level. dealDataOfProrate still takes the levels in enum order.
			disorder(secondList);
			disorder(thirdList);
			// 按推荐比例处理缓存数据
			dealDataOfProrate(wxss, firstList, secondList, thirdList, size);
		}
	}
	
	/**
	 * 获取快码精选数据
	 * @param webSite 网站地址
	 * @param page 页码
	 * @return
	 */
	public Map<String, Object> getKmSpreadDataFromCache(String webSite, int page) {
		// The map stays empty, with no recommendPage key, when the total-page key is absent.
		Map<String, Object> map = new HashMap<String, Object>();
		RecommendDTO dto = null;
		// 从缓存中读取快码精选的数据
		if (null != spyMemcachedService.get(KEY_COLLECT_TOTAL)) {
			// The total is the number of cached single-item pages written by
			// setSpreadDataCacheOfKm.
			int total = (Integer)spyMemcachedService.get(KEY_COLLECT_TOTAL);
			// 如果存在资源
			if (total > 0) {
				// 如果页码超出总页数，则从第一页开始
				if (page > total) {
					// Pages past the end wrap to 1: with total 3, a request for page 5 reads page
					// 1. A page of 0 or below is not adjusted, so its key is not found and
					// recommend is null.
					page = 1;
				}
				// 分页key
				String pageKey = KEY_COLLECT + page;
				if (null != spyMemcachedService.get(pageKey)) {
					String jsonString = (String)spyMemcachedService.get(pageKey);
					dto = (RecommendDTO)JSONUtils.json2Object(jsonString, RecommendDTO.class);
					if (null != dto) {
						// The URL is built from the caller's host and the recommend id, always
						// ending in "?".
						dto.setUrl("http://" + webSite + "/km/paper/" + dto.getResourceId() + "?");
					}
				}
				
			}
			map.put("recommendPage", page);
			map.put("recommend", dto);
		}
		return map;
	}
	
	/**
	 * 设置信息流缓存数据(快码精选)
	 */
	public void setSpreadDataCacheOfKm() {
		// 获取角标数据
		Map<Integer, Dictionary> cornermarkMap = dictionaryService.listMapByKey("app.live.infoflow.cornermark");
		// 按分站类型获取有效的直播列表
		List<WeiXinRecommendTop> topList = getLiveListByType(EnumRecommendSiteType.KUAI_MA, 1, 10000);
		if (null != topList && topList.size() > 0) {
			// Counts cached items and numbers pages from 1. It advances only when a DTO is
			// actually written, so the page keys stay contiguous even when rows are skipped.
			int counter = 0;
			for (WeiXinRecommendTop top : topList) {
				WeiXinRecommend wxr = getObject(WeiXinRecommend.class, top.getResId());
				// Only LEVEL_FIRST recommends that are not status -1 enter this single-item page
				// list.
				if (null != wxr && -1 != wxr.getStatus() && null != wxr.getEnumWeight() && EnumRecommendWeight.LEVEL_FIRST == wxr.getEnumWeight()) {
					wxr.setLiveId(top.getId());
					if (null != top.getTitle() && !"".equals(top.getTitle())) {
						wxr.setName(top.getTitle());
					}
					if (null != top.getIntro() && !"".equals(top.getIntro())) {
						wxr.setIntro(top.getIntro());
					}
					if (top.getLayoutType() > 0) {
						wxr.setLayoutType(top.getLayoutType());
					}
					if (null != top.getImg() && !"".equals(top.getImg())) {
						wxr.setTopImages(top.getImg());
					}
					if (null != top.getImg2() && !"".equals(top.getImg2())) {
						wxr.setTopImages2(top.getImg2());
					}
					if (null != top.getImg3() && !"".equals(top.getImg3())) {
						wxr.setTopImages3(top.getImg3());
					}
					if (null != top.getTags() && !"".equals(top.getTags())) {
						wxr.setTags(top.getTags());
					}
					if (top.getCornerMark() > 0) {
						wxr.setCornerMark(top.getCornerMark());
					}
					wxr.setSource(null != top.getSource() ? top.getSource() : "");
					RecommendDTO dto = getCacheData(wxr, cornermarkMap);
					// 数据为空脏数据，继续处理
					if (null == dto) {
						continue;
					}
					String pageKey = KEY_COLLECT + (counter + 1);
					// 处理完单页数据，开始添加分页缓存
					String json= JSONUtils.object2Json(dto);
					// Each page key holds exactly one DTO serialized as JSON. Example: three valid
					// items give keys ending 1, 2 and 3.
					spyMemcachedService.set(pageKey, CACHE_PERIOD, json);
					counter++;
				}
			}
			// 更新分页数据
			if (counter > 0) {
				// The total is written only when at least one page was built. With no valid items,
				// the previous total and pages stay in place.
				spyMemcachedService.set(KEY_COLLECT_TOTAL, CACHE_PERIOD, counter);
			}
		}
	}
	
	/**
	 * 搜索快码精选数据
	 * @param words 关键字
	 * @param page 页码
	 * @param pageSize 分页大小
	 * @param webSite 网站地址
	 * @return
	 */
	public List<RecommendDTO> searchKmLive(String words, int page, int pageSize, String webSite) {
		List<RecommendDTO> list = new ArrayList<RecommendDTO>();
		// 获取角标数据
		Map<Integer, Dictionary> cornermarkMap = dictionaryService.listMapByKey("app.live.infoflow.cornermark");
		// 搜索快码精选数据
		List<Integer> idList = openSearchService.searchKmLive(words, page, pageSize);
		if (null != idList && idList.size() > 0) {
			for (int liveId : idList) {
				WeiXinRecommendTop top = getObject(WeiXinRecommendTop.class, liveId);
				// Tops that are missing or have status -1 are skipped before their recommend is
				// loaded.
				if (null == top || -1 == top.getStatus()) {
					continue;
				}
				WeiXinRecommend wxr = getObject(WeiXinRecommend.class, top.getResId());
				// Unlike the feed build, no weight is required here, so items of any level, or
				// with no level, can be returned.
				if (null != wxr && -1 != wxr.getStatus()) {
					wxr.setLiveId(top.getId());
					if (null != top.getTitle() && !"".equals(top.getTitle())) {
						wxr.setName(top.getTitle());
					}
					if (null != top.getIntro() && !"".equals(top.getIntro())) {
						wxr.setIntro(top.getIntro());
					}
					if (top.getLayoutType() > 0) {
						wxr.setLayoutType(top.getLayoutType());
					}
					if (null != top.getImg() && !"".equals(top.getImg())) {
						wxr.setTopImages(top.getImg());
					}
					if (null != top.getImg2() && !"".equals(top.getImg2())) {
						wxr.setTopImages2(top.getImg2());
					}
					if (null != top.getImg3() && !"".equals(top.getImg3())) {
						wxr.setTopImages3(top.getImg3());
					}
					if (null != top.getTags() && !"".equals(top.getTags())) {
						wxr.setTags(top.getTags());
					}
					if (top.getCornerMark() > 0) {
						wxr.setCornerMark(top.getCornerMark());
					}
					wxr.setSource(null != top.getSource() ? top.getSource() : "");
					RecommendDTO dto = getCacheData(wxr, cornermarkMap);
					if (null != dto) {
						// The URL has the same form as the one in getKmSpreadDataFromCache, so
						// search hits and cached picks link alike.
						dto.setUrl("http://" + webSite + "/km/paper/" + dto.getResourceId() + "?");
						list.add(dto);
					} 
				}
			}
		}
		return list;
	}
	
	/** 
	 * 获取Spread 数据
	 * 
	 * @param result
	 * @param siteType
	 * @param updateTime
	 * @param pageNo
	 * @param pageSize
	 * @param beta
	 */
	public void getSpreadData(SpreadResult result, EnumRecommendSiteType siteType, long updateTime, int pageNo, int pageSize,
			boolean beta) {
		// 分页总记录数
		int totalCount = 0;
		// 分页总页数
		int pageCount = 0;
		// 推送列表
		List<SpreadDTO> dtoList = new ArrayList<SpreadDTO>();
		// 已推送列表（存在更新的）
		List<SpreadDTO> updateList = new ArrayList<SpreadDTO>();
		// 获取推荐数据分页数据
		ResultFilter<WeiXinRecommendTop> rf = getSpreadRecommendData(siteType, updateTime, pageNo, pageSize);
		// 存在相关数据
		if (null != rf && null != rf.getItems() && rf.getItems().size() > 0) {
			// totalCount and pageCount are taken from the query result and stay 0 when it has no
			// items.
			List<WeiXinRecommendTop> list = rf.getItems();
			totalCount = rf.getTotalCount();
			pageCount = rf.getPageCount();
			for (WeiXinRecommendTop top : list) {
				SpreadDTO dto = getSpreadDto(top);
				if (null != dto) {
					// 状态判断：0：开启；-1：下架；
					if (top.isOpen()) {
						dto.setStatus((byte)0);
					} else {
						dto.setStatus((byte)-1);
					}
					// 更新判断：是否为更新信息
					dto.setUpdate(top.isUpdate());
					// 如果标识为已更新，加入更新列表，待修改其更新状态
					if (top.isUpdate()) {
						updateList.add(dto);
					}
					dtoList.add(dto);
				}
			}
		}
		try {
			// Beta requests leave update flags set, so the same items are reported as updates
			// again on the next non-beta call.
			if (!beta && null != updateList && updateList.size() > 0) {
				for (SpreadDTO dto : updateList) {
					if (null != dto) {
						LOGGER.info("[Spread]修改Top更新状态:top.id={}", dto.getId());
						// Each clear loads and updates its top separately. An exception stops the
						// remaining clears but is only logged, and the result is still filled
						// below.
						updateTopStatus(dto.getId());
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		// The result always carries all five keys, even when the list is empty.
		result.put("list", dtoList);
		result.put("pageNo", pageNo);
		result.put("pageSize", pageSize);
		result.put("totalCount", totalCount);
		result.put("pageCount", pageCount);
	}
	
	/**
	 * 修改Top更新状态
	 * @param id
	 */
	private void updateTopStatus(int id) {
		// An id with no row is ignored.
		WeiXinRecommendTop top = getObject(WeiXinRecommendTop.class, id);
		if (null != top) {
			top.setUpdate(false);
			updateObject(top);
		}
	}
	
	/**
	 * 获取spreadDto
	 * @param top
	 * @return
	 */
	private SpreadDTO getSpreadDto(WeiXinRecommendTop top) {
		SpreadDTO dto = null;
		// 获取推荐对象
		WeiXinRecommend wxr = getObject(WeiXinRecommend.class, top.getResId());
		// 推荐对象有效并且存在
		if (null != wxr && 0 == wxr.getStatus()) {
			wxr.setLiveId(top.getId());
			if (null != top.getTitle() && !"".equals(top.getTitle())) {
				wxr.setName(top.getTitle());
			}
			if (null != top.getIntro() && !"".equals(top.getIntro())) {
				wxr.setIntro(top.getIntro());
			}
			if (top.getLayoutType() > 0) {
				wxr.setLayoutType(top.getLayoutType());
			}
			// Icon values above 3 are used as material image ids whose URL replaces the image.
			// Otherwise the top's own non-empty image field is used. A missing material image
			// leaves the recommend's image unchanged.
			if (top.getIcon() > 3) {
				MaterialImage mi = materialImageService.getById(top.getIcon());
				if (null != mi) {
					wxr.setTopImages(mi.getImgUrl());
				}
			} else {
				if (null != top.getImg() && !"".equals(top.getImg())) {
					wxr.setTopImages(top.getImg());
				}
			}
			if (top.getIcon2() > 3) {
				MaterialImage mi = materialImageService.getById(top.getIcon2());
				if (null != mi) {
					wxr.setTopImages2(mi.getImgUrl());
				}
			} else {
				if (null != top.getImg2() && !"".equals(top.getImg2())) {
					wxr.setTopImages2(top.getImg2());
				}
			}
			if (top.getIcon3() > 3) {
				MaterialImage mi = materialImageService.getById(top.getIcon3());
				if (null != mi) {
					wxr.setTopImages3(mi.getImgUrl());
				}
			} else {
				if (null != top.getImg3() && !"".equals(top.getImg3())) {
					wxr.setTopImages3(top.getImg3());
				}
			}
			if (null != top.getTags() && !"".equals(top.getTags())) {
				wxr.setTags(top.getTags());
			}
			if (top.getCornerMark() > 0) {
				wxr.setCornerMark(top.getCornerMark());
			}
			wxr.setSource(null != top.getSource() ? top.getSource() : "");
			// getSpreadCacheData returns null for non-book items or an unpublished book or short,
			// and the caller then drops the row.
			dto = getSpreadCacheData(wxr);
		}
		return dto;
	}
	
	/**
	 * description:获取推荐数据分页数据
	 * @param siteType
	 * @param updateTime
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public ResultFilter<WeiXinRecommendTop> getSpreadRecommendData(EnumRecommendSiteType siteType,
			long updateTime, int pageNo, int pageSize) {
		// 根据分站类型获取有效的推荐的对象，并按发布时间排序
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		// All three conditions must match: site value, status 0 and published.
		propertyMap.put("site", siteType.getValue());
		propertyMap.put("status", (byte)0);
		propertyMap.put("publish", true);  // 上架
		// 条件一：根据site、status、publish条件查询
		Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap, CompareType.Equal);
		// 条件二：已更新，或发布时间不早于updateTime
		CompareExpression ce = new CompareExpression("update", true, CompareType.Equal);
		// 未指定更新时间时使用默认起始时间
		if (updateTime <= 0) {
			// A non-positive updateTime is replaced by a fixed epoch-millisecond start, so the
			// date condition still applies.
			updateTime = 1483200000000L;
		}
		CompareExpression ce2 = new CompareExpression("publishTime", new Date(updateTime), CompareType.Ge);
		// The OR lets rows flagged as updated come back even when published before updateTime,
		// which is how getSpreadData reports changes to old items.
		expressions.add(new LogicalExpression(ce, ce2, LogicalType.Or));
		
		// Results are paged by pageNo and pageSize and ordered on publishTime.
		return this.getObjects(WeiXinRecommendTop.class, expressions, pageSize, pageNo, true, "publishTime");
	}
	
	/**
	 * 移动图片
	 * @param id topId或者recommendId
	 * @param isTop true:top列表的图片处理，false:recommend列表的图片处理
	 */
	public void moveImages(int id, boolean isTop) {
		String images = null;
		if (isTop) { // 处理Top列表图片
			WeiXinRecommendTop wxrt = this.getObject(WeiXinRecommendTop.class, id);
			if (wxrt.getIcon() > 0 && wxrt.getIcon() <= 3) {
				images = wxrt.getImages(wxrt.getIcon(), EnumMultiIcon.ONE);
			}
			if (wxrt.getIcon2() > 0 && wxrt.getIcon2() <= 3) {
				images = wxrt.getImages(wxrt.getIcon2(), EnumMultiIcon.TWO);
			}
			if (wxrt.getIcon3() > 0 && wxrt.getIcon3() <= 3) {
				images = wxrt.getImages(wxrt.getIcon3(), EnumMultiIcon.THREE);
			}

		} else {  // 处理Recomment列表图片
			WeiXinRecommend wxr = this.getObject(WeiXinRecommend.class, id);
			// 检查图标对应的封面图片
			if (wxr.getIcon() <= 3) {
				images = wxr.getImages(wxr.getIcon());
				boolean ret = FetchHttpClient.checkCover(images);
				if (ret) {
					
				}
			}
			if (wxr.getIcon2() <= 3) {
				images = wxr.getImages(wxr.getIcon2());
				boolean ret = FetchHttpClient.checkCover(images);
				if (ret) {
					
				}
			}
			if (wxr.getIcon3() <= 3) {
				images = wxr.getImages(wxr.getIcon3());
				boolean ret = FetchHttpClient.checkCover(images);
				if (ret) {
					
				}
			}
		}
	}
	
	/**
	 * 从缓存中获取页面资源
	 * @param pageMap 页面Map
	 * @param channel 渠道
	 * @param page 页码
	 * @param refresh 是否刷新页面数据
	 */
	private void getLivePageFromCache(Map<String, Object> pageMap, String channel, int page, boolean refresh) {
		// Unlike the other readers, this one does not require a site type on the sort source.
		List<RecommendDTO> liveList = new ArrayList<RecommendDTO>();
		int totalPage = 0;
		WeiXinSortSource wxss = getObjectByProperty(WeiXinSortSource.class, "channelKey", channel);
		// 存在推荐
		if (null != wxss) {
			int wxssId = wxss.getId();
			if (null != spyMemcachedService.get(KEY_TOTAL_PAGE + wxssId)) {
				// The total-page key is written only by dealDataOfProrate for the
				// "KUAIMA_LIVE_WEIGHT" channel. Other channels read 0 and get an empty page.
				totalPage = (Integer)spyMemcachedService.get(KEY_TOTAL_PAGE + wxssId);
			}
			if (totalPage > 0) {
				// 是否强制刷新，如果是，则随机抽取与当前页不同的页数
				if (refresh && totalPage > 1) {
					int newPage = page;
					do {
						newPage = RANDOM.nextInt(totalPage) + 1;
					} while(newPage == page);
					page = newPage;
				}
				// 如果页码超出总页数，则从第一页开始
				if (page <= 0 || page > totalPage) {
					// This runs after the refresh step, so an out-of-range page without refresh
					// becomes 1.
					page = 1;
				}
				String key = KEY_PAGE + wxssId + "_" + page;
				if (null != spyMemcachedService.get(key)) {
					toDtoList(liveList, (String)spyMemcachedService.get(key));
				}
			}
		}
		// The adjusted page is returned so the caller can send it back on the next request.
		pageMap.put("page", page);
		pageMap.put("totalPage", totalPage);
		pageMap.put("liveList", liveList);
	}
	
	/**
	 * 按配比例处理缓存数据
	 * @param wxss 渠道标识对象
	 * @param firstList 第一级推荐列表
	 * @param secondList 第二级推荐列表
	 * @param thirdList 第三级推荐列表
	 * @param pageSize 分页大小
	 */
	private void dealDataOfProrate(WeiXinSortSource wxss,
			List<RecommendDTO> firstList, List<RecommendDTO> secondList,
			List<RecommendDTO> thirdList, int pageSize) {
		// Works in place on per-level copies of the shuffled lists: items are taken from the head
		// and removed, so each item lands on at most one regular page.
		int wxssId = wxss.getId();
		String channel = wxss.getChannelKey();
		// 处理数据
		String[] pros = wxss.getProportion().split("-");
		// 推荐比例列表
		List<Integer> ratioList = new ArrayList<Integer>();
		// The proportion is split on "-" and only odd positions are parsed as ratios. Example:
		// "1-3-2-2-3-1" gives [3, 2, 1]. At least three such values are needed, since indexes 0 to
		// 2 are read below, and each must parse as an int.
		for (int i = 0; i < pros.length; i++) {
			// 推荐比例数据位于下标为奇数的位置
			if (i % 2 == 1) {
				ratioList.add(Integer.parseInt(pros[i]));
			}
		}
		// 各级推荐等级数据集
		EnumRecommendWeight[] types = EnumRecommendWeight.values();
		// 推荐比例列表
		List<RatioDTO> dataList = new ArrayList<RatioDTO>();
		// 各级推荐等级循环初始化（各级推荐等级归类于推荐比例集）
		for (EnumRecommendWeight type : types) {
			// Iterating the enum fixes the dataList order, so ratios map to LEVEL_FIRST,
			// LEVEL_SECOND and LEVEL_THIRD in that order, and pages take levels in that order.
			switch (type) {
			case LEVEL_FIRST:
				// Each level gets its own ArrayList copy, so the removals below do not change the
				// caller's lists.
				dataList.add(new RatioDTO(ratioList.get(0), new ArrayList<RecommendDTO>(firstList){}));
				break;

			case LEVEL_SECOND:
				dataList.add(new RatioDTO(ratioList.get(1), new ArrayList<RecommendDTO>(secondList){}));
				break;
				
			case LEVEL_THIRD:
				dataList.add(new RatioDTO(ratioList.get(2), new ArrayList<RecommendDTO>(thirdList){}));
				break;
				
			default:
				break;
			}
		}
		// 获取总数
		int total = 0;
		for(RatioDTO result : dataList) {
			if(result != null && result.getItemList() != null) {
				// Levels with a ratio of 0 or below are left out of the total, since the loops
				// below never take more than ratio items from a level.
				total += (result.getRatio() > 0 ? result.getItemList().size() : 0);
			}
		}
		// 按分页大小计算页面总数
		int totalPage = total / pageSize + (total % pageSize > 0 ? 1 : 0);
		// 如果是按比例处理的缓存，则缓存对应的总页数
		if ("KUAIMA_LIVE_WEIGHT".equals(channel)) {
			String key = KEY_TOTAL_PAGE + wxssId;
			// Only the ratio-paged channel stores a total page count. The day channel keeps its
			// days in a list instead.
			spyMemcachedService.set(key, CACHE_PERIOD, totalPage);
		}
		// 日期列表
		List<String> dayList = new ArrayList<String>();
		// 当前时间
		Date currentTime = new Date();
		// Collects the first pageSize items taken in the whole run, used later to fill out a short
		// final day page.
		List<RecommendDTO> pageList = new ArrayList<RecommendDTO>();
		for (int i = 0; i < totalPage; i++) {
			// 临时RecommendDto结果集
			List<RecommendDTO> list = new ArrayList<RecommendDTO>();
			for (RatioDTO result : dataList) {
				if (result != null && result.getItemList() != null) {
					int size = result.getItemList().size();
					// Each page first takes up to ratio items from the head of each level. With
					// ratios 3, 2, 1 that is 3 + 2 + 1 = 6 items while the levels last.
					for (int j = 0; j < result.getRatio() && j < size; j++) {
						list.add(result.getItemList().get(0));
						// 加入最后一页页面数据的补充数据
						if (null != pageList && pageList.size() < pageSize) {
							pageList.add(result.getItemList().get(0));
						}
						result.getItemList().remove(0);
					}
				}
			}
			// 数据不够一页，继续按比例补充
			if (list.size() < pageSize) {
				// Continues in rounds of the same ratios until the page is full or no
				// positive-ratio level has items. With pageSize 10, the 6 items above grow to 10
				// where data allows.
				dealDataOfRecursive(list, dataList, pageSize);
			}
			// 如果是按比例处理的缓存
			if ("KUAIMA_LIVE_WEIGHT".equals(channel)) {
				// 缓存分页数据
				String pageKey = KEY_PAGE + wxssId + "_" + (i + 1);
				// Ratio pages are stored under 1-based page numbers. Channels other than the two
				// named keys build pages but cache nothing.
				String json= JSONUtils.object2Json(list);
				spyMemcachedService.set(pageKey, CACHE_PERIOD, json);
			}
			// 新信息流
			else if ("KUAIMA_LIVE_DAY_WEIGHT".equals(channel)) {
				// 最后一页不足一页数据，加入最后一页页面数据
				if (i == (totalPage - 1)) {
					// A short last page is topped up from the start of pageList, only when
					// pageList holds a full page. Example: pageSize 10 with 4 items appends 6
					// items, which may repeat items from earlier pages.
					if (list.size() < pageSize && null != pageList && pageList.size() >= pageSize) {
						int size = list.size();
						list.addAll(pageList.subList(0, pageSize - size));
					}
				}
				// Page i becomes the feed for the day i days after the build, so one build lays
				// out successive daily feeds.
				String dayStr = DateUtils.getNextDay(currentTime, i);
				String feedKey = KEY_FEED + wxssId + "_" + dayStr;
				String json= JSONUtils.object2Json(list);
				// 缓存推荐天数数据
				spyMemcachedService.set(feedKey, CACHE_PERIOD * 30, json);
				// 日期列表添加数据
				dayList.add(dayStr);
				if (i == (totalPage - 1)) {
					// 缓存最新信息流日期
					String lastKey = KEY_FEED_DAY + wxssId + "_LAST";
					// The final day is kept under the _LAST key, which needRefresh compares with
					// today.
					spyMemcachedService.set(lastKey, CACHE_PERIOD * 30, dayStr);
					LOGGER.info("[信息流]缓存:FEED日期:channel={} key={} data={}", channel, lastKey, dayStr);
				}
			}
		}
		// 新信息流
		if ("KUAIMA_LIVE_DAY_WEIGHT".equals(channel) && null != dayList && dayList.size() > 0) {
			// The whole day list overwrites the previous list, so it always holds only this
			// build's days.
			String feedKey = KEY_FEED_DAY + wxssId;
			String json = JSONUtils.object2Json(dayList);
			spyMemcachedService.set(feedKey, CACHE_PERIOD * 30, json);
			LOGGER.info("[信息流]缓存:FEED日期:channel={} key={} data={}", channel, feedKey, json);
		}
	}
	
	// 数据不够一页，继续按比例补充，直到分页已满或没有剩余数据
	private void dealDataOfRecursive(List<RecommendDTO> list, List<RatioDTO> dataList, int pageSize) {
		// Each round takes up to ratio items per level, in level order, stopping as soon as the
		// page is full.
		for (RatioDTO result : dataList) {
			if (result != null && result.getItemList() != null) {
				int size = result.getItemList().size();
				for (int i = 0; i < size && i < result.getRatio() && list.size() < pageSize; i++) {
					list.add(result.getItemList().get(0));
					result.getItemList().remove(0);
				}
			}
		}
		// The flag is set when any level with a positive ratio still has items.
		boolean flag = false;
		for (RatioDTO result : dataList) {
			if (result != null && result.getItemList() != null
					&& result.getItemList().size() > 0 && result.getRatio() > 0) {
				flag = true;
				break;
			}
		}
		// 如果还有数据并且分页未满
		if (list.size() < pageSize && flag) {
			// Each recursive round removes at least one item unless the page is full, so the
			// recursion ends when the page fills or the levels run out.
			dealDataOfRecursive(list, dataList, pageSize);
		}
	}
	
	/**
	 * 获取缓存数据
	 * @param wxr 推荐位
	 * @return
	 */
	private RecommendDTO getCacheData(WeiXinRecommend wxr, Map<Integer, Dictionary> cornermarkMap) {
		RecommendDTO dto = null;
		// Only book-type recommends produce a DTO; any other item type returns null.
		if (EnumObjectType.BOOK.getValue() == wxr.getItemType()) {
			int bookId = wxr.getItemId();
			Book book = bookService.getBook(bookId);
			// A null short id is looked up as 0.
			Shorte shorte = shorteService.getShort(null == wxr.getShorteId() ? 0 : wxr.getShorteId().intValue());
			// The book must exist, not have status -1, and be open, otherwise the item is dropped.
			if (null == book || -1 == book.getStatus() || !book.isOpen()) {
				LOGGER.info("[信息流]书籍未公开:id={} itemId={}", wxr.getId(), wxr.getItemId());
				return null;
			} else if (EnumLiveActionType.HTML5.getValue() == wxr.getAction()
					&& (null == shorte || -1 == shorte.getStatus())) {
				LOGGER.info("[信息流]短篇未公开:id={} itemId={} shorteId={} action={}", wxr.getId(),
						wxr.getItemId(), wxr.getShorteId(), wxr.getAction());
				return null;
			}
			int authorId = book.getUserId();
			String authorAvatar = "";
			String authorName = "";
			// A missing author leaves the avatar and name as empty strings.
			UserVOOld author = userService.getUserVOOld(authorId);
			if (null != author) {
				authorAvatar = author.getIconUrlDefault();
				authorName = author.getName();
			}
			String bookName = null != book.getName() && !"".equals(book.getName()) ? book.getName() : "";
			// Title order: the recommend's non-empty name, then the short's name, then an empty
			// string.
			String title = null != wxr.getName() && !"".equals(wxr.getName()) ? wxr.getName() :
				(null != shorte && null != shorte.getName() ? shorte.getName() : "");
			String content = null != wxr.getIntro() && !"".equals(wxr.getIntro()) ? wxr.getIntro() :
				"";
			// 图片Url列表
			List<String> imgArr = new ArrayList<String>();
			if (null != wxr.getTopImages() && !"".equals(wxr.getTopImages())) {
				// Override image URLs get the version string appended, while images derived from
				// icon numbers through getImages are used as returned.
				imgArr.add(wxr.getTopImages() + getVersion());
			} else {
				String img1 = wxr.getImages(wxr.getIcon(), MultiIconEnum.one.getCode());
				if (null != img1 && !"".equals(img1)) {
					imgArr.add(img1);
				}
			}
			if (null != wxr.getTopImages2() && !"".equals(wxr.getTopImages2())) {
				imgArr.add(wxr.getTopImages2() + getVersion());
			} else {
				String img2 = wxr.getImages(wxr.getIcon2(), MultiIconEnum.two.getCode());
				if (null != img2 && !"".equals(img2)) {
					imgArr.add(img2);
				}
			}
			if (null != wxr.getTopImages3() && !"".equals(wxr.getTopImages3())) {
				imgArr.add(wxr.getTopImages3() + getVersion());
			} else {
				String img3 = wxr.getImages(wxr.getIcon3(), MultiIconEnum.three.getCode());
				if (null != img3 && !"".equals(img3)) {
					imgArr.add(img3);
				}
			}
			String[] images = imgArr.toArray(new String[imgArr.size()]);
			// The hot word is the description of the dictionary entry keyed by corner mark, or
			// empty when there is no entry.
			String hotWord = null != cornermarkMap && null != cornermarkMap.get(wxr.getCornerMark()) ?
					cornermarkMap.get(wxr.getCornerMark()).getDes() : "";
			// 标签
			String[] tags = null != wxr.getTags() && !"".equals(wxr.getTags()) ?
					wxr.getTags().split(" ") : new String[0];
			int type = wxr.getLayoutType();
			dto = new RecommendDTO(String.valueOf(wxr.getLiveId()), String.valueOf(bookId), bookName,
					String.valueOf(wxr.getAction()), String.valueOf(authorId), authorAvatar, authorName,
					title, content, images, hotWord, tags, String.valueOf(type), "");
			// A chapter id of 0 or below is sent as "0".
			dto.setChapterId(wxr.getChapterId() > 0 ? String.valueOf(wxr.getChapterId()) : "0");
			dto.setReadAction(String.valueOf(wxr.getReadAction()));
			dto.setReadUrl("");
			dto.setSource(wxr.getSource());
			int pv = 0;
			if (null != shorte) {
				// The count is the short's view count read from the attribute store, and 0 when
				// there is no short.
				pv = attributeService.getAttributeIntValueFromDB(shorte.getId(), EnumObjectType.SHORT,
						EnumAttributeType.VIEW_PV_COUNT);
			}
			dto.setCount(String.valueOf(pv));
			dto.setResourceId(String.valueOf(wxr.getId()));
			dto.setShortId(null != shorte ? String.valueOf(shorte.getId()) : "0");
		}
		return dto;
	}

	/**
	 * 获取缓存数据
	 * 用于spread的页面跳转，主要字段：
	 * 1.readUrl
	 * 2.url
	 * @param wxr 推荐位
	 * @return
	 */
	private SpreadDTO getSpreadCacheData(WeiXinRecommend wxr) {
		SpreadDTO dto = null;
		String webSite = "http://" + propertyConfigs.getWebSite();
		if (EnumObjectType.BOOK.getValue() == wxr.getItemType()) {
			int bookId = wxr.getItemId();
			Book book = bookService.getBook(bookId);
			Shorte shorte = shorteService.getShort(null == wxr.getShorteId() ? 0 : wxr.getShorteId().intValue());
			if (null == book || -1 == book.getStatus() || !book.isOpen()) {
				LOGGER.info("[信息流]书籍未公开:id={} itemId={}", wxr.getId(), wxr.getItemId());
				return null;
			} else if (null == shorte || -1 == shorte.getStatus()) {
				LOGGER.info("[信息流]短篇未公开:id={} itemId={} shorteId={} action={}", wxr.getId(),
						wxr.getItemId(), wxr.getShorteId(), wxr.getAction());
				return null;
			}
			String title = null != wxr.getName() && !"".equals(wxr.getName()) ? wxr.getName() :
				(null != shorte && null != shorte.getName() ? shorte.getName() : "");
			int type = wxr.getLayoutType();
			// 图片Url列表
			List<String> imgArr = new ArrayList<String>();
			// LAYOUT_1 carries a single image; any other layout carries up to three, with the same
			// override-first rule as getCacheData.
			if (EnumLiveLayoutType.LAYOUT_1.getValue() == type) {
				if (null != wxr.getTopImages() && !"".equals(wxr.getTopImages())) {
					imgArr.add(wxr.getTopImages() + getVersion());
				} else {
					String img1 = wxr.getImages(wxr.getIcon(), MultiIconEnum.one.getCode());
					if (null != img1 && !"".equals(img1)) {
						imgArr.add(img1);
					}
				}
			} else {
				if (null != wxr.getTopImages() && !"".equals(wxr.getTopImages())) {
					imgArr.add(wxr.getTopImages() + getVersion());
				} else {
					String img1 = wxr.getImages(wxr.getIcon(), MultiIconEnum.one.getCode());
					if (null != img1 && !"".equals(img1)) {
						imgArr.add(img1);
					}
				}
				if (null != wxr.getTopImages2() && !"".equals(wxr.getTopImages2())) {
					imgArr.add(wxr.getTopImages2() + getVersion());
				} else {
					String img2 = wxr.getImages(wxr.getIcon2(), MultiIconEnum.two.getCode());
					if (null != img2 && !"".equals(img2)) {
						imgArr.add(img2);
					}
				}
				if (null != wxr.getTopImages3() && !"".equals(wxr.getTopImages3())) {
					imgArr.add(wxr.getTopImages3() + getVersion());
				} else {
					String img3 = wxr.getImages(wxr.getIcon3(), MultiIconEnum.three.getCode());
					if (null != img3 && !"".equals(img3)) {
						imgArr.add(img3);
					}
				}
			}
			String[] images = imgArr.toArray(new String[imgArr.size()]);
			// 标签
			String[] tags = null != wxr.getTags() && !"".equals(wxr.getTags()) ?
					wxr.getTags().split(" ") : new String[0];
			int chapterId = wxr.getChapterId();
			// url
			StringBuilder url = new StringBuilder(webSite);
			url.append("/sp/live/page/");
			// shorte is non-null here because of the check above.
			url.append(shorte.getId());
			url.append("?");
			url.append("site=").append("zhwnl");
			url.append("&liveId=").append(wxr.getLiveId());
			url.append("&bookId=").append(book.getId());
			url.append("&chapterId=").append(chapterId);
			// readUrl
			StringBuilder readUrl = new StringBuilder(webSite);
			readUrl.append("/sp/book/");
			readUrl.append(book.getId());
			readUrl.append("/");
			readUrl.append(chapterId);
			readUrl.append("?");
			readUrl.append("site=").append("zhwnl");
			// 直播id
			readUrl.append("&liveId=").append(wxr.getLiveId());
			dto = new SpreadDTO();
			// The DTO id is the live (top) id, which getSpreadData later passes to
			// updateTopStatus.
			dto.setId(wxr.getLiveId());
			dto.setTitle(title);
			dto.setUrl(url.toString());
			dto.setImages(images);
			dto.setReadUrl(readUrl.toString());
			dto.setTags(tags);
			dto.setResource(wxr.getSource());
		}
		return dto;
	}

	/**
	 * 转化为DtoList
	 * @param liveList
	 * @param jsonString
	 */
	private static void toDtoList(List<RecommendDTO> liveList, String jsonString) {
		// Appends to the given list rather than replacing it; a null string or null parse result
		// leaves it unchanged.
		if (null != jsonString) {
			List<RecommendDTO> list = (List<RecommendDTO>)JSONUtils.json2Collections(jsonString, ArrayList.class, RecommendDTO.class);
			if (null != list) {
				liveList.addAll(list);
			}
		}
	}
	
	/**
	 * 按分站类型获取有效的推荐列表
	 * @param siteType 分站类型
	 * @param page 跳转页
	 * @param pageSize 分页大小
	 * @return
	 */
	private List<WeiXinRecommendTop> getLiveListByType(EnumRecommendSiteType siteType, int page, int pageSize) {
		// 根据状态和分站类型
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		// Filters only on status 0 and site. Unlike getSpreadRecommendData, there is no publish
		// condition.
		propertyMap.put("status", (byte)0);
		propertyMap.put("site", siteType.getValue());
		Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap, CompareType.Equal);
		return this.getHibernateGenericDao().findBy(WeiXinRecommendTop.class, page, pageSize, expressions);
	}
	
	/**
	 * 获取版本号
	 * @return
	 */
	private static String getVersion() {
		// Appended to override image URLs in both DTO builders.
		return StringUtil.getVersion();
	}
	
	private void disorder(List<RecommendDTO> list) {
		// Null or empty lists are left as they are; otherwise the order is randomised in place.
		if (list != null && list.size() > 0) {
			Collections.shuffle(list);
		}
	}

}
