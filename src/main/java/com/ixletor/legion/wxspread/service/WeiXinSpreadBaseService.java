/*
 * Backs the WeChat book promotion feature. It checks whether a media user is on a promoter list
 * cached in memcached, and turns live recommendation entries into SpreadDTO objects with titles,
 * images, tags and read links. isSpread fills the cache lazily through refreshCache, which
 * rebuilds it from a shelf. listLive and getSpreadByLiveId both go through getSpreadData, which
 * drops entries whose book or short piece is not public, so callers must handle null results.
 */
package com.ixletor.legion.wxspread.service;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.commons.web.PropertyConfigs;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.weixin.EnumLiveLayoutType;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.material.service.MaterialImageService;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.shorte.entity.Shorte;
import com.ixletor.legion.shorte.service.IShortService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.weidulm.service.ChannelService;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.entity.WeiXinRecommendTop;
import com.ixletor.legion.weixin.service.IWeiXinRecommendService;
import com.ixletor.legion.weixin.service.impl.WeiXinRecommendTopService;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;
import com.ixletor.legion.wxspread.web.vo.SpreadDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 以文荐书服务
 * 
 *
 */

@Service
public class WeiXinSpreadBaseService extends BaseService {

	private static final Logger LOGGER = LoggerFactory.getLogger(WeiXinSpreadBaseService.class);

	@Resource
	private IShelfService shelfService;

	@Resource
	private IBookService bookService;

	@Resource
	private IShortService shorteService;

	@Resource
	private ISpyMemcachedService spyMemcachedService;

	@Resource
	private MaterialImageService materialImageService;

	@Resource
	private PropertyConfigs propertyConfigs;

	@Resource
	private WeiXinRecommendTopService weiXinRecommendTopService;

	@Resource
	private IWeiXinRecommendService weiXinRecommendService;

	@Resource
	private ChannelService channelService;

	/**
	 * Cache key holding every promoter id as one string of #id# tokens, written by refreshCache.
	 */
	private static final String USER_KEY = "weixin:spread:newmedia:user";

	/**
	 * 是否是新媒体用户
	 * 
	 * @param mediaUserId
	 * @return
	 */
	public boolean isSpread(int mediaUserId) {
		// On a cache miss the list is rebuilt first. If the rebuild stores nothing readable, the
		// second get below still yields null and the method answers false.
		if (null == spyMemcachedService.get(USER_KEY)) {
			refreshCache();
		}
		String userStr = (String) spyMemcachedService.get(USER_KEY);
		if (null == userStr || "".equals(userStr)) {
			return false;
		}
		// Both delimiters are matched, so id 12 is found in "#5##12#" but not in "#123#".
		return userStr.contains("#" + mediaUserId + "#");
	}

	/**
	 * 刷新新媒体用户缓存
	 */
	public void refreshCache() {
		// For shelf ids 5 and 12 the result is "#5##12#". An empty or missing shelf caches the
		// empty string, which isSpread reads as no users.
		StringBuilder sb = new StringBuilder();
		// 获取新媒体推荐用户列表
		List<ShelfProtos.ShelfProto.ShelfObject> shelfList = shelfService.getShelfObjectFromCache("weixin_spread_new_media_user");
		if (null != shelfList && shelfList.size() > 0) {
			for (ShelfProtos.ShelfProto.ShelfObject so : shelfList) {
				sb.append("#");
				sb.append(so.getId());
				sb.append("#");
			}
		}
		// 先删后加
		spyMemcachedService.delete(USER_KEY);
		// Expires after 86400 seconds, one day, so a changed shelf shows up within a day unless
		// refreshCache is called again.
		spyMemcachedService.set(USER_KEY, 24 * 60 * 60, sb.toString());
	}


	/**
	 * 获取直播列表
	 * 
	 * @param siteType
	 *            站点来源
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public Map<String, Object> listLive(EnumRecommendSiteType siteType, int page, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<SpreadDTO> list = new ArrayList<SpreadDTO>();
		int totalPage = 0;
		ResultFilter<WeiXinRecommendTop> rf = weiXinRecommendTopService.listLive(siteType, null, page, pageSize);
		if (null != rf && null != rf.getItems() && rf.getItems().size() > 0) {
			totalPage = rf.getPageCount();
			List<WeiXinRecommendTop> wxrList = rf.getItems();
			for (WeiXinRecommendTop wxrt : wxrList) {
				// Entries whose book or short piece is not public come back null and are skipped,
				// so a page may hold fewer than pageSize items.
				SpreadDTO dto = getSpreadData(wxrt);
				if(null!=dto){
					list.add(dto);
				}
			}
		}
		// 列表动态 ---start
		if (null != list && list.size() > 0) {
			// Order is randomised on every call, but only within the fetched page; paging itself
			// is unchanged.
			Collections.shuffle(list);
		}
		// 列表动态 ---end
		map.put("list", list);
		map.put("page", page);
		map.put("totalPage", totalPage);
		return map;
	}

	/**
	 * 直播通过id找活动
	 * 
	 * @param liveId
	 * @return
	 */
	public SpreadDTO getSpreadByLiveId(int liveId) {
		// Null for an unknown live id; otherwise the same conversion as listLive, without
		// shuffling.
		WeiXinRecommendTop wxrt = weiXinRecommendTopService.getTop(liveId);
		if (null == wxrt) {
			return null;
		}
		return getSpreadData(wxrt);
	}

	/**
	 * Builds the DTO for one live entry, or returns null when the entry, its recommendation, its
	 * book or its short piece is missing or not public. It also changes the passed entry by
	 * filling its three image fields from the material service.
	 */
	public SpreadDTO getSpreadData(WeiXinRecommendTop wxrt){
		SpreadDTO dto = null;
		if (null == wxrt) {
			return dto;
		}
		String webSite = "http://" + propertyConfigs.getWebSite();
		// 解析图片
		wxrt.setImage1(materialImageService.getById(wxrt.getIcon()));
		wxrt.setImage2(materialImageService.getById(wxrt.getIcon2()));
		wxrt.setImage3(materialImageService.getById(wxrt.getIcon3()));
		String images1 = wxrt.getImg();
		String images2 = wxrt.getImg2();
		String images3 = wxrt.getImg3();
		WeiXinRecommend wxr = weiXinRecommendService.getObjById(wxrt.getResId());
		if(null==wxr){
			return dto;
		}
		int bookId = wxr.getItemId();
		Book book = bookService.getBook(bookId);
		Shorte shorte = shorteService.getShort(null == wxr.getShorteId() ? 0 : wxr.getShorteId());
		// The book must exist, not have status -1 and be open. The short must exist and not have
		// status -1. Either failure is logged at info and yields null.
		if (null != book && -1 != book.getStatus() && book.isOpen()) {
			if (null != shorte && -1 != shorte.getStatus()) {
				String title = "";
				// 标题（以直播标题为主）
				if (null != wxrt.getTitle() && !"".equals(wxrt.getTitle())) {
					title = wxrt.getTitle();
				} else if (null != shorte && null != shorte.getName()) {
					title = shorte.getName();
				}
				String intro = "";
				// 推荐语（以直播简介为主）
				if (null != wxrt.getIntro() && !"".equals(wxrt.getIntro())) {
					intro = wxrt.getIntro();
				} 
				
				int type = wxrt.getLayoutType();
				List<String> imgArr = new ArrayList<String>();
				// 图片路径处理
				if (EnumLiveLayoutType.LAYOUT_1.getValue() == type) {
					if (null != images1 && !"".equals(images1)) {
						imgArr.add(images1);
					}
				} else {
					if (null != images1 && !"".equals(images1)) {
						imgArr.add(images1);
					}
					if (null != images2 && !"".equals(images2)) {
						imgArr.add(images2);
					}
					if (null != images3 && !"".equals(images3)) {
						imgArr.add(images3);
					}
				}
				String[] images = imgArr.toArray(new String[imgArr.size()]);
				String[] tags = {};
				if (null != wxrt.getTags() && !"".equals(wxrt.getTags())) {
					// Splits on single spaces, so "a  b" yields an empty tag between a and b.
					// String.split drops trailing empty pieces.
					tags = wxrt.getTags().split(" ");
				}
				// 活动阅读链接，如:
				// {webSite}/wxsp/index/live/10?liveId=1&bookId=10000001&chapterId=1
				int chapterId = wxr.getChapterId();
				StringBuilder url = new StringBuilder(webSite);
				url.append("/wxsp/index/live/");
				// The path segment is the short piece's id, while the live id travels as a query
				// parameter.
				url.append(shorte.getId());
				url.append("?");
				url.append("liveId=");
				url.append(wxrt.getId());
				url.append("&bookId=");
				url.append(book.getId());
				url.append("&chapterId=");
				url.append(chapterId);

				// 原文阅读链接，如:
				// {webSite}/wxsp/book/10000001/1/0_0?liveId=1
				StringBuilder readUrl = new StringBuilder(webSite);
				readUrl.append("/wxsp/book/");
				readUrl.append(book.getId());
				readUrl.append("/");
				readUrl.append(chapterId);
				readUrl.append("/0_0");
				readUrl.append("?liveId=");
				readUrl.append(wxrt.getId());
				dto = new SpreadDTO();
				dto.setLiveId(wxrt.getId());
				dto.setTitle(title);
				dto.setContent(intro);
				dto.setHotWord("");
				dto.setType(String.valueOf(wxrt.getLayoutType()));
				dto.setUrl(url.toString());
				dto.setImages(images);
				dto.setReadUrl(readUrl.toString());
				dto.setTags(tags);
				dto.setResource(wxrt.getSource());
				dto.setCount(0);
				dto.setBookId(bookId);
				dto.setChapterId(chapterId);
				dto.setShortId(shorte.getId());
			}else{
				LOGGER.info("[信息流]短篇未公开:id={} itemId={} shorteId={} action={}",wxrt.getId(),wxr.getItemId(),wxr.getShorteId(),wxr.getAction());
			}
		}else{
			LOGGER.info("[信息流]书籍未公开:id={} itemId={}",wxrt.getId(),wxr.getItemId());
		}
		return dto;
	}
}
