/*
 * Builds the title and list data for each bookstore channel page from shelf, free-book and
 * recommendation sources, serializes it to JSON, keeps it in memcached, and serves it back per
 * request. getTemplateFromCache and getBookListFromCache look up a title key and a data key that
 * getCacheKey makes from channel, key type and gender. On a miss they call the matching
 * cacheTemplateOf method and then read again. The builders gather parts with the inherited
 * helpers, mix male and female lists where a variant has no gender, and hand two maps to
 * setTemplateCache. refreshDiscoveryCache writes the discovery pages separately, as numbered page
 * keys plus a page count; getDiscoveryFromCache, getDiscoveryRandom and the portal builder read
 * them back. The portal can only be padded from discovery pages that are already cached.
 */
package com.ixletor.legion.templates.service;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.accounts.EnumUserGender;
import com.ixletor.legion.enums.freebook.EnumFreeBookPositionType;
import com.ixletor.legion.enums.weixin.EnumWeiXinRecommendType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.live.support.dto.RecommendDTO;
import com.ixletor.legion.live.support.service.RecommendCacheService;
import com.ixletor.legion.manage.service.IFreeBookService;
import com.ixletor.legion.manage.service.impl.ManageFreeBookService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.templates.support.EnumChannelType;
import com.ixletor.legion.templates.support.StatisticsHandler;
import com.ixletor.legion.templates.web.vo.TemplatePart;
import com.ixletor.legion.utils.ShelfProtos.ShelfProto.ShelfObject;
import com.ixletor.legion.weixin.entity.WeiXinUserInf;
import com.ixletor.legion.weixin.service.IWeiXinUserInfService;
import com.ixletor.legion.weixin.service.impl.RecommendBookService;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * getCacheKey, getGender, createTitle, constructBook, constructFreeBook, createPart,
 * getUserCurrentRead and constructHotLiveBooks are called unqualified and not declared here, so
 * they come from TemplatesDataService.
 */
@Service
public class TemplatesCacheService extends TemplatesDataService {

	private static final Logger LOGGER = LoggerFactory.getLogger(TemplatesCacheService.class);

	/**
	 * Backs every key used here. Values are JSON strings, except the discovery page count, which
	 * is stored as an Integer. Expiry values passed to set are in seconds, as the ten-minute
	 * constant shows.
	 */
	@Resource
	private ISpyMemcachedService spyMemcachedService;
	@Resource
	private IFreeBookService freeBookService;
	/**
	 * Source of the books that refreshDiscoveryCache splits by group into discovery pages.
	 */
	@Resource
	private RecommendBookService recommendBookService;
	/**
	 * Supplies the shelf objects that every builder reads by shelf name, and reloads shelves for
	 * refreshTemplateShelfCache.
	 */
	@Resource
	private IShelfService shelfService;
	/**
	 * Lists the free books per position type for the portal's free section.
	 */
	@Resource
	private ManageFreeBookService manageFreeBookService;
	/**
	 * Provides the hot live recommendations that getDataOfLive turns into hotLiveList.
	 */
	@Resource
	private RecommendCacheService recommendCacheService;
	/**
	 * Looked up by user id so the user's small icon can be replaced before it is returned.
	 */
	@Resource
	private IWeiXinUserInfService weiXinUserInfService;

	private static final boolean DEBUG = false;
	/**
	 * One instance serves every getDiscoveryRandom call; it is only used to pick a discovery page
	 * number.
	 */
	private final static Random RANDOM = new Random();

	/** 缓存时长 十分钟 */
	private static final int CACHE_PERIOD = 10 * 60;
	/** 列表缓存时长 */
	private static final int CACHE_PERIOD_LIST = 60 * 60;
	/** 发现页缓存时长 */
	private static final int CACHE_PERIOD_DISCOVERY = 10 * 24 * 60 * 60;
	/** 缓存Key类型：标题数据 */
	private static final int TYPE_TITLE = 1;
	/** 缓存Key类型：列表数据 */
	private static final int TYPE_DATA = 2;

	// ==================================================================
	// 获取模板缓存
	// ==================================================================

	/**
	 * 从缓存中获取模板
	 * 
	 * @param channel
	 *            频道
	 * @param userVO
	 *            用户信息
	 * @return 模板列表
	 */
	public Map<String, Object> getTemplateFromCache(EnumChannelType channel, UserVOOld userVO) {
		// Start time for the load duration printed to standard output just before returning.
		long s = System.currentTimeMillis();

		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Resolved once, so the same gender picks the cache keys and, for the portal, the variant
		// rebuilt on a miss.
		EnumUserGender gender = getGender(userVO);
		
		if(userVO!=null){
			// When a record exists, the icon on userVO is overwritten with its head image URL, or
			// with a fixed default icon if that URL is null or empty. Without a record the
			// existing icon is kept.
			WeiXinUserInf wxi = weiXinUserInfService.getWeiXinUserInfByID(userVO.getId());
			if(wxi != null){
				userVO.setIconUrlSmall(((wxi.getHeadimgurl() == null)||(wxi.getHeadimgurl().equals("")))?
						"http://qgres.motieimg.com/staticResources/_resources/img/mobile/ixletor_person_ico.png":
						wxi.getHeadimgurl());
			}
				
			
		}
		
		resultMap.put("userIcon", (null != userVO) ? userVO.getIconUrlSmall() : null);
		// True for a null gender or any gender other than MAN, so only MAN gives false.
		resultMap.put("userGender", (null == gender || EnumUserGender.MAN != gender) ? true : false);

		String key_title = getCacheKey(channel, TYPE_TITLE, gender);
		String key_data = getCacheKey(channel, TYPE_DATA, gender);
		String titleStr = (String) spyMemcachedService.get(key_title);
		String dataStr = (String) spyMemcachedService.get(key_data);

		// A missing or empty key on either side rebuilds the whole channel, because
		// setTemplateCache writes both together. The portal is rebuilt for this user's gender,
		// while MALE, FEMALE, CLASSIC and FREE are rebuilt with a null gender. Other channels are
		// not rebuilt here, and a null channel throws NullPointerException at the switch.
		if (StringUtil.isEmpty(titleStr) || StringUtil.isEmpty(dataStr)) { // 缓存已失效，重新缓存
			switch (channel) {
			case PORTAL:
				cacheTemplateOfPortal(gender);
				break;
			case MALE:
				cacheTemplateOfMale();
				break;
			case FEMALE:
				cacheTemplateOfFemale();
				break;
			case CLASSIC:
				cacheTemplateOfClassic();
				break;
			case FREE:
				cacheTemplateOfFree();
				break;
			}
		}

		// Read again after any rebuild. Either value can still be null if nothing was written, and
		// that half is then left out of the result.
		titleStr = (String) spyMemcachedService.get(key_title);
		dataStr = (String) spyMemcachedService.get(key_data);

		if (null != titleStr) { // 设置标题数据
			Map<String, TemplatePart> titleMap = (Map<String, TemplatePart>) JSONUtils
					.json2Collections(titleStr, Map.class, String.class, TemplatePart.class);
			// userReader and discoveryPage are added after the cached JSON is parsed, so they are
			// computed per request and never stored. The current read needs a logged-in user; the
			// random discovery page is added even without one.
			if (EnumChannelType.PORTAL == channel && null != titleMap) {
				if (null != userVO) {
					// 设置用户当前阅读
					titleMap.put("userReader", getUserCurrentRead(userVO.getId()));
				}
				// 设置发现页随机参数
				titleMap.put("discoveryPage", getDiscoveryRandom(userVO));
			}
			// Title entries go in first and list entries after, so a list key equal to a title key
			// replaces it. userIcon and userGender can be replaced the same way by cached keys of
			// those names.
			resultMap.putAll(titleMap);
		}

		if (null != dataStr) { // 设置列表数据
			// Parsed as a map from name to a list of TemplatePart, the shape the builders put in
			// dataMap.
			Map<String, List<TemplatePart>> dataMap = (Map<String, List<TemplatePart>>) JSONUtils.json2Map(dataStr,
					TemplatePart.class);
			resultMap.putAll(dataMap);
		}
		System.out.println("Templates load takes:: [" + channel + "] " + (System.currentTimeMillis() - s) + "ms");
		return resultMap;
	}

	/**
	 * 从缓存中获取书单列表
	 * 
	 * @param channel
	 *            频道
	 * @param userVO
	 *            用户信息
	 * @return 模板列表
	 */
	public List<TemplatePart> getBookListFromCache(EnumChannelType channel, UserVOOld userVO) {
		EnumUserGender gender = getGender(userVO);
		List<TemplatePart> list = null;

		// Only the data key is used; cacheTemplateOfList writes lists without a title key.
		String dataStr = (String) spyMemcachedService.get(getCacheKey(channel, TYPE_DATA, gender));
		if (StringUtil.isEmpty(dataStr)) {
			// Only BL_GOLD gets content; any other non-null channel stores an empty list for an
			// hour.
			cacheTemplateOfList(channel, gender);
		}

		dataStr = (String) spyMemcachedService.get(getCacheKey(channel, TYPE_DATA, gender));

		if (null != dataStr) { // 设置列表数据
			// Returns null when nothing is cached even after the rebuild, otherwise the parsed
			// list.
			list = (List<TemplatePart>) JSONUtils.json2Collections(dataStr, List.class, TemplatePart.class);
		}

		return list;
	}

	/**
	 * 从发现页列表中获取列表数据
	 * 
	 * @param channel
	 *            频道
	 * @param userVO
	 *            用户信息
	 * @param page
	 *            页数
	 * @return 模板列表
	 */
	public Map<String, Object> getDiscoveryFromCache(EnumChannelType channel, UserVOOld userVO, int page) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<TemplatePart> partList = null;
		EnumUserGender gender = getGender(userVO);
		int totalPage = 0;

		// The page count is read from the title key of the channel passed in, but the pages are
		// always read from BL_DISCOVERY data keys. cacheRecommendBook and
		// cacheRecommendBookNoGender store the count under the BL_DISCOVERY title key.
		String key = getCacheKey(channel, TYPE_TITLE, gender);
		if (null != spyMemcachedService.get(key)) {
			totalPage = (Integer) spyMemcachedService.get(key);
			if (totalPage > 0) {
				// An out-of-range page falls back to 1. With 5 pages, a request for page 0 or page
				// 7 both serve page 1.
				if (page <= 0 || page > totalPage) {
					page = 1;
				}
				String pageKey = getCacheKey(EnumChannelType.BL_DISCOVERY, TYPE_DATA, gender);
				// The page key is the base key, then the base key again, then "_" and the page
				// number: base K and page 3 give KK_3. Every writer and reader builds it this way,
				// so any change must be made at all of those places together.
				pageKey = pageKey + (pageKey + "_" + page);
				String dataStr = (String) spyMemcachedService.get(pageKey);
				if (null != dataStr) {
					partList = (List<TemplatePart>) JSONUtils.json2Collections(dataStr, List.class,
							TemplatePart.class);
				}
			}
		}

		// Returns the number after the page served, for example 4 after serving page 3. When no
		// count is cached the page argument is not normalized, so page 0 returns 1 while totalPage
		// stays 0 and list stays null.
		map.put("page", page + 1);
		map.put("totalPage", totalPage);
		map.put("list", partList);
		return map;
	}

	/**
	 * 获取发现页随机值
	 * 
	 * @param userVO
	 *            用户信息
	 * @return 发现页模板参数
	 */
	public TemplatePart getDiscoveryRandom(UserVOOld userVO) {
		TemplatePart part = new TemplatePart();
		int page = 0;

		EnumUserGender gender = getGender(userVO);
		// Always reads the BL_DISCOVERY count for the user's gender, whichever channel is being
		// shown.
		String key = getCacheKey(EnumChannelType.BL_DISCOVERY, TYPE_TITLE, gender);
		if (null != spyMemcachedService.get(key)) {
			int totalPage = (Integer) spyMemcachedService.get(key);
			if (totalPage > 0) {
				// nextInt(totalPage) gives 0 to totalPage-1, so the page is 1 to totalPage; with 4
				// pages it is 1, 2, 3 or 4.
				page = RANDOM.nextInt(totalPage) + 1;
			}
		}
		// Only the id is set, and it carries the page number. 0 means no discovery count was
		// cached or the count was not positive.
		part.setId(page);
		return part;
	}

	// ==================================================================
	// 更新模板缓存
	// ==================================================================

	/**
	 * 更新模板缓存
	 */
	public void refreshTemplateCache() {
		// 微信商城 - 首页
		cacheTemplateOfPortal(EnumUserGender.MAN);
		// The portal is built in three variants, MAN, WOMAN and null, matching the three branches
		// inside cacheTemplateOfPortal. Discovery pages are not refreshed here, so portal padding
		// uses whatever refreshDiscoveryCache last stored.
		cacheTemplateOfPortal(EnumUserGender.WOMAN);
		cacheTemplateOfPortal(null);
		// 微信商城 - 男生频道
		cacheTemplateOfMale();
		// 微信商城 - 女生频道
		cacheTemplateOfFemale();
		// 微信商城 - 精品频道
		cacheTemplateOfClassic();
		// 微信商城 - 免费频道
		cacheTemplateOfFree();

		// 私有频道 - 阅读榜
		cacheTemplateOfList(EnumChannelType.BL_GOLD, EnumUserGender.MAN);
		// The BL_GOLD list also gets MAN, WOMAN and null variants; the null one merges both
		// booklist shelves.
		cacheTemplateOfList(EnumChannelType.BL_GOLD, EnumUserGender.WOMAN);
		cacheTemplateOfList(EnumChannelType.BL_GOLD, null);
	}

	/**
	 * 更新发现页所需缓存
	 */
	public void refreshDiscoveryCache() {

		List<Book> maleList = new ArrayList<Book>();
		List<Book> femaleList = new ArrayList<Book>();

		// A null or empty result writes nothing, leaving earlier discovery pages and counts until
		// their ten-day expiry.
		List<Book> bookList = recommendBookService.listBookFromRecommend(1);

		if (null != bookList && bookList.size() > 0) {
			for (Book book : bookList) {
				if (null == book) {
					continue;
				}
				// Only books whose group equals the MAN or GIRL value are kept; null entries and
				// other groups are dropped.
				if (EnumBookGroupType.MAN.getValue() == book.getGroup()) { // 男生
					maleList.add(book);
				} else if (EnumBookGroupType.GIRL.getValue() == book.getGroup()) { // 女生
					femaleList.add(book);
				}
			}

			// Six books per page. Gendered pages hold six from one list, and the mixed pages take
			// size / 3 = 2 male and size * 2 / 3 = 4 female books.
			int size = 6;
			// cacheRecommendBook skips a gender whose list is empty, so that gender's earlier
			// pages and count stay cached.
			cacheRecommendBook(maleList, EnumUserGender.MAN, size);
			cacheRecommendBook(femaleList, EnumUserGender.WOMAN, size);
			cacheRecommendBookNoGender(maleList, size / 3, femaleList, size * 2 / 3);
		}
	}

	/**
	 * Asks shelfService to reload each shelf named in the list below. It returns false if any
	 * reload reports failure, but it still tries every remaining name.
	 */
	public boolean refreshTemplateShelfCache() {
				
		// 微信频道推荐
		String keys = "weixin_title_bookstore_classic,weixin_title_bookstore_female,weixin_title_bookstore_free,weixin_title_bookstore_male,weixin_title_bookstore_portal,weixin_title_bookstore_portal_channel,weixin_title_bookstore_rank,weixin_bookstore_classic_banner1,weixin_bookstore_classic_category1,"
				+"weixin_bookstore_classic_category2,weixin_bookstore_classic_hasbeen,weixin_bookstore_classic_hotsale,weixin_bookstore_classic_recommend,weixin_bookstore_female_banner1,weixin_bookstore_female_finished,weixin_bookstore_female_hotsale,weixin_bookstore_female_hotserial,weixin_bookstore_female_new,weixin_bookstore_female_recommend,weixin_bookstore_free_app_female,weixin_bookstore_free_app_male,weixin_bookstore_free_banner1,"
				+"weixin_bookstore_free_banner2,weixin_bookstore_free_boutique,weixin_bookstore_free_boutique2,weixin_bookstore_free_classic,weixin_bookstore_free_newcomer_female,weixin_bookstore_free_newcomer_male,weixin_bookstore_male_banner1,weixin_bookstore_male_cover,weixin_bookstore_male_finished,weixin_bookstore_male_hotsale,"
				+"weixin_bookstore_male_hotserial,weixin_bookstore_male_new,weixin_bookstore_male_recommend,weixin_bookstore_portal_banner1,weixin_bookstore_portal_banner2,weixin_bookstore_portal_booklist1,weixin_bookstore_portal_booklist2,weixin_bookstore_portal_discovery1,weixin_bookstore_portal_discovery2,weixin_bookstore_portal_hot_category1,"
				+"weixin_bookstore_portal_hot_category2,weixin_bookstore_portal_recommend,weixin_bookstore_portal_recommend_tab";
		// Only the names in this string are reloaded. The split is on bare commas, so a space
		// after a comma would become part of the next name.
		String[] shelfNames = keys.split(",");
		boolean result = true;
		if (shelfNames != null && shelfNames.length > 0) {
			for (String shelfName : shelfNames) {
				boolean flag = shelfService.reloadRedisShelf(shelfName);
				if (!flag) {
					result = false;
				}
			}
		}
		return result;
	}

	// ==================================================================
	// 设置缓存
	// ==================================================================

	/**
	 * 设置模板缓存
	 * 
	 * @param channel
	 *            频道
	 * @param titleMap
	 *            标题数据参数
	 * @param dataMap
	 *            列表数据参数
	 */
	private void setTemplateCache(EnumChannelType channel, Map<String, TemplatePart> titleMap,
			Map<String, Object> dataMap, EnumUserGender userGender) {
		// Both maps are serialized before the cache is touched, so an exception here leaves the
		// current entries in place.
		String titleJsonStr = JSONUtils.object2Json(titleMap);
		String dataJsonStr = JSONUtils.object2Json(dataMap);
		String key_title = getCacheKey(channel, TYPE_TITLE, userGender);
		String key_data = getCacheKey(channel, TYPE_DATA, userGender);

		// Both keys are deleted and then written with the same ten-minute expiry, so title and
		// data normally expire together. Between the delete and the sets, a reader sees a miss and
		// may rebuild the channel itself.
		deleteTemplateCache(channel, userGender);

		spyMemcachedService.set(key_title, CACHE_PERIOD, titleJsonStr);
		spyMemcachedService.set(key_data, CACHE_PERIOD, dataJsonStr);
	}

	/**
	 * 删除频道缓存
	 * 
	 * @param channel
	 *            频道
	 */
	private void deleteTemplateCache(EnumChannelType channel, EnumUserGender userGender) {
		spyMemcachedService.delete(getCacheKey(channel, TYPE_TITLE, userGender));
		spyMemcachedService.delete(getCacheKey(channel, TYPE_DATA, userGender));
	}

	// ==================================================================
	// 构建缓存数据
	// ==================================================================

	/**
	 * 生成首页模版
	 */
	private void cacheTemplateOfPortal(EnumUserGender gender) {
		Map<String, TemplatePart> titleMap = new HashMap<String, TemplatePart>();
		Map<String, Object> dataMap = new HashMap<String, Object>();

		//
		// 顶部栏目
		//
		TemplatePart channelMale = null; // 男生
		TemplatePart channelFemale = null; // 女生
		TemplatePart channelClassic = null; // 精品
		TemplatePart channelLive = null;
		TemplatePart channelFree = null; // 免费
		TemplatePart channelRank = null;
		TemplatePart channelCategory = null;
		TemplatePart channelPay = null;

		// Channel entries are matched by shelf object id 1 to 8. Unknown ids are ignored, an
		// absent id leaves its entry null in the title map, and a repeated id keeps the last
		// object.
		List<ShelfObject> channelShelfList = shelfService.getShelfObjectFromCache("weixin_title_bookstore_portal_channel");
		if (null != channelShelfList && channelShelfList.size() > 0) {
			for (ShelfObject so : channelShelfList) {
				switch (so.getId()) {
				case 1: // 男生
					channelMale = createTitle(so, gender);
					break;
				case 2: // 女生
					channelFemale = createTitle(so, gender);
					break;
				case 3: // 精品
					channelClassic = createTitle(so, gender);
					break;
				case 4:
					channelLive = createTitle(so, gender);
					break;
				case 5: // 免费
					channelFree = createTitle(so, gender);
					break;
				case 6:
					channelRank = createTitle(so, gender);
					break;
				case 7:
					channelCategory = createTitle(so, gender);
					break;
				case 8:
					channelPay = createTitle(so, gender);
					break;
				}
			}
		}
		TemplatePart titleDiscovery = null; // 发现页标题
		TemplatePart titleRecommend = null; // 今日推荐
		TemplatePart titleCategoryMale = null; // 分类 - 男
		TemplatePart titleCategoryFemale = null; // 分类 - 女
		TemplatePart titleFree = null;
		TemplatePart titleLive = null;
		// Ids 3 and 4 are built with a fixed MAN and WOMAN gender in every portal variant, while
		// the other titles use the variant's gender. titleFree is held back and stored only after
		// its deadline is set.
		List<ShelfObject> titleShelfList = shelfService.getShelfObjectFromCache("weixin_title_bookstore_portal");
		if (null != titleShelfList && titleShelfList.size() > 0) {
			for (ShelfObject so : titleShelfList) {
				switch (so.getId()) {
				case 1: // 发现页标题
					titleDiscovery = createTitle(so, gender);
					break;
				case 2: // 今日推荐
					titleRecommend = createTitle(so, gender);
					break;
				case 3: // 男生
					titleCategoryMale = createTitle(so, EnumUserGender.MAN);
					break;
				case 4: // 女生
					titleCategoryFemale = createTitle(so, EnumUserGender.WOMAN);
					break;

				case 5: // 免费模块
					titleFree = createTitle(so, gender);
					break;

				case 6: // 阅读榜模块
					titleLive = createTitle(so, gender);
					break;
				}
			}
		}

		titleMap.put("channelMale", channelMale); // 男生
		titleMap.put("channelFemale", channelFemale); // 女生
		titleMap.put("channelClassic", channelClassic);
		titleMap.put("channelLive", channelLive);
		titleMap.put("channelFree", channelFree); // 免费
		titleMap.put("channelRank", channelRank);
		titleMap.put("channelCategory", channelCategory);
		titleMap.put("channelPay", channelPay);
		titleMap.put("titleDiscovery", titleDiscovery); // 发现页标题
		titleMap.put("titleRecommend", titleRecommend); // 今日推荐
		titleMap.put("titleCategoryMale", titleCategoryMale); // 分类 - 男
		titleMap.put("titleCategoryFemale", titleCategoryFemale); // 分类 - 女
		titleMap.put("titleLive", titleLive);
		// Each channel passes its own code to createPops: the portal passes 1 and the other
		// channels 2 to 5.
		titleMap.put("appDownload", StatisticsHandler.createPops("1")); // APP

		//
		// 焦点图
		//
		List<TemplatePart> bannerList = new ArrayList<TemplatePart>();
		// A gendered variant reads one banner shelf. The null variant appends both shelves into
		// one list before disorder runs over the whole list.
		if (EnumUserGender.MAN == gender) {
			constructBook("weixin_bookstore_portal_banner1", bannerList, EnumUserGender.MAN);
		} else if (EnumUserGender.WOMAN == gender) {
			constructBook("weixin_bookstore_portal_banner2", bannerList, EnumUserGender.WOMAN);
		} else {
			constructBook("weixin_bookstore_portal_banner1", bannerList, EnumUserGender.MAN);
			constructBook("weixin_bookstore_portal_banner2", bannerList, EnumUserGender.WOMAN);
		}

		StatisticsHandler.disorder(bannerList);

		dataMap.put("bannerList", bannerList);

		//
		// 今日推荐
		//
		List<TemplatePart> recommendList = new ArrayList<TemplatePart>();

		if (EnumUserGender.MAN == gender) {
			constructBook("weixin_bookstore_portal_recommend_male", recommendList, null);
			StatisticsHandler.disorder(recommendList);
		} else if (EnumUserGender.WOMAN == gender) {
			constructBook("weixin_bookstore_portal_recommend", recommendList, null);
			StatisticsHandler.disorder(recommendList);
		} else {
			List<TemplatePart> recommendListMale = new ArrayList<TemplatePart>();
			List<TemplatePart> recommendListFemale = new ArrayList<TemplatePart>();

			constructBook("weixin_bookstore_portal_recommend_male", recommendListMale, null);
			constructBook("weixin_bookstore_portal_recommend", recommendListFemale, null);

			// One male, then two female per page, with no page limit, so every item of both lists
			// is used. Last-page padding from packageTemplatePartList can repeat items.
			recommendList = packageTemplatePartList(recommendListMale, 1, recommendListFemale, 2, Integer.MAX_VALUE);

		}

		dataMap.put("recommendList", recommendList);

		//
		// 推荐选项卡
		//
		List<TemplatePart> recommendTabList = new ArrayList<TemplatePart>();
		List<ShelfObject> tabShelfList = shelfService.getShelfObjectFromCache("weixin_bookstore_portal_recommend_tab");
		if (null != tabShelfList && tabShelfList.size() > 0) {
			for (ShelfObject so : tabShelfList) {
				// Tabs are built with a null gender in every variant.
				recommendTabList.add(createTitle(so, null));
			}
		}
		dataMap.put("recommendTabList", recommendTabList);

		//
		// 分类选项卡
		//
		List<TemplatePart> categoryTabList = new ArrayList<TemplatePart>();
		String categoryShelfName = "";
		// Each variant reads its own category shelf, with a separate default shelf for null.
		if (EnumUserGender.MAN == gender) {
			categoryShelfName = "weixin_bookstore_portal_category_male";
		} else if (EnumUserGender.WOMAN == gender) {
			categoryShelfName = "weixin_bookstore_portal_category_female";
		} else {
			categoryShelfName = "weixin_bookstore_portal_category_default";
		}
		List<ShelfObject> categoryShelfList = shelfService.getShelfObjectFromCache(categoryShelfName);
		if (null != categoryShelfList && categoryShelfList.size() > 0) {
			for (ShelfObject so : categoryShelfList) {
				categoryTabList.add(createTitle(so, null));
			}
		}
		dataMap.put("categoryTabList", categoryTabList);

		//
		// 发现
		//
		List<TemplatePart> discoveryList = new ArrayList<TemplatePart>();
		if (EnumUserGender.MAN == gender) {
			constructBook("weixin_bookstore_portal_discovery1", discoveryList, EnumUserGender.MAN);
		} else if (EnumUserGender.WOMAN == gender) {
			constructBook("weixin_bookstore_portal_discovery2", discoveryList, EnumUserGender.WOMAN);
		} else {
			List<TemplatePart> discoveryListMale = new ArrayList<TemplatePart>();
			List<TemplatePart> discoveryListFemale = new ArrayList<TemplatePart>();

			constructBook("weixin_bookstore_portal_discovery1", discoveryListMale, EnumUserGender.MAN);
			constructBook("weixin_bookstore_portal_discovery2", discoveryListFemale, EnumUserGender.WOMAN);

			// At most one page of 2 male and 4 female, so the mixed discovery list holds at most 6
			// items before padding.
			discoveryList = packageTemplatePartList(discoveryListMale, 2, discoveryListFemale, 4, 1);
		}

		StatisticsHandler.disorder(discoveryList);
		// 发现页数据不足一页，从发现页缓存第一页补充
		if(null != discoveryList && discoveryList.size() < 6){
			String pageKey = getCacheKey(EnumChannelType.BL_DISCOVERY, TYPE_DATA, gender);
			pageKey = pageKey + (pageKey + "_" + 1);
			String dataStr = (String) spyMemcachedService.get(pageKey);
			if (null != dataStr) {
				List<TemplatePart> discoveryList2 = (List<TemplatePart>) JSONUtils.json2Collections(dataStr, List.class,
						TemplatePart.class);
				if(null != discoveryList2){
					discoveryList.addAll(discoveryList2);
				}
			}
		}
		dataMap.put("discoveryList", discoveryList);

		//
		// 热门分类
		//
		if (EnumUserGender.WOMAN == gender) {
			List<TemplatePart> categoryListFemale = new ArrayList<TemplatePart>();
			constructBook("weixin_bookstore_portal_hot_category2", categoryListFemale, EnumUserGender.WOMAN);
			StatisticsHandler.disorder(categoryListFemale);
			dataMap.put("categoryListFemale", categoryListFemale);
		} else if (EnumUserGender.MAN == gender) {
			List<TemplatePart> categoryListMale = new ArrayList<TemplatePart>();
			constructBook("weixin_bookstore_portal_hot_category1", categoryListMale, EnumUserGender.MAN);
			StatisticsHandler.disorder(categoryListMale);
			dataMap.put("categoryListMale", categoryListMale);
		} else {
			List<TemplatePart> categoryListMale = new ArrayList<TemplatePart>();
			constructBook("weixin_bookstore_portal_hot_category1", categoryListMale, EnumUserGender.MAN);
			StatisticsHandler.disorder(categoryListMale);
			dataMap.put("categoryListMale", categoryListMale);

			List<TemplatePart> categoryListFemale = new ArrayList<TemplatePart>();
			constructBook("weixin_bookstore_portal_hot_category2", categoryListFemale, EnumUserGender.WOMAN);
			StatisticsHandler.disorder(categoryListFemale);
			dataMap.put("categoryListFemale", categoryListFemale);
		}

		//
		// 今日限免
		//
		List<TemplatePart> freeList = new ArrayList<TemplatePart>();
		if (EnumUserGender.WOMAN == gender) {
			freeList = constructFreeBook(
					manageFreeBookService.listManageFreeBook(EnumFreeBookPositionType.WX_CURRENT_FREE_GIRL),
					EnumUserGender.WOMAN);
		} else if (EnumUserGender.MAN == gender) {
			freeList = constructFreeBook(
					manageFreeBookService.listManageFreeBook(EnumFreeBookPositionType.WX_CURRENT_FREE_BOY),
					EnumUserGender.MAN);
		} else {
			List<TemplatePart> freeListMale = constructFreeBook(
					manageFreeBookService.listManageFreeBook(EnumFreeBookPositionType.WX_CURRENT_FREE_BOY),
					EnumUserGender.MAN);
			List<TemplatePart> freeListFemale = constructFreeBook(
					manageFreeBookService.listManageFreeBook(EnumFreeBookPositionType.WX_CURRENT_FREE_GIRL),
					EnumUserGender.WOMAN);

			// At most one page of 1 male and 2 female, so the mixed free list has at most 3 items.
			freeList = packageTemplatePartList(freeListMale, 1, freeListFemale, 2, 1);
		}
		StatisticsHandler.disorder(freeList);

		dataMap.put("freeList", freeList); // 今日限免

		//
		// 阅读榜
		//
		List<TemplatePart> hotLiveList = new ArrayList<TemplatePart>();
		// getDataOfLive writes hotLiveList into dataMap itself.
		getDataOfLive(gender, dataMap);

		//
		// 限免
		//
		long deadline = 0;
		// The deadline comes from the first free item in the list's final order, after disorder.
		// It is 0 when the list is empty or that item is null, and it is stored on titleFree only
		// if the shelf supplied id 5.
		if (null != freeList && freeList.size() > 0) { // 获取限免截止时间
			TemplatePart freeDeadline = freeList.get(0);
			if (null != freeDeadline) {
				deadline = freeDeadline.getDeadline();
			}
		}
		if (null != titleFree) {
			titleFree.setDeadline(deadline);
		}
		titleMap.put("titleFree", titleFree);

		setTemplateCache(EnumChannelType.PORTAL, titleMap, dataMap, gender);
	}

	/**
	 * 合并TemplatePart列表
	 * 
	 * @param maleList
	 *            男生列表
	 * @param maleSizePerPage
	 *            男生每页数量
	 * @param femaleList
	 *            女生列表
	 * @param femaleSizePerPage
	 *            女生每页数量
	 * @param maxPage
	 *            最大页数
	 * @return 合并后的集合
	 */
	private static List<TemplatePart> packageTemplatePartList(List<TemplatePart> maleList, int maleSizePerPage,
			List<TemplatePart> femaleList, int femaleSizePerPage, int maxPage) {

		List<TemplatePart> resultList = new ArrayList<TemplatePart>();

		// If both lists are null or empty the result is empty. A single null list is replaced by
		// an empty one so the index arithmetic below works.
		if ((null == maleList || maleList.isEmpty()) && (null == femaleList || femaleList.isEmpty())) {
			return resultList;
		}
		if (null == maleList) {
			maleList = new ArrayList<TemplatePart>();
		}
		if (null == femaleList) {
			femaleList = new ArrayList<TemplatePart>();
		}

		int maleIndex = 0;
		int femaleIndex = 0;
		// pageSize must be positive, or the modulus below throws ArithmeticException; the callers
		// here pass 3 or 6.
		int pageSize = maleSizePerPage + femaleSizePerPage;
		int totalCount = maleList.size() + femaleList.size();
		// Ceiling division: 8 items with pageSize 3 give 3 pages, then maxPage caps that, for
		// example to 1.
		int totalPage = (totalCount % pageSize) == 0 ? (totalCount / pageSize) : (totalCount / pageSize + 1);
		totalPage = Math.min(totalPage, maxPage);

		StatisticsHandler.disorder(maleList);
		StatisticsHandler.disorder(femaleList);

		for (int page = 1; page <= totalPage; page++) {
			List<TemplatePart> currentList = new ArrayList<TemplatePart>();
			// Each page takes up to maleSizePerPage male items, fills the rest with female items,
			// then tops up from the remaining male items. With 5 male at 1 per page and 3 female
			// at 2 per page: page 1 takes m0, f0, f1; page 2 takes m1, f2, then m2; page 3 takes
			// m3, then m4, and is padded with m0, giving 9 items with m0 twice.
			int endIndex = Math.min(maleIndex + maleSizePerPage, maleList.size());
			for (; maleIndex < endIndex; maleIndex++) {
				currentList.add(maleList.get(maleIndex));
			}
			endIndex = Math.min(femaleIndex + (pageSize - currentList.size()), femaleList.size());
			for (; femaleIndex < endIndex; femaleIndex++) {
				currentList.add(femaleList.get(femaleIndex));
			}

			// 添加尾部空缺
			if (currentList.size() < pageSize && maleIndex < maleList.size()) {
				endIndex = Math.min(maleIndex + (pageSize - currentList.size()), maleList.size());
				for (; maleIndex < endIndex; maleIndex++) {
					currentList.add(maleList.get(maleIndex));
				}
			}

			// 最后一页需要用性别商品填充
			if (page == totalPage && currentList.size() < pageSize) {
				endIndex = Math.min(pageSize - currentList.size(), maleList.size());
				for (int index = 0; index < endIndex; index++) {
					currentList.add(maleList.get(index));
				}

				endIndex = Math.min(pageSize - currentList.size(), femaleList.size());
				for (int index = 0; index < endIndex; index++) {
					currentList.add(femaleList.get(index));
				}
			}

			// disorder runs page by page, so items never move between pages.
			StatisticsHandler.disorder(currentList);
			resultList.addAll(currentList);
		}

		return resultList;
	}

	/**
	 * Builds the male channel: six titles chosen by shelf id, one list per shelf each passed
	 * through disorder, stored under null-gender keys with code 2.
	 */
	private void cacheTemplateOfMale() {
		Map<String, TemplatePart> titleMap = new HashMap<String, TemplatePart>();
		Map<String, Object> dataMap = new HashMap<String, Object>();

		//
		// 顶部栏目
		//
		TemplatePart titleMonthly = null;
		TemplatePart titleRecommend = null;
		TemplatePart titleSale = null;
		TemplatePart titleSerial = null;
		TemplatePart titleFinished = null;
		TemplatePart titleNew = null;
		List<ShelfObject> titleShelfList = shelfService.getShelfObjectFromCache("weixin_title_bookstore_male");
		if (null != titleShelfList && titleShelfList.size() > 0) {
			for (ShelfObject so : titleShelfList) {
				// Ids map differently per channel: here 1 is recommend and 6 monthly, while the
				// female channel uses 1 for sale.
				switch (so.getId()) {
				case 1: // 重点推荐
					titleRecommend = createTitle(so, null);
					break;
				case 2: // 热销推强
					titleSale = createTitle(so, null);
					break;
				case 3: // 连载新品
					titleSerial = createTitle(so, null);
					break;
				case 4: // 完结力作
					titleFinished = createTitle(so, null);
					break;
				case 5: // 最新上架
					titleNew = createTitle(so, null);
					break;
				case 6: // 月票贡献榜
					titleMonthly = createTitle(so, null);
					break;
				}
			}
		}

		titleMap.put("titleMonthly", titleMonthly);
		titleMap.put("titleRecommend", titleRecommend);
		titleMap.put("titleSale", titleSale);
		titleMap.put("titleSerial", titleSerial);
		titleMap.put("titleFinished", titleFinished);
		titleMap.put("titleNew", titleNew);
		titleMap.put("appDownload", StatisticsHandler.createPops("2")); // APP

		//
		// 焦点图
		//
		List<TemplatePart> bannerList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_male_banner1", bannerList, null);
		StatisticsHandler.disorder(bannerList);
		dataMap.put("bannerList", bannerList);

		//
		// 月票贡献榜
		//
		List<TemplatePart> monthlyList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_male_month", monthlyList, null);
		StatisticsHandler.disorder(monthlyList);
		dataMap.put("monthlyList", monthlyList);

		//
		// 重点推荐
		//
		List<TemplatePart> recommendList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_male_recommend", recommendList, null);
		StatisticsHandler.disorder(recommendList);
		dataMap.put("recommendList", recommendList);

		//
		// 热销推强
		//
		List<TemplatePart> saleList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_male_hotsale", saleList, null);
		StatisticsHandler.disorder(saleList);
		dataMap.put("saleList", saleList);

		//
		// 连载新品
		//
		List<TemplatePart> serialList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_male_hotserial", serialList, null);
		StatisticsHandler.disorder(serialList);
		dataMap.put("serialList", serialList);

		//
		// 完结力作
		//
		List<TemplatePart> finishedList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_male_finished", finishedList, null);
		StatisticsHandler.disorder(finishedList);
		dataMap.put("finishedList", finishedList);

		//
		// 最新上架
		//
		List<TemplatePart> newList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_male_new", newList, null);
		StatisticsHandler.disorder(newList);
		dataMap.put("newList", newList);

		//
		// 书封
		//
		List<TemplatePart> imageList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_male_cover", imageList, null);
		StatisticsHandler.disorder(imageList);
		dataMap.put("imageList", imageList);

		// A null gender is passed, so one cached copy serves every user whatever their gender.
		setTemplateCache(EnumChannelType.MALE, titleMap, dataMap, null);
	}

	/**
	 * Builds the female channel the same way as the male one, with its own shelves, its own id
	 * mapping and code 3, and without a cover list.
	 */
	private void cacheTemplateOfFemale() {
		Map<String, TemplatePart> titleMap = new HashMap<String, TemplatePart>();
		Map<String, Object> dataMap = new HashMap<String, Object>();

		//
		// 顶部栏目
		//
		TemplatePart titleSale = null;
		TemplatePart titleNew = null;
		TemplatePart titleSerial = null;
		TemplatePart titleRecommend = null;
		TemplatePart titleFinished = null;
		TemplatePart titleMonthly = null;
		List<ShelfObject> titleShelfList = shelfService.getShelfObjectFromCache("weixin_title_bookstore_female");
		if (null != titleShelfList && titleShelfList.size() > 0) {
			for (ShelfObject so : titleShelfList) {
				switch (so.getId()) {
				case 1: // 热销书籍
					titleSale = createTitle(so, null);
					break;
				case 2: // 最新书籍
					titleNew = createTitle(so, null);
					break;
				case 3: // 热门连载
					titleSerial = createTitle(so, null);
					break;
				case 4: // 重点推荐
					titleRecommend = createTitle(so, null);
					break;
				case 5: // 完结力作
					titleFinished = createTitle(so, null);
					break;
				case 6: // 月票贡献榜
					titleMonthly = createTitle(so, null);
					break;
				}
			}
		}

		titleMap.put("titleMonthly", titleMonthly);
		titleMap.put("titleSale", titleSale);
		titleMap.put("titleNew", titleNew);
		titleMap.put("titleSerial", titleSerial);
		titleMap.put("titleRecommend", titleRecommend);
		titleMap.put("titleFinished", titleFinished);
		titleMap.put("appDownload", StatisticsHandler.createPops("3")); // APP

		//
		// 焦点图
		//
		List<TemplatePart> bannerList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_female_banner1", bannerList, null);
		StatisticsHandler.disorder(bannerList);
		dataMap.put("bannerList", bannerList);

		//
		// 月票贡献榜
		//
		List<TemplatePart> monthlyList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_female_month", monthlyList, null);
		StatisticsHandler.disorder(monthlyList);
		dataMap.put("monthlyList", monthlyList);

		//
		// 热销书籍
		//
		List<TemplatePart> saleList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_female_hotsale", saleList, null);
		StatisticsHandler.disorder(saleList);
		dataMap.put("saleList", saleList);

		//
		// 最新书籍
		//
		List<TemplatePart> newList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_female_new", newList, null);
		StatisticsHandler.disorder(newList);
		dataMap.put("newList", newList);

		//
		// 热门连载
		//
		List<TemplatePart> serialList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_female_hotserial", serialList, null);
		StatisticsHandler.disorder(serialList);
		dataMap.put("serialList", serialList);

		//
		// 推荐
		//
		List<TemplatePart> recommendList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_female_recommend", recommendList, null);
		StatisticsHandler.disorder(recommendList);
		dataMap.put("recommendList", recommendList);

		//
		// 完结力作
		//
		List<TemplatePart> finishedList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_female_finished", finishedList, null);
		StatisticsHandler.disorder(finishedList);
		dataMap.put("finishedList", finishedList);

		setTemplateCache(EnumChannelType.FEMALE, titleMap, dataMap, null);
	}

	/**
	 * Builds the classic channel with six titles, including two category titles, and six lists. It
	 * is stored under null-gender keys with code 4.
	 */
	private void cacheTemplateOfClassic() {
		Map<String, TemplatePart> titleMap = new HashMap<String, TemplatePart>();
		Map<String, Object> dataMap = new HashMap<String, Object>();

		//
		// 顶部栏目
		//
		TemplatePart titleRecommend = null;
		TemplatePart titleSale = null;
		TemplatePart titleCategoryNovel = null;
		TemplatePart titleCategorySuccess = null;
		TemplatePart titleHot = null;
		TemplatePart titleMonthly = null;
		List<ShelfObject> titleShelfList = shelfService.getShelfObjectFromCache("weixin_title_bookstore_classic");
		if (null != titleShelfList && titleShelfList.size() > 0) {
			for (ShelfObject so : titleShelfList) {
				switch (so.getId()) {
				case 1: // 推荐
					titleRecommend = createTitle(so, null);
					break;
				case 2: // 热销
					titleSale = createTitle(so, null);
					break;
				case 3: // 名著小说
					titleCategoryNovel = createTitle(so, null);
					break;
				case 4: // 成功励志
					titleCategorySuccess = createTitle(so, null);
					break;
				case 5: // 历年榜
					titleHot = createTitle(so, null);
					break;
				case 6: // 月度榜
					titleMonthly = createTitle(so, null);
					break;
				}
			}
		}

		titleMap.put("titleMonthly", titleMonthly);
		titleMap.put("titleRecommend", titleRecommend);
		titleMap.put("titleSale", titleSale);
		titleMap.put("titleCategoryNovel", titleCategoryNovel);
		titleMap.put("titleCategorySuccess", titleCategorySuccess);
		titleMap.put("titleHot", titleHot);
		titleMap.put("appDownload", StatisticsHandler.createPops("4")); // APP

		//
		// 焦点图
		//
		List<TemplatePart> bannerList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_classic_banner1", bannerList, null);
		StatisticsHandler.disorder(bannerList);
		dataMap.put("bannerList", bannerList);

		//
		// 推荐
		//
		List<TemplatePart> recommendList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_classic_recommend", recommendList, null);
		StatisticsHandler.disorder(recommendList);
		dataMap.put("recommendList", recommendList);

		//
		// 热销
		//
		List<TemplatePart> saleList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_classic_hotsale", saleList, null);
		StatisticsHandler.disorder(saleList);
		dataMap.put("saleList", saleList);

		//
		// 月度榜
		//
		List<TemplatePart> monthlyList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_classic_month", monthlyList, null);
		StatisticsHandler.disorder(monthlyList);
		dataMap.put("monthlyList", monthlyList);

		//
		// 名著小说
		//
		List<TemplatePart> categoryNovelList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_classic_category1", categoryNovelList, null);
		StatisticsHandler.disorder(categoryNovelList);
		dataMap.put("categoryNovelList", categoryNovelList);

		//
		// 成功励志
		//
		List<TemplatePart> categorySuccessList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_classic_category2", categorySuccessList, null);
		StatisticsHandler.disorder(categorySuccessList);
		dataMap.put("categorySuccessList", categorySuccessList);

		//
		// 历年榜
		//
		List<TemplatePart> hotList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_classic_hasbeen", hotList, null);
		StatisticsHandler.disorder(hotList);
		dataMap.put("hotList", hotList);

		setTemplateCache(EnumChannelType.CLASSIC, titleMap, dataMap, null);
	}

	/**
	 * Builds the free channel. Banner, free, boutique, app and newcomer lists each come in a
	 * female and a male version, and the classic free list is shared. Everything is stored under
	 * null-gender keys with code 5.
	 */
	private void cacheTemplateOfFree() {
		Map<String, TemplatePart> titleMap = new HashMap<String, TemplatePart>();
		Map<String, Object> dataMap = new HashMap<String, Object>();

		//
		// 顶部栏目
		//
		TemplatePart titleFreeFemale = null;
		TemplatePart titleFreeMale = null;
		TemplatePart titleBoutiqueFree = null;
		TemplatePart titleAppFreeMale = null;
		TemplatePart titleAppFreeFemale = null;
		TemplatePart titleNewComer = null;
		TemplatePart titleClassicFree = null;
		List<ShelfObject> titleShelfList = shelfService.getShelfObjectFromCache("weixin_title_bookstore_free");
		if (null != titleShelfList && titleShelfList.size() > 0) {
			for (ShelfObject so : titleShelfList) {
				// Ids 1 and 3 each produce two titles, one per gender, from the same shelf object.
				// An id that does not appear leaves both titles null.
				switch (so.getId()) {
				case 1: // 今日限免
					titleFreeFemale = createTitle(so, EnumUserGender.WOMAN);
					titleFreeMale = createTitle(so, EnumUserGender.MAN);
					break;
				case 2: // 尖货免费
					titleBoutiqueFree = createTitle(so, null);
					break;
				case 3: // App独家 免费
					titleAppFreeMale = createTitle(so, EnumUserGender.MAN);
					titleAppFreeFemale = createTitle(so, EnumUserGender.WOMAN);
					break;
				case 4: // 新人专享
					titleNewComer = createTitle(so, null);
					break;
				case 5: // 名著经典
					titleClassicFree = createTitle(so, null);
					break;
				}
			}
		}

		titleMap.put("titleBoutiqueFree", titleBoutiqueFree);
		titleMap.put("titleAppFreeFemale", titleAppFreeFemale);
		titleMap.put("titleAppFreeMale", titleAppFreeMale);
		titleMap.put("titleNewComer", titleNewComer);
		titleMap.put("titleClassicFree", titleClassicFree);
		titleMap.put("appDownload", StatisticsHandler.createPops("5")); // APP

		//
		// 焦点图
		//
		List<TemplatePart> femaleBannerList = new ArrayList<TemplatePart>();
		List<TemplatePart> maleBannerList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_free_banner2", femaleBannerList, EnumUserGender.WOMAN);
		constructBook("weixin_bookstore_free_banner1", maleBannerList, EnumUserGender.MAN);
		StatisticsHandler.disorder(femaleBannerList);
		StatisticsHandler.disorder(maleBannerList);
		dataMap.put("femaleBannerList", femaleBannerList);
		dataMap.put("maleBannerList", maleBannerList);

		//
		// 今日限免
		//
		List<TemplatePart> femaleFreeList = constructFreeBook(EnumFreeBookPositionType.WX_CURRENT_FREE_GIRL,
				EnumUserGender.WOMAN);
		List<TemplatePart> maleFreeList = constructFreeBook(EnumFreeBookPositionType.WX_CURRENT_FREE_BOY,
				EnumUserGender.MAN);
		StatisticsHandler.disorder(femaleFreeList);
		StatisticsHandler.disorder(maleFreeList);
		dataMap.put("femaleFreeList", femaleFreeList);
		dataMap.put("maleFreeList", maleFreeList);

		// Each gender's title takes the deadline of the first item of its own list after disorder,
		// or 0 if there is none.
		long deadlineFemale = 0;
		if (null != femaleFreeList && femaleFreeList.size() > 0) { // 获取限免截止时间
			TemplatePart freeDeadline = femaleFreeList.get(0);
			if (null != freeDeadline) {
				deadlineFemale = freeDeadline.getDeadline();
			}
		}
		if (null != titleFreeFemale) {
			titleFreeFemale.setDeadline(deadlineFemale);
		}

		long deadlineMale = 0;
		if (null != maleFreeList && maleFreeList.size() > 0) { // 获取限免截止时间
			TemplatePart freeDeadline = maleFreeList.get(0);
			if (null != freeDeadline) {
				deadlineMale = freeDeadline.getDeadline();
			}
		}
		if (null != titleFreeMale) {
			titleFreeMale.setDeadline(deadlineMale);
		}

		titleMap.put("titleFreeFemale", titleFreeFemale); // 免费限免标题
		titleMap.put("titleFreeMale", titleFreeMale); // 免费限免标题

		//
		// 尖货免费
		//
		List<TemplatePart> femaleBoutiqueList = constructFreeBook(EnumFreeBookPositionType.WX_BEST_FREE_GIRL,
				EnumUserGender.WOMAN);
		List<TemplatePart> maleBoutiqueList = constructFreeBook(EnumFreeBookPositionType.WX_BEST_FREE_BOY,
				EnumUserGender.MAN);
		StatisticsHandler.disorder(femaleBoutiqueList);
		StatisticsHandler.disorder(maleBoutiqueList);
		dataMap.put("femaleBoutiqueList", femaleBoutiqueList);
		dataMap.put("maleBoutiqueList", maleBoutiqueList);

		//
		// App独家专享
		//
		List<TemplatePart> femaleAppFreeList = new ArrayList<TemplatePart>();
		List<TemplatePart> maleAppFreeList = new ArrayList<TemplatePart>();
		constructBook("weixin_bookstore_free_app_female", femaleAppFreeList, EnumUserGender.WOMAN);
		constructBook("weixin_bookstore_free_app_male", maleAppFreeList, EnumUserGender.MAN);
		StatisticsHandler.disorder(femaleAppFreeList);
		StatisticsHandler.disorder(maleAppFreeList);
		dataMap.put("femaleAppFreeList", femaleAppFreeList);
		dataMap.put("maleAppFreeList", maleAppFreeList);

		//
		// 新手专享
		//
		List<TemplatePart> femaleNewcomerList = constructFreeBook(EnumFreeBookPositionType.WX_SPEED_NEW_GIRL,
				EnumUserGender.WOMAN);
		List<TemplatePart> maleNewcomerList = constructFreeBook(EnumFreeBookPositionType.WX_SPEED_NEW_BOY,
				EnumUserGender.MAN);
		StatisticsHandler.disorder(femaleNewcomerList);
		StatisticsHandler.disorder(maleNewcomerList);
		dataMap.put("femaleNewcomerList", femaleNewcomerList);
		dataMap.put("maleNewcomerList", maleNewcomerList);

		//
		// 名著经典
		//
		List<TemplatePart> classicFreeList = constructFreeBook(EnumFreeBookPositionType.WX_PUBLIC_FREE_GIRL, null);
		StatisticsHandler.disorder(classicFreeList);
		dataMap.put("classicFreeList", classicFreeList);

		setTemplateCache(EnumChannelType.FREE, titleMap, dataMap, null);
	}

	/**
	 * Stores a list under the data key alone, for one hour, without deleting first; unlike channel
	 * templates, lists have no title key.
	 */
	private void cacheTemplateOfList(EnumChannelType channel, EnumUserGender gender) {
		List<TemplatePart> bookList = new ArrayList<TemplatePart>();
		// A null channel returns before anything is written.
		if (null == channel) {
			return;
		}

		switch (channel) {
		case BL_GOLD:
			// For BL_GOLD, a null gender appends both booklist shelves into one list, and a gender
			// other than null, MAN or WOMAN leaves the list empty.
			if (null == gender) {
				constructBook("weixin_bookstore_portal_booklist1", bookList, EnumUserGender.MAN);
				constructBook("weixin_bookstore_portal_booklist2", bookList, EnumUserGender.WOMAN);
			} else if (EnumUserGender.MAN == gender) {
				constructBook("weixin_bookstore_portal_booklist1", bookList, EnumUserGender.MAN);
			} else if (EnumUserGender.WOMAN == gender) {
				constructBook("weixin_bookstore_portal_booklist2", bookList, EnumUserGender.WOMAN);
			}
			break;
		}

		StatisticsHandler.disorder(bookList);
		
		String dataJsonStr = JSONUtils.object2Json(bookList);
		// Channels other than BL_GOLD fall through the switch, so an empty list is serialized and
		// stored.
		spyMemcachedService.set(getCacheKey(channel, TYPE_DATA, gender), CACHE_PERIOD_LIST, dataJsonStr);
	}

	/**
	 * 缓存发现页列表
	 * 
	 * @param bookList
	 *            书籍列表
	 * @param gender
	 *            用户性别
	 * @param pageSize
	 *            每页数量
	 */
	private void cacheRecommendBook(List<Book> bookList, EnumUserGender gender, int pageSize) {
		// 发现页面数据不足一页时，用列表开头的书籍填充
		if (null != bookList && bookList.size() > 0) {
			int total = bookList.size();
			// Ceiling division: 14 books at 6 per page give 2 + 1 = 3 pages.
			int totalPage = total / pageSize + (total % pageSize > 0 ? 1 : 0);

			// 设置总页数
			String key = getCacheKey(EnumChannelType.BL_DISCOVERY, TYPE_TITLE, gender);
			// The count is stored under the BL_DISCOVERY title key for this gender and bounds the
			// pages readers ask for. Pages beyond a smaller new count are not deleted, but readers
			// no longer reach them.
			spyMemcachedService.set(key, CACHE_PERIOD_DISCOVERY, totalPage);

			for (int i = 0; i < totalPage; i++) {
				List<TemplatePart> list = new ArrayList<TemplatePart>();

				// Page i takes books from i*pageSize onward until the page is full or the list
				// ends.
				for (int j = (i * pageSize); j < bookList.size() && list.size() < pageSize; j++) {
					Book book = bookList.get(j);
					TemplatePart part = createPart(book, gender, null, null, null);
					list.add(part);
				}

				// 最后一页的列表，如果数量不足一页，需要从第一页拿出来几本立即填充到最后一页上
				if (i == (totalPage - 1) && list.size() < pageSize) {
					for (Book book : bookList) {
						if (list.size() >= pageSize)
							break;
						TemplatePart part = createPart(book, gender, null, null, null);
						list.add(part);
					}
				}

				String pageKey = getCacheKey(EnumChannelType.BL_DISCOVERY, TYPE_DATA, gender);
				// Built exactly as in getDiscoveryFromCache, so readers find these pages.
				pageKey = pageKey + (pageKey + "_" + (i + 1));
				String json = JSONUtils.object2Json(list);
				spyMemcachedService.set(pageKey, CACHE_PERIOD_DISCOVERY, json);

			}
		}
	}

	/**
	 * Writes the mixed discovery pages and their count under null-gender keys. It mixes the lists
	 * page by page with the same rules as packageTemplatePartList, but turns each book into a part
	 * with createPart and has no page cap.
	 */
	private void cacheRecommendBookNoGender(List<Book> maleList, int maleSizePerPage, List<Book> femaleList,
			int femaleSizePerPage) {
		if ((null == maleList || maleList.isEmpty()) && (null == femaleList || femaleList.isEmpty())) {
			return;
		}
		if (null == maleList) {
			maleList = new ArrayList<Book>();
		}
		if (null == femaleList) {
			femaleList = new ArrayList<Book>();
		}

		int maleIndex = 0;
		int femaleIndex = 0;
		int pageSize = maleSizePerPage + femaleSizePerPage;
		int totalCount = maleList.size() + femaleList.size();
		// The caller passes 2 + 4 = 6 for pageSize; a zero pageSize would throw at the modulus.
		int totalPage = (totalCount % pageSize) == 0 ? (totalCount / pageSize) : (totalCount / pageSize + 1);

		// 设置总页数
		String key = getCacheKey(EnumChannelType.BL_DISCOVERY, TYPE_TITLE, null);
		spyMemcachedService.set(key, CACHE_PERIOD_DISCOVERY, totalPage);

		for (int page = 1; page <= totalPage; page++) {
			List<TemplatePart> currentList = new ArrayList<TemplatePart>();
			// With 3 male and 5 female books: page 1 takes m0, m1 and f0 to f3. Page 2 takes m2
			// and f4, has no male left to top up, then is padded with m0, m1, m2 and f0 to reach
			// 6.
			int endIndex = Math.min(maleIndex + maleSizePerPage, maleList.size());
			for (; maleIndex < endIndex; maleIndex++) {
				TemplatePart part = createPart(maleList.get(maleIndex), null, null, null, null);
				currentList.add(part);
			}

			endIndex = Math.min(femaleIndex + (pageSize - currentList.size()), femaleList.size());
			for (; femaleIndex < endIndex; femaleIndex++) {
				TemplatePart part = createPart(femaleList.get(femaleIndex), null, null, null, null);
				currentList.add(part);
			}

			// 添加尾部空缺
			if (currentList.size() < pageSize && maleIndex < maleList.size()) {
				endIndex = Math.min(maleIndex + (pageSize - currentList.size()), maleList.size());
				for (; maleIndex < endIndex; maleIndex++) {
					TemplatePart part = createPart(maleList.get(maleIndex), null, null, null, null);
					currentList.add(part);
				}
			}

			// 最后一页需要用性别商品填充
			if (page == totalPage && currentList.size() < pageSize) {
				endIndex = Math.min(pageSize - currentList.size(), maleList.size());
				for (int index = 0; index < endIndex; index++) {
					TemplatePart part = createPart(maleList.get(index), null, null, null, null);
					currentList.add(part);
				}

				endIndex = Math.min(pageSize - currentList.size(), femaleList.size());
				for (int index = 0; index < endIndex; index++) {
					TemplatePart part = createPart(femaleList.get(index), null, null, null, null);
					currentList.add(part);
				}
			}

			// disorder runs on the whole page, padding included, before the page is serialized.
			StatisticsHandler.disorder(currentList);

			// 保存
			String pageKey = getCacheKey(EnumChannelType.BL_DISCOVERY, TYPE_DATA, null);
			pageKey = pageKey + (pageKey + "_" + page);

			String json = JSONUtils.object2Json(currentList);
			spyMemcachedService.set(pageKey, CACHE_PERIOD_DISCOVERY, json);
		}
	}

	/** 构造首页热门直播列表 */
	private void getDataOfLive(EnumUserGender gender, Map<String, Object> dataMap) {
		List<TemplatePart> hotLiveList = new ArrayList<TemplatePart>();
		// A null gender is replaced by SECRECY so that getValue can be called below without a
		// NullPointerException.
		if (null == gender) {
			gender = EnumUserGender.SECRECY;
		}
		EnumUserGender liveGender = null;
		EnumWeiXinRecommendType rt = null;
		// Value 1 selects MAN with the BOY recommend type and 2 selects WOMAN with GIRL. Any other
		// value uses COMMOM and leaves liveGender null.
		if (1 == gender.getValue()) {
			liveGender = EnumUserGender.MAN;
			rt = EnumWeiXinRecommendType.BOY;
		} else if (2 == gender.getValue()) {
			liveGender = EnumUserGender.WOMAN;
			rt = EnumWeiXinRecommendType.GIRL;
		} else {
			rt = EnumWeiXinRecommendType.COMMOM;
		}
		List<RecommendDTO> recommends = recommendCacheService.getHotLiveFromCache(rt);
		constructHotLiveBooks("jx-sy-rb", "PORTAL_HOTLIVE", recommends, hotLiveList, 2, liveGender, true);
		// The list is stored under hotLiveList even when it stays empty, so the key is always
		// present in a portal dataMap.
		dataMap.put("hotLiveList", hotLiveList);
	}

}
