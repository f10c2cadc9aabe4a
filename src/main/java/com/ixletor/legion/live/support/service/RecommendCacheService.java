package com.ixletor.legion.live.support.service;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtils;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.enums.weixin.EnumWeiXinRecommendType;
import com.ixletor.legion.live.support.dto.RecommendDTO;
import com.ixletor.legion.weixin.entity.WeiXinSortSource;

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
public class RecommendCacheService extends BaseService {

    private static final Logger          LOGGER                        = LoggerFactory
                                                                               .getLogger(RecommendCacheService.class);

    @Resource
    private ISpyMemcachedService         spyMemcachedService;

    @Resource
    private IUserService                 userService;

    private static final String          KEY_HOT_LIVE                  = "LIVE_RECOMMEND_APP_HOT_PORTAL_";

    private static final String          KEY_BANNER_BOY                = "LIVE_RECOMMEND_APP_INDEX_TOP_"
                                                                               + EnumWeiXinRecommendType.BOY
                                                                                       .getValue();
    private static final String          KEY_BANNER_GIRL               = "LIVE_RECOMMEND_APP_INDEX_TOP_"
                                                                               + EnumWeiXinRecommendType.GIRL
                                                                                       .getValue();
    private static final String          KEY_STRONG_BOY                = "LIVE_RECOMMEND_APP_INDEX_"
                                                                               + EnumWeiXinRecommendType.BOY
                                                                                       .getValue();
    private static final String          KEY_STRONG_GIRL               = "LIVE_RECOMMEND_APP_INDEX_"
                                                                               + EnumWeiXinRecommendType.GIRL
                                                                                       .getValue();

    private static final String          KEY_USER_READ                 = "LIVE_RECOMMEND_APP_USER_READ_";

    private static final String          KEY_TOTAL_PAGE                = "LIVE_RECOMMEND_APP_TOTAL_PAGE_";                    // LIVE_RECOMMEND_APP_TOTAL_PAGE_{id}

    private static final String          KEY_PAGE                      = "LIVE_RECOMMEND_APP_PAGE_";                          // LIVE_RECOMMEND_APP_PAGE_{id}_{page}

    private static final Random          RANDOM                        = new Random();

    private static final String          CHANNEL_KEY_MALE              = "IXLETOR_LIVE_GENDER_MALE";
    private static final String          CHANNEL_KEY_FEMALE            = "IXLETOR_LIVE_GENDER_FEMALE";
    private static final String          CHANNEL_KEY_SECRET            = "IXLETOR_LIVE_GENDER_SECRET";

    public List<RecommendDTO> getHotLiveFromCache(EnumWeiXinRecommendType type) {
        List<RecommendDTO> liveList = new ArrayList<RecommendDTO>();
        if (null == type) {
            type = EnumWeiXinRecommendType.COMMOM;
        }
        String key = KEY_HOT_LIVE + type.getValue();
        if (null != spyMemcachedService.get(key)) {
            toDtoList(liveList, (String) spyMemcachedService.get(key));
        }
        return liveList;
    }

    public Map<String, Object> getLiveIndexFromCache(int userId, EnumWeiXinRecommendType type,
            boolean refresh) {
        Map<String, Object> map = null;
        String key = KEY_USER_READ + userId;
        if (userId > 0) {
            if (null != spyMemcachedService.get(key)) {
                map = getLiveFromCache(type, 1, 1, refresh);
            } else {
                map = getLiveIndexFromCache(type);
                Date now = new Date();
                int exp = (int) ((DateUtils.getNextZeroDate(now).getTime() - now.getTime()) / 1000);
                spyMemcachedService.set(key, exp, "true");
                LOGGER.info("[信息流]强推内容已阅读:userId={} exp={} gender={}", userId, exp,
                        type.getDesc());
            }
        } else {
            map = getLiveIndexFromCache(type);
        }
        return map;
    }

    public Map<String, Object> getLiveIndexFromCache(EnumWeiXinRecommendType type) {
        Map<String, Object> map = new HashMap<String, Object>();
        List<RecommendDTO> bannerList = new ArrayList<RecommendDTO>();
        List<RecommendDTO> liveList = new ArrayList<RecommendDTO>();
        switch (type) {
            case BOY:
                if (null != spyMemcachedService.get(KEY_BANNER_BOY)) {
                    toDto(bannerList, (String) spyMemcachedService.get(KEY_BANNER_BOY));
                }
                if (null != spyMemcachedService.get(KEY_STRONG_BOY)) {
                    toDtoList(liveList, (String) spyMemcachedService.get(KEY_STRONG_BOY));
                }
                break;
            case GIRL:
                if (null != spyMemcachedService.get(KEY_BANNER_GIRL)) {
                    toDto(bannerList, (String) spyMemcachedService.get(KEY_BANNER_GIRL));
                }
                if (null != spyMemcachedService.get(KEY_STRONG_GIRL)) {
                    toDtoList(liveList, (String) spyMemcachedService.get(KEY_STRONG_GIRL));
                }
                break;
            case COMMOM:
                if (null != spyMemcachedService.get(KEY_BANNER_GIRL)) {
                    toDto(bannerList, (String) spyMemcachedService.get(KEY_BANNER_GIRL));
                }
                if (null != spyMemcachedService.get(KEY_STRONG_GIRL)) {
                    toDtoList(liveList, (String) spyMemcachedService.get(KEY_STRONG_GIRL));
                }
                if (null != spyMemcachedService.get(KEY_STRONG_BOY)) {
                    toDtoList(liveList, (String) spyMemcachedService.get(KEY_STRONG_BOY));
                }
                break;
            default:
                break;
        }

        if (null != liveList && liveList.size() > 0) {
            map.put("page", 0);
            map.put("totalPage", 0);
            map.put("liveList", liveList);
        } else {
            map.putAll(getLiveListFromCache(type, 1, false));
        }

        map.put("random", 1);
        map.put("banner", bannerList);
        return map;
    }

    public Map<String, Object> getLiveFromCache(EnumWeiXinRecommendType type, int random, int page,
            boolean refresh) {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> pageMap = new HashMap<String, Object>();
        switch (type) {
            case BOY:
                getLivePageFromCache(pageMap, CHANNEL_KEY_MALE, page, refresh);
                break;
            case GIRL:
                getLivePageFromCache(pageMap, CHANNEL_KEY_FEMALE, page, refresh);
                break;
            case COMMOM:
                getLivePageFromCache(pageMap, CHANNEL_KEY_SECRET, page, refresh);
                break;
            default:
                break;
        }
        map.put("random", random);
        map.put("banner", new ArrayList<RecommendDTO>());
        map.putAll(pageMap);
        return map;
    }

    private Map<String, Object> getLiveListFromCache(EnumWeiXinRecommendType type, int page,
            boolean refresh) {
        Map<String, Object> pageMap = new HashMap<String, Object>();
        switch (type) {
            case BOY:
                getLivePageFromCache(pageMap, CHANNEL_KEY_MALE, page, refresh);
                break;
            case GIRL:
                getLivePageFromCache(pageMap, CHANNEL_KEY_FEMALE, page, refresh);
                break;
            case COMMOM:
                getLivePageFromCache(pageMap, CHANNEL_KEY_SECRET, page, refresh);
                break;
            default:
                break;
        }
        return pageMap;
    }

    private void getLivePageFromCache(Map<String, Object> pageMap, String channelKey, int page,
            boolean refresh) {
        List<RecommendDTO> liveList = new ArrayList<RecommendDTO>();
        int totalPage = 0;
        List<WeiXinSortSource> wxssList = getWeiXinSortSource(channelKey,
                EnumRecommendSiteType.IXLETOR, 1, 1);
        if (null != wxssList && wxssList.size() > 0) {
            WeiXinSortSource wxss = wxssList.get(0);
            int wxssId = wxss.getId();
            if (null != spyMemcachedService.get(KEY_TOTAL_PAGE + wxssId)) {
                totalPage = (Integer) spyMemcachedService.get(KEY_TOTAL_PAGE + wxssId);
            }
            if (totalPage > 0) {
                // pick a random page in 1..totalPage other than the current one
                if (refresh && totalPage > 1) {
                    int newPage = page;
                    do {
                        newPage = RANDOM.nextInt(totalPage) + 1;
                    } while (newPage == 0 || newPage == page);
                    page = newPage;
                }
                if (page <= 0 || page > totalPage) {
                    page = 1;
                }
                String key = KEY_PAGE + wxssId + "_" + page;
                if (null != spyMemcachedService.get(key)) {
                    toDtoList(liveList, (String) spyMemcachedService.get(key));
                }
            }
        }
        pageMap.put("page", page);
        pageMap.put("totalPage", totalPage);
        pageMap.put("liveList", liveList);
    }

    private List<WeiXinSortSource> getWeiXinSortSource(String channelKey,
            EnumRecommendSiteType siteType, int page, int pageSize) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("status", new Integer(0));
        propertyMap.put("site", siteType.getValue());
        if (null != channelKey) {
            propertyMap.put("channelKey", channelKey);
        }
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap,
                CompareType.Equal);
        return getHibernateGenericDao().findBy(WeiXinSortSource.class, page, pageSize, expressions);
    }

    /**
     * json转dto,结果追加到liveList
     * 
     * @param liveList
     * @param jsonString
     */
    private static void toDto(List<RecommendDTO> liveList, String jsonString) {
        if (null != jsonString) {
            RecommendDTO dto = (RecommendDTO) JSONUtils.json2Object(jsonString, RecommendDTO.class);
            if (null != dto) {
                liveList.add(dto);
            }
        }
    }

    /**
     * json列表转dto列表,打乱后追加到liveList
     * 
     * @param liveList
     * @param jsonString
     */
    private static void toDtoList(List<RecommendDTO> liveList, String jsonString) {
        if (null != jsonString) {
            List<RecommendDTO> list = (List<RecommendDTO>) JSONUtils.json2Collections(jsonString,
                    ArrayList.class, RecommendDTO.class);
            if (null != list) {
                Collections.shuffle(list);
                liveList.addAll(list);
            }
        }
    }
}
