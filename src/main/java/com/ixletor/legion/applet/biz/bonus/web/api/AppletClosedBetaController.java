/*
 * Exposes maintenance actions under /applet/closed_beta: rebuilding the question cache, calling
 * the bonus QR-code routine for a given bonusId, and refreshing the status of unfinished bonuses.
 * None of the handlers resolves a user or checks a login. Each one calls a single service method
 * and then marks its AppletResult successful once that call returns, without adding any data to
 * it.
 */
package com.ixletor.legion.applet.biz.bonus.web.api;

import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.applet.biz.bonus.service.AppletBonusService;
import com.ixletor.legion.applet.biz.bonus.service.AppletEntityService;
import com.ixletor.legion.applet.biz.bonus.service.AppletQuestionService;
import com.ixletor.legion.applet.web.vo.AppletResult;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 微信小程序-封闭内测接口集合
 *
 */
@RestController
@RequestMapping("/applet/closed_beta")
public class AppletClosedBetaController {
    
    /**
     * Provides refreshQuestionCache, the only call made by the cache endpoint.
     */
    @Resource
    private AppletQuestionService appletQuestionService;
    @Resource
    private AppletBonusService appletBonusService;
    /**
     * Injected but not called by any handler here.
     */
    @Resource
    private AppletEntityService appletEntityService;
    
    /**
     * 刷新问题题库缓存
     * 
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/refresh/cache", method = {RequestMethod.POST})
    public Object giveBonus(HttpServletRequest request, HttpServletResponse response) {
        AppletResult result = new AppletResult();
        appletQuestionService.refreshQuestionCache();
        result.success();
        return result;
    }
    
    /**
     * 功能描述：获取红包分享信息
     * 
     * @param request
     * @param response
     * @param bonusId
     * @return
     */
    @RequestMapping(value = "/get/qrcode", method = {RequestMethod.POST})
    public Object getBonusQrCode(HttpServletRequest request, HttpServletResponse response,
            int bonusId) {
        AppletResult result = new AppletResult();
        // Any return value is discarded, so the response carries no QR data; bonusId is forwarded
        // without a bound check.
        appletBonusService.getBonusQrCode(bonusId);
        result.success();
        return result;
    }
    
    /**
     * 功能描述：手动刷新所有未结束红包的数据状态
     * 
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/bonus/refresh_status", method = {RequestMethod.POST})
    public Object refreshBonusStatus(HttpServletRequest request, HttpServletResponse response) {
        AppletResult result = new AppletResult();
        // A fresh random UUID is generated and passed on every invocation, so no two calls share
        // that argument.
        appletBonusService.refreshBonusStatus(StringUtil.randomUUID());
        result.success();
        return result;
    }
    
}
