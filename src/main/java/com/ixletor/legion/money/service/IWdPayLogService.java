/*
 * Declares queries on a user's WeiduPayLog records, either as ResultFilter results bounded by
 * start and end strings or as totals grouped by date and hour.
 */
package com.ixletor.legion.money.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.money.entity.WeiduPayLog;

import java.util.List;

public interface IWdPayLogService {
    /**
     * 获取用户微读收入信息
     *
     * @param userId
     * @param start
     * @param end
     * @return
     */
    public ResultFilter<WeiduPayLog> getWdPayLog(int userId, String start, String end);

    /**
     * Returns a raw List, so this signature does not fix the element type.
     */
    public List getIncomeTotal(int userId, String groupDate, String groupHour);

    /**
     * Same raw-List contract as getIncomeTotal.
     */
    public List getBlanceTotal(int userId, String groupDate, String groupHour);

    /**
     * 获取用户可提现收入
     */
    public ResultFilter<WeiduPayLog> getBlanceHis(int userId, String start, String end);
}
