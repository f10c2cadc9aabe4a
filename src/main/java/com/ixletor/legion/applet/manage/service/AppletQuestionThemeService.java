/*
 * Inserts or updates question-theme link records by handing each entity straight to the addObject
 * or updateObject methods inherited from BaseService.
 */
package com.ixletor.legion.applet.manage.service;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.applet.biz.bonus.entity.AppletQuestionTheme;

/**
 * 小程序题目主题服务类
 *
 */
public class AppletQuestionThemeService extends BaseService {

    /**
     * 新增题目主题
     * @param entity
     */
    public void addAppletQuestionTheme(AppletQuestionTheme entity){
        addObject(entity);
    }

    /**
     * 修改题目主题
     * @param entity
     */
    public void updateAppletQuestionTheme(AppletQuestionTheme entity){
        updateObject(entity);
    }
}
