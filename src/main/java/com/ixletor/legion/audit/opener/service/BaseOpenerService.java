package com.ixletor.legion.audit.opener.service;

import com.ixletor.legion.audit.constant.OpenConstant;

/**
 * Each implementation handles one target kind, so id means a book id or a chapter id depending on
 * the implementation.
 */
public interface BaseOpenerService
{
    /**
     * 获取公开状态
     */
    boolean getOpenStatus(int id);

    /**
     * 设置公开状态
     *
     * @param openStatus
     */
    void open(int id, OpenConstant.OpenStatusEnum openStatus);

    /**
     * 是否[公开/不公开]已达到要求
     *
     * @param openStatus
     * @param id
     */
    boolean isReachable(int id, OpenConstant.OpenStatusEnum openStatus);

    /**
     * [公开/不公开]执行后的操作
     *
     * @param openStatus
     * @param id
     */
    void postOpen(int id, OpenConstant.OpenStatusEnum openStatus);
}
