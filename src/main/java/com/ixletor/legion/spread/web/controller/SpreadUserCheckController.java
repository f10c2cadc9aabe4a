/*
 * Base class for spread controllers that resolves the current user from the site parameter through
 * getUserVO; subclasses treat a null result as no valid user.
 */
package com.ixletor.legion.spread.web.controller;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.spread.service.ZhwnlUserService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SpreadUserCheckController {

    @Resource
    protected ZhwnlUserService zhwnlUserService;

    /**
     * 检测用户是否合法
     */
    protected UserVOOld getUserVO(HttpServletRequest request, HttpServletResponse response, String site) {
        // site is mapped to an EnumThirdpartType; an unrecognised site yields a null enum and the
        // switch is skipped.
        UserVOOld userVO = null;
        EnumThirdpartType postTypeEnum = EnumThirdpartType.getEnum(site);
        if (null != postTypeEnum) {
            switch (postTypeEnum) {
                default:
                    break;
            }
        }
        return userVO;
    }
}
