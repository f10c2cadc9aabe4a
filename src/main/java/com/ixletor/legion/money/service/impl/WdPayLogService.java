/*
 * Reads a partner's pay-log entries for a date range. Two methods return paged lists capped at 500
 * rows, and two return money sums rounded to two decimals. Entries with type 1 form the income
 * view, and entries with payStatus PAY form the balance view. Queries are built by concatenation:
 * partnerId is an int, and the date strings pass through escapeLiteral first.
 */
package com.ixletor.legion.money.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.money.EnumPayStatus;
import com.ixletor.legion.money.entity.WeiduPayLog;
import com.ixletor.legion.money.service.IWdPayLogService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class WdPayLogService extends BaseService implements IWdPayLogService {

    // 转义反斜杠与单引号，避免拼接语句时被注入
    private static String escapeLiteral(String value) {
        // For example, x'y becomes x''y and a\b becomes a\\b. Backslashes are doubled first, and
        // doubling quotes adds no new backslashes.
        return StringUtils.replace(StringUtils.replace(value, "\\", "\\\\"), "'", "''");
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public ResultFilter<WeiduPayLog> getWdPayLog(int partnerId, String beginDate, String endDate) {
        StringBuffer hql = new StringBuffer("from WeiduPayLog where type = 1 and objectId = " + partnerId);
        hql.append(" and dealTime >='" + escapeLiteral(beginDate) + "'");
        hql.append(" and dealTime <'" + escapeLiteral(endDate) + "'");
        hql.append(" group by dealTime order by dealTime desc");
        List<WeiduPayLog> wdIncomeList = this.getHibernateGenericDao().findBy(hql.toString(), 1, 500);
        int count = 0;
        if (wdIncomeList.size() > 0) {
            // The count reuses the exact HQL of the list query, including its grouping.
            count = this.getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
        }
        ResultFilter rf = new ResultFilter(count, 500, 1);
        rf.setItems(wdIncomeList);
        return rf;
    }

    @SuppressWarnings({ "unchecked" })
    @Override
    public List getIncomeTotal(int partnerId, String staTime, String endTime) {
        List<Object> incomeAll = new ArrayList<Object>();
        StringBuffer sql = new StringBuffer("select round(sum(money),2)");
        sql.append("from wings_weidu_pay_log where type = 1 and object_id = " + partnerId);
        if (!StringUtils.isEmpty(staTime) && !StringUtils.isEmpty(endTime)) {
            sql.append(" and deal_time >= '" + escapeLiteral(staTime) + "' and deal_time < '" + escapeLiteral(endTime) + "'");
        }
        incomeAll = this.queryListBySQL(sql.toString());
        return incomeAll;
    }

    @SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
    @Override
    public List getBlanceTotal(int partnerId, String staTime, String endTime) {
        List balanceAll = new ArrayList();
        StringBuffer hql = new StringBuffer("select round(sum(money),2)");
        hql.append(" from WeiduPayLog where objectId = " + partnerId);
        hql.append(" and payStatus = " + EnumPayStatus.PAY.getValue());
        if (!StringUtils.isEmpty(staTime) && !StringUtils.isEmpty(endTime)) {
            hql.append(" and dealTime >= '" + escapeLiteral(staTime) + "'");
            hql.append(" and dealTime < '" + escapeLiteral(endTime) + "'");
        }
        balanceAll = this.getHibernateGenericDao().findBy(hql.toString());
        return balanceAll;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public ResultFilter<WeiduPayLog> getBlanceHis(int partnerId, String beginDate, String endDate) {
        StringBuffer hql = new StringBuffer("from WeiduPayLog where objectId = " + partnerId);
        hql.append(" and payStatus = " + EnumPayStatus.PAY.getValue());
        hql.append(" and dealTime >='" + escapeLiteral(beginDate) + "'");
        hql.append(" and dealTime <'" + escapeLiteral(endDate) + "'");
        hql.append(" group by dealTime order by dealTime desc");
        List<WeiduPayLog> balanceList = this.getHibernateGenericDao().findBy(hql.toString(), 1, 500);
        int count = 0;
        if (balanceList.size() > 0) {
            count = this.getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
        }
        ResultFilter rf = new ResultFilter(count, 500, 1);
        rf.setItems(balanceList);
        return rf;

    }

}
