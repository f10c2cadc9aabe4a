package com.ixletor.legion.live.web.api;

import com.ixletor.legion.accounts.entity.UserCollect;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.base.web.vo.PageResult;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.weixin.EnumWeiXinRecommendType;
import com.ixletor.legion.live.service.UserCollectLiveService;
import com.ixletor.legion.live.support.service.RecommendCacheService;
import com.ixletor.legion.live.support.service.RecommendInfoflowService;
import com.ixletor.legion.live.support.service.RecommendSpreadService;
import com.ixletor.legion.templates.service.TemplatesCacheService;
import com.ixletor.legion.utils.CookieUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manage/live_closed")
public class RecommendClosedBetaController {

    private static final Logger       LOGGER = LoggerFactory
                                                     .getLogger(RecommendClosedBetaController.class);

    @Resource
    private RecommendInfoflowService  recommendInfoflowService;

    @Resource
    private RecommendCacheService     recommendCacheService;

    @Resource
    private RecommendSpreadService    recommendSpreadService;

    @Resource
    private UserCollectLiveService    userCollectLiveService;

    @Resource
    private TemplatesCacheService     templatesCacheService;

    /**
     * 刷新直播推荐缓存
     * 
     * @param request
     * @return
     */
    @RequestMapping(value = "/refresh_cache", method = { RequestMethod.GET, RequestMethod.POST })
    public Object refreshCache(HttpServletRequest request) {
        PageResult pr = new PageResult();

        recommendInfoflowService.setLiveCache();

        pr.setStatus(PageResult.STATUS.SUCCESS);
        return pr;
    }

    /**
     * 测试
     * 
     * @param request
     * @param action 0:热门运营直播,
     *            1:一屏入口,
     *            2:二屏入口_刷新,
     *            3:二屏入口_上拉,
     *            4:二屏入口_缓存,
     *            5:搭配种草内容(V2)
     *            99:去除已阅读状态
     * @param gender 主推用户
     * @param page    页码
     * @param pageSize
     * @param random
     * @param userId
     * @return
     */
    @RequestMapping(value = "/beta", method = RequestMethod.GET)
    public Object testLive(HttpServletRequest request,
                           @RequestParam(required = true, defaultValue = "1") int action,
                           @RequestParam(required = true, defaultValue = "3") int gender,
                           @RequestParam(required = true, defaultValue = "1") int page,
                           @RequestParam(required = true, defaultValue = "10") int pageSize,
                           @RequestParam(required = true, defaultValue = "1") int random,
                           @RequestParam(required = true, defaultValue = "0") int userId) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (forbidden(request)) {
            map.put("result", "0");
            map.put("error_code", "");
            map.put("error_msg", "用户无权限");
            map.put("data", null);
            return map;
        }

        EnumWeiXinRecommendType type = null == EnumWeiXinRecommendType.getEnum(gender) ? EnumWeiXinRecommendType.COMMOM
                : EnumWeiXinRecommendType.getEnum(gender);

        map.put("result", "1");
        map.put("error_code", "");
        map.put("error_msg", "");

        Map<String, Object> data = new HashMap<String, Object>();
        if (action == 0) {
            data.put("hotLive", recommendCacheService.getHotLiveFromCache(type));
        } else if (action == 1) {
            data.putAll(recommendCacheService.getLiveIndexFromCache(type));
        } else if (action == 2) {
            data.putAll(recommendCacheService.getLiveFromCache(type, random, page, true));
        } else if (action == 3) {
            data.putAll(recommendCacheService.getLiveFromCache(type, random, page, false));
        } else if (action == 4) {
            for (int i = 1; i <= 30; i++) {
                data.put("list_" + i,
                        recommendCacheService.getLiveFromCache(type, random, i, false));
            }
        } else if (action == 5) {
            data.putAll(recommendInfoflowService.getLiveIndexFromCache(type, "_V2"));
        } else if (action == 99) {
            recommendInfoflowService.removeUserReadStatus(userId);
            data.put("remove", true);
        }

        map.put("data", data);

        return map;
    }

    /**
     * 刷新种草缓存 type=0 日权重 type=1 全部权重 type=2 快马
     * 
     * @param request
     * @param type
     * @return
     */
    @RequestMapping(value = "/refresh_spread_cache", method = { RequestMethod.GET, RequestMethod.POST })
    public Object refreshSpreadCache(HttpServletRequest request,
                                     @RequestParam(required = true, defaultValue = "0") int type) {
        PageResult pr = new PageResult();

        if (0 == type) {
            recommendSpreadService.setSpreadDataCache("KUAIMA_LIVE_DAY_WEIGHT", 10);
        } else if (1 == type) {
            recommendSpreadService.setSpreadDataCache("KUAIMA_LIVE_WEIGHT", 10);
        } else if (2 == type) {
            recommendSpreadService.setSpreadDataCacheOfKm();
        }

        pr.setStatus(PageResult.STATUS.SUCCESS);
        return pr;
    }

    /**
     * 测试种草
     * 
     * @param request
     * @param action 0:推荐内容运营缓存,
     *            1:推荐内容用户缓存,
     *            2:推荐内容日期明细,
     *            3:推荐内容日期列表
     * @param page
     * @param random
     * @param userId
     * @param day
     * @return
     */
    @RequestMapping(value = "/beta_spread", method = RequestMethod.GET)
    public Object testSpread(HttpServletRequest request,
                             @RequestParam(required = true, defaultValue = "1") int action,
                             @RequestParam(required = true, defaultValue = "1") int page,
                             @RequestParam(required = true, defaultValue = "1") int random,
                             @RequestParam(required = true, defaultValue = "0") int userId,
                             @RequestParam(required = true, defaultValue = "") String day) {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("result", "1");
        map.put("error_code", "");
        map.put("error_msg", "");

        Map<String, Object> data = new HashMap<String, Object>();
        if (action == 0) {
            data.putAll(recommendSpreadService.getSpreadFeedFromCache("KUAIMA_LIVE_DAY_WEIGHT"));
        } else if (action == 1) {
            data.putAll(recommendSpreadService.getSpreadDataFromCache("KUAIMA_LIVE_WEIGHT", page,
                    false));
        } else if (action == 2 && null != day && !"".equals(day)) {
            data.putAll(recommendSpreadService.getSpreadFeedFromCache("KUAIMA_LIVE_DAY_WEIGHT", day));
        } else if (action == 3) {
            data.put("days",
                    recommendSpreadService.getSpreadFeedDayFromCache("KUAIMA_LIVE_DAY_WEIGHT"));
        }

        map.put("data", data);

        return map;
    }

    /**
     * 用户收藏
     * 
     * @param request
     * @param action 0:收藏
     *            1:收藏列表
     * @param liveId
     * @param userId
     * @return
     */
    @RequestMapping(value = "/beta_collect", method = RequestMethod.GET)
    public Object testCollect(HttpServletRequest request,
                              @RequestParam(required = true, defaultValue = "1") int action,
                              @RequestParam(required = true, defaultValue = "1") int liveId,
                              @RequestParam(required = true, defaultValue = "0") int userId) {
        if (forbidden(request)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("result", "0");
            map.put("error_code", "");
            map.put("error_msg", "用户无权限");
            map.put("data", null);
            return map;
        }
        PageResult pr = new PageResult();

        pr.setStatus(PageResult.STATUS.SUCCESS);

        if (action == 0) {
            UserCollect uc = userCollectLiveService.collect(userId, liveId,
                    EnumObjectType.WEIXIN_RECOMMEND_BASE);
            pr.put("collect", uc);
        } else if (action == 1) {
            List<Map<String, Object>> list = userCollectLiveService.getUserLiveList(userId, 1, 10);
            pr.put("collectList", list);
        }

        return pr;
    }

    /**
     * 刷新微信模板缓存
     * 
     * @param request
     * @param type true:刷新书架模板缓存, false:刷新模板与发现缓存
     * @return
     */
    @RequestMapping(value = "/refresh_weixin_templates", method = { RequestMethod.GET, RequestMethod.POST })
    public Object refreshTemplatesCache(HttpServletRequest request,
                                        @RequestParam(required = false, defaultValue = "false") boolean type) {
        PageResult pr = new PageResult();

        if (type) {
            templatesCacheService.refreshTemplateShelfCache();
        } else {
            templatesCacheService.refreshTemplateCache();
            templatesCacheService.refreshDiscoveryCache();
        }

        pr.setStatus(PageResult.STATUS.SUCCESS);
        return pr;
    }

    private boolean forbidden(HttpServletRequest request) {
        UserVOOld user = CookieUtil.getLoginUser(request);
        if (null != user) {
            if (user.getId() == 3 || user.getId() == 9 || user.getId() == 10 || user.getId() == 1) {
                return false;
            }
        }
        return true;
    }
}
