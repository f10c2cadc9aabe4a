/*
 * Reports income from CP balance records joined to company, book and author tables, filtered by
 * optional book, author, date, company, status, channel and category criteria. Each public method
 * builds native SQL, appending one clause and one named parameter per non-blank filter. It then
 * opens its own Hibernate session, runs the query through createQuery and closes the session in a
 * finally block. Result rows become CPData through parseData or parseDataDetail, which turn stored
 * codes into enum descriptions and raw amounts into values divided by 100 and rounded by format.
 */
package com.ixletor.legion.open.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.open.service.IDataManageService;
import com.ixletor.legion.open.web.vo.CPData;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DataManageService extends BaseService implements IDataManageService{

    private static final Logger LOGGER = LoggerFactory.getLogger(DataManageService.class);
    /**
     * Returns one page of per-book income totals, with the total count taken from the grouped
     * count query and the items from the paged query.
     */
    @Override
    public ResultFilter<CPData> getData(String qdBookId, String lkBookId, String bookName, String author, String startDate, String endDate, String cpId, String status, String pindao, String sort1, String sort2, int pageNo, int pageSize) {
        Map<String,Object> params = new HashMap<>();
        // getSql fills params as a side effect while building the SQL and returns the paged query
        // at index 0 and the count query at index 1, so both queries are bound from this one map.
        List<String> sqls = getSql(qdBookId,lkBookId,bookName,author,startDate,endDate,cpId,status,pindao,sort1,sort2,pageNo,pageSize,params);

        // Each call opens a new session rather than using a bound one, so the finally block must
        // close it on every path.
        Session session = this.getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
        try {
            // The count query runs first so the ResultFilter can be built with the total before
            // the page itself is fetched.
            List<?> list = createQuery(session,sqls.get(1),params).list();

            int totalCount = 0;
            if(list == null) {
                // A null result yields an empty page with a total of 0 instead of running the
                // paged query.
                ResultFilter<CPData> filter = new ResultFilter<>(totalCount,pageSize,pageNo);
                filter.setItems(new ArrayList<CPData>());
                return filter;
            }
            // the count query is grouped, so each row stands for one book
            totalCount = list.size();
            ResultFilter<CPData> filter = new ResultFilter<>(totalCount,pageSize,pageNo);
            List<Object[]> objects = createQuery(session,sqls.get(0),params).list();
            // The requested date range is passed through so every item reports the range it was
            // summed over, not individual record dates.
            filter.setItems(parseData(objects,startDate,endDate));
            return filter;
        } finally {
            session.close();
        }
    }

    /**
     * Sums income, channel fee and CP income over every record matching the filters, using the
     * same conditions as getSql but with no grouping or paging.
     */
    @Override
    public Map<String,Object> getSum(String qdBookId, String lkBookId, String bookName, String author, String startDate, String endDate, String cpId, String status, String pindao, String sort1, String sort2) {

        Session session = this.getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
        try {
            Map<String,Object> params = new HashMap<>();
            // With no GROUP BY, the query returns exactly one row of three sums however many
            // records match.
            StringBuilder sql = new StringBuilder("SELECT sum(obcr.total_income), sum(round(obcr.chanel_fee,2)), sum(round(obcr.income,2)) FROM open_balance_cp_record obcr LEFT JOIN open_balance_company_info opci ON obcr.cp_id = opci.id LEFT JOIN wings_writing_book wwb ON obcr.book_id = wwb.id LEFT JOIN legion_accounts_user lau ON wwb.user_id = lau.id where 1=1 ");
            if (StringUtils.isNotBlank(qdBookId)) {
                sql.append(" and wwb.cp_book_id = :qdBookId");
                params.put("qdBookId", qdBookId);
            }
            if (StringUtils.isNotBlank(lkBookId)) {
                sql.append(" and wwb.id = :lkBookId");
                params.put("lkBookId", lkBookId);
            }
            if (StringUtils.isNotBlank(bookName)) {
                sql.append(" and wwb.`name` like :bookName");
                params.put("bookName", "%" + bookName + "%");
            }
            if (StringUtils.isNotBlank(author)) {
                sql.append(" and lau._name like :author");
                params.put("author", "%" + author + "%");
            }
            if (StringUtils.isNotBlank(startDate)) {
                sql.append(" and obcr.recorde_date >= :startDate");
                params.put("startDate", startDate);
            }
            if (StringUtils.isNotBlank(endDate)) {
                sql.append(" and obcr.recorde_date <= :endDate");
                params.put("endDate", endDate);
            }
            if (StringUtils.isNotBlank(cpId)) {
                sql.append(" and obcr.cp_id = :cpId");
                params.put("cpId", cpId);
            }
            if (StringUtils.isNotBlank(status)) {
                sql.append(" and wwb.is_finished = :status");
                params.put("status", status);
            }
            if (StringUtils.isNotBlank(pindao)) {
                sql.append(" and wwb._group = :pindao");
                params.put("pindao", pindao);
            }
            if (StringUtils.isNotBlank(sort1)) {
                sql.append(" and wwb.sort = :sort1");
                params.put("sort1", sort1);
            }
            if (StringUtils.isNotBlank(sort2)) {
                sql.append(" and wwb.category = :sort2");
                params.put("sort2", sort2);
            }
            // SUM over zero matching rows gives NULL, which the lines below read as 0.
            Object[] result = (Object[]) createQuery(session, sql.toString(), params).uniqueResult();

            Map<String,Object> m = new HashMap<>();
            // Amounts are divided by 100 and then rounded to four places; a summed total of 12345
            // becomes 123.45.
            m.put("total",format(Double.valueOf(result[0] == null ? "0" : result[0].toString())/100));
            m.put("channelFee",format(Double.valueOf(result[1] == null ? "0" : result[1].toString())/100));
            m.put("cpIncome",format(Double.valueOf(result[2] == null ? "0" : result[2].toString())/100));
            // The lk share is 90% of the total minus the channel fee and the CP income, computed
            // on the raw sums before dividing: sums of 10000, 500 and 6000 give 9000 - 500 - 6000
            // = 2500, reported as 25.0.
            m.put("lkIncome",format((Double.valueOf(result[0] == null ? "0" : result[0].toString())*0.9 - Double.valueOf(result[1] == null ? "0" : result[1].toString()) - Double.valueOf(result[2] == null ? "0" : result[2].toString()))/100));
            return m;
        } finally {
            session.close();
        }
    }

    /**
     * Builds the paged, grouped income query and a matching count query, and puts each filter
     * value into params under the name that both queries use.
     */
    private List<String> getSql(String qdBookId, String lkBookId, String bookName, String author, String startDate, String endDate, String cpId, String status, String pindao, String sort1, String sort2, int pageNo, int pageSize, Map<String,Object> params) {
        List<String> sqls = new ArrayList<>();
        // The alias total_income on the summed column is what the ORDER BY below sorts on.
        StringBuilder sql = new StringBuilder("SELECT wwb.`name`, wwb.id, wwb.cp_book_id, opci.name cpname, lau._name, wwb._group, wwb.sort, wwb.category, wwb.is_finished, sum(obcr.total_income) total_income,sum(round(obcr.chanel_fee,2)), sum(round(obcr.income,2)) FROM open_balance_cp_record obcr LEFT JOIN open_balance_company_info opci ON obcr.cp_id = opci.id LEFT JOIN wings_writing_book wwb ON obcr.book_id = wwb.id LEFT JOIN legion_accounts_user lau ON wwb.user_id = lau.id where 1=1 ");
        if(StringUtils.isNotBlank(qdBookId)) {
            sql.append(" and wwb.cp_book_id = :qdBookId");
            params.put("qdBookId", qdBookId);
        }
        if(StringUtils.isNotBlank(lkBookId)) {
            sql.append(" and wwb.id = :lkBookId");
            params.put("lkBookId", lkBookId);
        }
        if(StringUtils.isNotBlank(bookName)) {
            sql.append(" and wwb.`name` like :bookName");
            params.put("bookName", "%"+bookName+"%");
        }
        if(StringUtils.isNotBlank(author)) {
            sql.append(" and lau._name like :author");
            params.put("author", "%"+author+"%");
        }
        if(StringUtils.isNotBlank(startDate)) {
            sql.append(" and obcr.recorde_date >= :startDate");
            params.put("startDate", startDate);
        }
        if(StringUtils.isNotBlank(endDate)) {
            sql.append(" and obcr.recorde_date <= :endDate");
            params.put("endDate", endDate);
        }
        if(StringUtils.isNotBlank(cpId)) {
            sql.append(" and obcr.cp_id = :cpId");
            params.put("cpId", cpId);
        }
        if(StringUtils.isNotBlank(status)) {
            sql.append(" and wwb.is_finished = :status");
            params.put("status", status);
        }
        if(StringUtils.isNotBlank(pindao)) {
            sql.append(" and wwb._group = :pindao");
            params.put("pindao", pindao);
        }
        if(StringUtils.isNotBlank(sort1)) {
            sql.append(" and wwb.sort = :sort1");
            params.put("sort1", sort1);
        }
        if(StringUtils.isNotBlank(sort2)) {
            sql.append(" and wwb.category = :sort2");
            params.put("sort2", sort2);
        }
        // The group key includes the company name, so one book with records under two companies
        // yields two rows.
        sql.append(" GROUP BY wwb.`name`,wwb.id,wwb.cp_book_id,opci.name,lau._name,wwb._group,wwb.sort,wwb.category,wwb.is_finished ");
        // Offset example: pageNo 3 with pageSize 20 gives (3 - 1) * 20 = 40, so the query ends
        // with "limit 40, 20"; a pageNo below 1 is treated as the first page.
        int offSet = pageNo < 1 ? 0 : (pageNo-1)*pageSize;
        sql.append(" order by total_income desc limit "+offSet+", "+pageSize);
        sqls.add(sql.toString());

        // uses the same parameters as the query above
        StringBuilder countsql = new StringBuilder("SELECT count(*) FROM open_balance_cp_record obcr LEFT JOIN open_balance_company_info opci ON obcr.cp_id = opci.id LEFT JOIN wings_writing_book wwb ON obcr.book_id = wwb.id LEFT JOIN legion_accounts_user lau ON wwb.user_id = lau.id where 1=1 ");
        if(StringUtils.isNotBlank(qdBookId)) {
            countsql.append(" and wwb.cp_book_id = :qdBookId");
        }
        if(StringUtils.isNotBlank(lkBookId)) {
            countsql.append(" and wwb.id = :lkBookId");
        }
        if(StringUtils.isNotBlank(bookName)) {
            countsql.append(" and wwb.`name` like :bookName");
        }
        if(StringUtils.isNotBlank(author)) {
            countsql.append(" and lau._name like :author");
        }
        if(StringUtils.isNotBlank(startDate)) {
            countsql.append(" and obcr.recorde_date >= :startDate");
        }
        if(StringUtils.isNotBlank(endDate)) {
            countsql.append(" and obcr.recorde_date <= :endDate");
        }
        if(StringUtils.isNotBlank(cpId)) {
            countsql.append(" and obcr.cp_id = :cpId");
        }
        if(StringUtils.isNotBlank(status)) {
            countsql.append(" and wwb.is_finished = :status");
        }
        if(StringUtils.isNotBlank(pindao)) {
            countsql.append(" and wwb._group = :pindao");
        }
        if(StringUtils.isNotBlank(sort1)) {
            countsql.append(" and wwb.sort = :sort1");
        }
        if(StringUtils.isNotBlank(sort2)) {
            countsql.append(" and wwb.category = :sort2");
        }
        // Grouping the count query the same way makes count(*) return one row per book group
        // instead of a single total, which is why getData counts rows with list.size().
        countsql.append(" GROUP BY wwb.`name`,wwb.id,wwb.cp_book_id,opci.name,lau._name,wwb._group,wwb.sort,wwb.category,wwb.is_finished ");
        sqls.add(countsql.toString());

        return sqls;
    }

    /**
     * Binds every entry of params by name, so each key in the map must appear as a named parameter
     * in the given SQL.
     */
    private SQLQuery createQuery(Session session, String sql, Map<String,Object> params) {
        SQLQuery query = session.createSQLQuery(sql);
        for(Map.Entry<String,Object> param : params.entrySet()) {
            query.setParameter(param.getKey(), param.getValue());
        }
        return query;
    }

    /**
     * Returns one item per balance record, not summed, for an optional book and date range.
     */
    @Override
    public List<CPData> getDataDetail(String lkBookId, String startDate, String endDate) {
        Map<String,Object> params = new HashMap<>();
        StringBuilder sql = new StringBuilder("SELECT wwb.`name`, wwb.id, wwb.cp_book_id, opci.name cpname, lau._name, wwb._group, wwb.sort, wwb.category, wwb.is_finished, obcr.total_income, obcr.chanel_fee, obcr.income, obcr.recorde_date FROM open_balance_cp_record obcr LEFT JOIN open_balance_company_info opci ON obcr.cp_id = opci.id LEFT JOIN wings_writing_book wwb ON obcr.book_id = wwb.id LEFT JOIN legion_accounts_user lau ON wwb.user_id = lau.id where 1=1 ");
        if(StringUtils.isNotBlank(lkBookId)) {
            sql.append(" and wwb.id = :lkBookId");
            params.put("lkBookId", lkBookId);
        }
        if(StringUtils.isNotBlank(startDate)) {
            sql.append(" and obcr.recorde_date >= :startDate");
            params.put("startDate", startDate);
        }
        if(StringUtils.isNotBlank(endDate)) {
            sql.append(" and obcr.recorde_date <= :endDate");
            params.put("endDate", endDate);
        }

        Session session = this.getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
        try {
            List<Object[]> objects = createQuery(session,sql.toString(),params).list();
            return parseDataDetail(objects,startDate,endDate);
        } finally {
            session.close();
        }
    }

    /**
     * Maps unsummed record rows; unlike parseData, each item's start date is the record's own date
     * instead of the requested range.
     */
    private List<CPData> parseDataDetail(List<Object[]> objects, String startDate, String endDate) {
        List<CPData> datas = new ArrayList<>();
        for(Object[] objs : objects) {
            CPData data = new CPData();
            data.setBookName(objs[0] == null ? "" : objs[0].toString());
            // Ids are parsed with Integer.parseInt, so a non-numeric value throws
            // NumberFormatException and aborts the whole list.
            data.setLkBookId(objs[1] == null ? null : Integer.parseInt(objs[1].toString()));
            data.setQdBookId(objs[2] == null ? null : Integer.parseInt(objs[2].toString()));
            data.setCpName(objs[3] == null ? "" : objs[3].toString());
            data.setAuthor(objs[4] == null ? "" : objs[4].toString());
            // A null group code, as when the left join finds no book, skips classification, status
            // and amounts, so those fields stay unset on the item.
            if(objs[5] != null) {
                int pd = Integer.parseInt(objs[5].toString());
                data.setPindao(EnumBookGroupType.getEnum(pd) == null ? "" : EnumBookGroupType.getEnum(pd).getDesc());
                int srt1 = objs[6] == null ? 0 : Integer.parseInt(objs[6].toString());
                // Sort types are looked up by group code and categories by sort code; when no
                // entry matches, the sort field is left unset.
                EnumBookSortType[] arr = EnumBookSortType.getSrot(pd);
                if(arr != null) {
                    for(EnumBookSortType s : arr) {
                        if(s.getValue() == srt1) {
                            data.setSort1(s.getDesc());
                        }
                    }
                }
                int srt2 = objs[7] == null ? 0 : Integer.parseInt(objs[7].toString());
                EnumBookCategoryType[] arr1 = EnumBookCategoryType.getCategorys(srt1);
                if(arr1 != null) {
                    for(EnumBookCategoryType s : arr1) {
                        if(s.getValue() == srt2) {
                            data.setSort2(s.getDesc());
                        }
                    }
                }
                // Boolean.parseBoolean is true only for the text "true" in any case, so any other
                // stored value or null gives the second status label.
                boolean isfinish = objs[8] == null ? false : Boolean.parseBoolean(objs[8].toString());
                if(isfinish) {
                    data.setStatus("完本");
                }else {
                    data.setStatus("连载");
                }

                double totalIncome = objs[9] == null ? 0 : Double.parseDouble(objs[9].toString());
                double channelFee = objs[10] == null ? 0 : Double.parseDouble(objs[10].toString());
                double cpIncome = objs[11] == null ? 0 : Double.parseDouble(objs[11].toString());
                data.setStartDate(objs[12] == null ? "" : objs[12].toString());
                // Example: totalIncome 1000, channelFee 50 and cpIncome 600 give 900 - 50 - 600 =
                // 250, which is stored as 2.5.
                double lkIncome = totalIncome*0.9 - channelFee - cpIncome;
                data.setTotal(format(totalIncome/100));
                data.setChannelFee(format(channelFee/100));
                data.setCpShare(format(cpIncome/100));
                data.setLkShare(format(lkIncome/100));
            }
            datas.add(data);
        }
        return datas;
    }

    /**
     * Maps grouped summary rows from the paged or full list queries; column positions 0 to 11 must
     * match the SELECT order used in getSql and getDataList.
     */
    private List<CPData> parseData(List<Object[]> objects,String startDate,String endDate) {
        List<CPData> datas = new ArrayList<>();
        for(Object[] objs : objects) {
            CPData data = new CPData();
            // Every item carries the requested filter dates, which may be null or blank when no
            // date filter was given.
            data.setStartDate(startDate);
            data.setEndDate(endDate);
            data.setBookName(objs[0] == null ? "" : objs[0].toString());
            data.setLkBookId(objs[1] == null ? null : Integer.parseInt(objs[1].toString()));
            data.setQdBookId(objs[2] == null ? null : Integer.parseInt(objs[2].toString()));
            data.setCpName(objs[3] == null ? "" : objs[3].toString());
            data.setAuthor(objs[4] == null ? "" : objs[4].toString());
            if(objs[5] != null) {
                int pd = Integer.parseInt(objs[5].toString());
                data.setPindao(EnumBookGroupType.getEnum(pd) == null ? "" : EnumBookGroupType.getEnum(pd).getDesc());
                int srt1 = objs[6] == null ? 0 : Integer.parseInt(objs[6].toString());
                EnumBookSortType[] arr = EnumBookSortType.getSrot(pd);
                if(arr != null) {
                    for(EnumBookSortType s : arr) {
                        if(s.getValue() == srt1) {
                            data.setSort1(s.getDesc());
                        }
                    }
                }
                int srt2 = objs[7] == null ? 0 : Integer.parseInt(objs[7].toString());
                EnumBookCategoryType[] arr1 = EnumBookCategoryType.getCategorys(srt1);
                if(arr1 != null) {
                    for(EnumBookCategoryType s : arr1) {
                        if(s.getValue() == srt2) {
                            data.setSort2(s.getDesc());
                        }
                    }
                }
                boolean isfinish = objs[8] == null ? false : Boolean.parseBoolean(objs[8].toString());
                if(isfinish) {
                    data.setStatus("完本");
                }else {
                    data.setStatus("连载");
                }

                double totalIncome = objs[9] == null ? 0 : Double.parseDouble(objs[9].toString());
                double channelFee = objs[10] == null ? 0 : Double.parseDouble(objs[10].toString());
                double cpIncome = objs[11] == null ? 0 : Double.parseDouble(objs[11].toString());
                // The lk share is computed before dividing by 100, as in getSum, so the list,
                // total and detail figures use the same formula.
                double lkIncome = totalIncome*0.9 - channelFee - cpIncome;
                data.setTotal(format(totalIncome/100));
                data.setChannelFee(format(channelFee/100));
                data.setCpShare(format(cpIncome/100));
                data.setLkShare(format(lkIncome/100));
            }
            datas.add(data);
        }
        return datas;
    }

    /**
     * Rounds half-up to four decimal places, so 12.345678 becomes 12.3457; a new DecimalFormat is
     * made on each call because DecimalFormat is not thread-safe.
     */
    private double format(double num) {
        DecimalFormat format = new DecimalFormat("0.0000");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return Double.parseDouble(format.format(num));
    }

    /**
     * Returns every matching per-book summary with no paging and no ordering; unlike getSql, it
     * also rounds each total_income before summing.
     */
    @Override
    public List<CPData> getDataList(String qdBookId, String lkBookId, String bookName, String author, String startDate, String endDate, String cpId, String status, String pindao, String sort1, String sort2) {
        Map<String,Object> params = new HashMap<>();
        StringBuilder sql = new StringBuilder("SELECT wwb.`name`, wwb.id, wwb.cp_book_id, opci.name cpname, lau._name, wwb._group, wwb.sort, wwb.category, wwb.is_finished, sum(round(obcr.total_income,2)), sum(round(obcr.chanel_fee,2)), sum(round(obcr.income,2)) FROM open_balance_cp_record obcr LEFT JOIN open_balance_company_info opci ON obcr.cp_id = opci.id LEFT JOIN wings_writing_book wwb ON obcr.book_id = wwb.id LEFT JOIN legion_accounts_user lau ON wwb.user_id = lau.id where 1=1 ");
        if(StringUtils.isNotBlank(qdBookId)) {
            sql.append(" and wwb.cp_book_id = :qdBookId");
            params.put("qdBookId", qdBookId);
        }
        if(StringUtils.isNotBlank(lkBookId)) {
            sql.append(" and wwb.id = :lkBookId");
            params.put("lkBookId", lkBookId);
        }
        if(StringUtils.isNotBlank(bookName)) {
            sql.append(" and wwb.`name` like :bookName");
            params.put("bookName", "%"+bookName+"%");
        }
        if(StringUtils.isNotBlank(author)) {
            sql.append(" and lau._name like :author");
            params.put("author", "%"+author+"%");
        }
        if(StringUtils.isNotBlank(startDate)) {
            sql.append(" and obcr.recorde_date >= :startDate");
            params.put("startDate", startDate);
        }
        if(StringUtils.isNotBlank(endDate)) {
            sql.append(" and obcr.recorde_date <= :endDate");
            params.put("endDate", endDate);
        }
        if(StringUtils.isNotBlank(cpId)) {
            sql.append(" and obcr.cp_id = :cpId");
            params.put("cpId", cpId);
        }
        if(StringUtils.isNotBlank(status)) {
            sql.append(" and wwb.is_finished = :status");
            params.put("status", status);
        }
        if(StringUtils.isNotBlank(pindao)) {
            sql.append(" and wwb._group = :pindao");
            params.put("pindao", pindao);
        }
        if(StringUtils.isNotBlank(sort1)) {
            sql.append(" and wwb.sort = :sort1");
            params.put("sort1", sort1);
        }
        if(StringUtils.isNotBlank(sort2)) {
            sql.append(" and wwb.category = :sort2");
            params.put("sort2", sort2);
        }
        sql.append(" GROUP BY wwb.`name`,wwb.id,wwb.cp_book_id,opci.name,lau._name,wwb._group,wwb.sort,wwb.category,wwb.is_finished ");
        Session session = this.getHibernateGenericDao().getHibernateTemplate().getSessionFactory().openSession();
        try {
            List<Object[]> objects = createQuery(session,sql.toString(),params).list();
            // An empty result returns a new empty list without calling parseData.
            if(objects == null || objects.isEmpty())
                return new ArrayList<>();
            return parseData(objects,startDate,endDate);
        } finally {
            session.close();
        }
    }

}
