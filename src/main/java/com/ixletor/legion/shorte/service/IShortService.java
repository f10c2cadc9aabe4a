/*
 * Contract for short articles (Shorte). It covers paged listings by column, tag, creation time and
 * admin filters, single lookups, per-user counts, creation and editing, and a brief id/name
 * lookup. Because it extends ITimerTaskCallBackService and IObjectCallBackService, an
 * implementation must also supply those callback methods.
 */
package com.ixletor.legion.shorte.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.service.ITimerTaskCallBackService;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.lang.WingsException;
import com.ixletor.legion.manage.service.IObjectCallBackService;
import com.ixletor.legion.shorte.entity.Shorte;

import java.util.Date;
import java.util.List;

public interface IShortService extends ITimerTaskCallBackService, IObjectCallBackService {

    /**
     * 分页返回晒文列表
     *
     * @param pageSize 每页显示的晒文数
     * @param pageNO   从1开始
     * @return
     */
    public ResultFilter<Shorte> listShort(int blogId, int pageSize, int pageNO);

    /**
     * 管理员分页返回晒文列表
     *
     * @param pageSize 每页显示的晒文数
     * @param pageNO   从1开始
     * @return
     */
    ResultFilter<Shorte> listShort(int blogId, int shortId, int userId, String name, Boolean free, EnumInspectStatus inspectStatus, Boolean Open, int pageSize, int pageNO);

    /**
     * Takes the same filters as the admin listShort overload, but the implementation sorts by
     * createTime and keeps only rows whose publishTime is null.
     */
    ResultFilter<Shorte> listShortByCreateTime(int blogId, int shortId, int userId, String name, Boolean free, EnumInspectStatus inspectStatus, Boolean Open, int pageSize, int pageNO);

    /**
     * Moderation listing that filters by inspection status, column, short and user. When the begin
     * and end dates are non-null, they bound updateTime.
     */
    ResultFilter<Shorte> listInspectShort(EnumInspectStatus inspectStatus, int blogId, int shortId, int userId, Date beginDate, Date endDate, int pageSize, int pageNO);

    /**
     * 根据标签分页返回晒文列表
     *
     * @param tag      标签
     * @param pageSize 每页显示的晒文数
     * @param pageNo   从1开始
     * @return
     */
    public ResultFilter<Shorte> listShortByTag(String tag, int pageSize, int pageNo);

    /**
     * 分页返回晒文列表(按创建时间分页)
     *
     * @param time     分页开始时间
     * @param pageSize 每页显示的晒文数
     * @return
     */
    public ResultFilter<Shorte> listShortByCreateTime(Date time, int pageSize, int pageNO);

    /**
     * 根据id返回晒文
     *
     * @param id
     * @return
     */
    public Shorte getShort(int id);

    /**
     * In the implementation, only rows that are open, free, status 0 and inspectStatus 2 are
     * counted for the user.
     */
    public long getShortCount(int userId);

    /**
     * Sums the words property over all of the user's shorts and yields 0 when there are none.
     */
    public long getShortWordsCount(int userId);

    /**
     * Counts ShortReadLog rows whose composite id carries the given user id.
     */
    public long getUserReadCount(int id);

    /**
     * 新建晒文
     *
     * @param userId    用户id
     * @param blogId    所属专栏id
     * @param name      晒文名称
     * @param content   晒文内容
     * @param tag       标签
     * @param original  原创
     * @param sort      类型
     * @param applyTime 申请时间
     * @param icon
     * @param nameTwo   按住名称搜索
     * @return
     * @throws WingsException
     */
    public Shorte addShort(int userId, int blogId, String name, String content,
                           String tag, boolean original, byte sort, Date applyTime, int icon,String nameTwo)
            throws WingsException;

    /**
     * 修改晒文
     *
     * @param shortId   晒文id
     * @param userId    用户id
     * @param name      晒文名称
     * @param content   晒文内容
     * @param tag       标签
     * @param original  原创
     * @param sort      类型
     * @param pictureId 插画id
     * @param applyTime 申请时间
     * @param nameTwo
     * @return
     * @throws WingsException
     */
    public Shorte editShort(int shortId, int userId, String name, String content,
                            String tag, boolean original, byte sort, int pictureId, Date applyTime,String nameTwo)
            throws WingsException;

    /**
     * 根据id或name返回短文简要信息
     */
    public List<Object[]> getShortPart(int id, String name);
}
