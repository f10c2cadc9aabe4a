/*
 * Reads, lists, counts, creates and edits Shorte rows through the inherited BaseService helpers
 * and the Hibernate DAO, and keeps each row's text body in records owned by the content service.
 * Most listings put equality filters in a property map, where a zero id or a null flag leaves that
 * filter out. They then add LIKE or range expressions and pass them to getObjects with a sort
 * field, page size and page number. Apart from the tag listing, listings keep only rows with
 * status 0, and editShort rejects rows with status -1.
 */
package com.ixletor.legion.shorte.service.impl;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumInfo;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.lang.WingsException;
import com.ixletor.legion.shorte.entity.Shorte;
import com.ixletor.legion.shorte.service.IShortService;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.service.IContentService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 短文service
 */
@Service("shortService")
public class ShortService extends BaseService implements IShortService {

    /**
     * Holds the body text; addShort stores the ids it returns as contentId and iContentId, and
     * editShort updates both through it.
     */
    @Resource
    private IContentService contentService;


    @Override
    public Shorte getShort(int shortId) {
        // editShort treats a null result from this lookup as a missing short.
        return getObject(Shorte.class, shortId);
    }


    @Override
    public ResultFilter<Shorte> listShort(int blogId, int pageSize, int pageNO) {
        // Public listing of open rows with status 0, narrowed to one blog only when blogId is
        // positive, sorted on publishTime.
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        // The byte cast makes the equality value a Byte rather than an Integer.
        propertyMap.put("status", (byte) 0);
        propertyMap.put("open", true);
        if (blogId > 0) {
            propertyMap.put("blogId", blogId);
        }
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return getObjects(Shorte.class, expressions, pageSize, pageNO, false, "publishTime");
    }

    @Override
    public ResultFilter<Shorte> listShort(int blogId, int shortId, int userId, String name, Boolean free, EnumInspectStatus inspectStatus, Boolean open, int pageSize, int pageNO) {
        // Each positive id or non-null flag adds one equality test; for example blogId=3,
        // userId=0, free=true filters on status=0, blogId=3 and free=true only.
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("status", (byte) 0);
        if (blogId > 0) {
            propertyMap.put("blogId", blogId);
        }
        if (shortId > 0) {
            propertyMap.put("id", shortId);
        }
        if (userId > 0) {
            propertyMap.put("userId", userId);
        }

        if (free != null) {
            propertyMap.put("free", free);
        }
        if (inspectStatus != null) {
            // The filter compares the enum's numeric value, not the enum itself.
            propertyMap.put("inspectStatus", inspectStatus.getValue());
        }
        if (open != null) {
            propertyMap.put("open", open.booleanValue());
        }
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        // Prefix match on iName: "ab" becomes "ab%", so only names starting with "ab" match; a
        // null or empty name adds no test.
        if (name != null && !"".equals(name)) {
            expressions.add(new CompareExpression("iName", name + "%", CompareType.Like));
        }
        return getObjects(Shorte.class, expressions, pageSize, pageNO, false, "updateTime");
    }

    @Override
    public ResultFilter<Shorte> listShortByCreateTime(int blogId, int shortId, int userId, String name, Boolean free, EnumInspectStatus inspectStatus, Boolean open, int pageSize, int pageNO) {
        // Same filters as the map-based listing, but built as HQL text; only the name pattern is
        // bound as a parameter, and the other values are written into the query string.
        String hql = "FROM Shorte where status = 0";
        List<Object> params = new ArrayList<Object>();
        if (blogId > 0) {
            hql += "  and blogId = "+blogId;
        }
        if (shortId > 0) {
            hql += "  and id = "+shortId;
        }
        if (userId > 0) {
            hql += "  and userId = "+userId;
        }

        if (free != null) {
            hql += "  and free = "+free;
        }
        if (inspectStatus != null) {
            hql += "  and inspectStatus = "+inspectStatus.getValue();
        }
        if (open != null) {
            hql += " and open = "+open;
        }
        if (name != null && !"".equals(name)) {
            hql += "  and iName like ?";
            params.add(name + "%");
        }
        // Keeps only rows with no publishTime, newest created first; for blogId=5 and open=false
        // the query ends "and blogId = 5 and open = false and publishTime is null order by
        // createTime desc".
        hql+=" and publishTime is null order by createTime desc";
        // This DAO overload takes the page number before the page size.
        List<Shorte> list = getHibernateGenericDao().findBy(hql, pageNO,pageSize, params.toArray());
        int count = list.size();
        if(list!=null&&list.size()>=0){
            // The total comes from a count of the same HQL and parameters, so ResultFilter can
            // work out the pages beyond the current one.
            count = getHibernateGenericDao().getResultCount(hql, params.toArray()).intValue();
        }
        ResultFilter<Shorte> srf = new ResultFilter<Shorte>(count, pageSize, pageNO);
        srf.setItems(list);
        return srf;
    }

    @Override
    public ResultFilter<Shorte> listInspectShort(EnumInspectStatus inspectStatus, int blogId, int shortId, int userId, Date beginDate, Date endDate, int pageSize, int pageNO) {
        // Review listing over rows with status 0, sorted on updateTime.
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("status", (byte) 0);

        if (inspectStatus != null) {
            propertyMap.put("inspectStatus", inspectStatus.getValue());
        }
        if (blogId > 0) {
            propertyMap.put("blogId", blogId);
        }
        if (shortId > 0) {
            propertyMap.put("id", shortId);
        }
        if (userId > 0) {
            propertyMap.put("userId", userId);
        }
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        if (beginDate != null) {
            // Both bounds are inclusive (Ge and Le); giving the same Date for both keeps only rows
            // updated at exactly that instant.
            expressions.add(new CompareExpression("updateTime", beginDate, CompareType.Ge));
        }
        if (endDate != null) {
            expressions.add(new CompareExpression("updateTime", endDate, CompareType.Le));
        }
        return getObjects(Shorte.class, expressions, pageSize, pageNO, false, "updateTime");
    }


    /**
     * 查看用户短文数量
     *
     * @param userId
     * @return
     */
    @SuppressWarnings("unchecked")
    @Override
    public long getShortCount(int userId) {
        StringBuilder sql = new StringBuilder();
        // Counts only rows that are open, free, status 0 and have inspectStatus 2 for this user.
        sql.append("select count(id) from Shorte s  where s.open = true and s.free = true and s.status = 0 and s.inspectStatus = 2  and s.userId = ").append(userId);
        List<Long> list = super.getHibernateGenericDao().findBy(sql.toString(), null);
        // An empty result or a null count both become 0.
        if (list == null || list.isEmpty()) return 0;
        else if (list.get(0) == null) return 0;
        else return list.get(0);
    }

    /**
     * 查看用户短文字数
     *
     * @param userId
     * @return
     */
    @Override
    public long getShortWordsCount(int userId) {
        StringBuilder sql = new StringBuilder();
        // Sums words over every row of the user, whatever its status; SUM over no rows gives null,
        // which is returned as 0.
        sql.append("select sum(words) as  words from Shorte where userId = ").append(userId);
        List<Long> list = super.getHibernateGenericDao().findBy(sql.toString(), null);
        if (list == null || list.isEmpty()) return 0;
        else if (list.get(0) == null) return 0;
        else return list.get(0);
    }

    @Override
    public long getUserReadCount(int userId) {
        StringBuilder sql = new StringBuilder();
        // Counts read-log entries whose composite id carries this user, one per shortId entry.
        sql.append("select count(id.shortId) from ShortReadLog where id.userId = ").append(userId);
        List<Long> list = super.getHibernateGenericDao().findBy(sql.toString(), null);
        if (list == null || list.size() == 0) return 0;
        else if (list.get(0) == null) return 0;
        else return list.get(0);
    }

    /**
     * 根据标签分页返回晒文列表
     *
     * @param tag      标签
     * @param pageSize 每页显示的晒文数
     * @param pageNo   从1开始
     * @return
     */
    @SuppressWarnings("unchecked")
    @Override
    public ResultFilter<Shorte> listShortByTag(String tag, int pageSize, int pageNo) {
        StringBuilder hql = new StringBuilder();
        // Joins each short to its tag and to its rank row of type 4, matches the tag name for the
        // SHORT object type, and puts the highest rank total first.
        hql.append("select s from Shorte s, ObjectTag o,RankShorte r where s.id=r.shortId and s.id = o.objectId and r.type= 4 and o.objectType=? and o.name = ? order by r.total desc");
        List<Shorte> list = getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize, EnumObjectType.SHORT.getValue(), tag);
        // The count runs the same join and parameters so the total matches the paged list.
        int count = getHibernateGenericDao().getResultCount(hql.toString(), EnumObjectType.SHORT.getValue(), tag).intValue();
        // Returns null instead of an empty page when the DAO gives no list.
        if (list != null) {
            ResultFilter<Shorte> resultFilter = new ResultFilter<Shorte>(count, pageSize, pageNo);
            resultFilter.setItems(list);
            return resultFilter;
        }
        return null;
    }

    /**
     * 分页返回晒文列表(按创建时间分页)
     *
     * @param time     分页开始时间
     * @param pageSize 每页显示的晒文数
     * @return
     */
    @Override
    public ResultFilter<Shorte> listShortByCreateTime(Date time, int pageSize, int pageNO) {
        // Open rows with status 0 created strictly after time (Gt), sorted on createTime; a null
        // time drops the time test.
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("status", (byte) 0);
        propertyMap.put("open", true);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        if (time != null) {
            expressions.add(new CompareExpression("createTime", time, CompareType.Gt));
        }
        return getObjects(Shorte.class, expressions, pageSize, pageNO, false, "createTime");
    }

    @Override
    public boolean publishCommit(int objectId, EnumObjectType objectType) {
        return false;
    }

    @Override
    public Object getObjectCalled(int objectId, EnumObjectType objectType) {
        return null;
    }

    @Override
    public Object getWholeObjectCalled(int objectId, EnumObjectType objectType) {
        return null;
    }

    @Override
    public boolean delObjectCalled(int id, EnumObjectType objectType, UserVOOld user) {
        return false;
    }

    @Override
    public int getObjectUserIdCalled(int objectId, EnumObjectType objectType) {
        return 0;
    }

    /**
     * 根据id或name返回对象简要信息
     *
     * @param id
     * @param name
     * @return
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<Object[]> getShortPart(int id, String name) {
        // Returns [id, iName] pairs of open rows with status 0; an id of 0 adds no id test.
        String hql = "select s.id, s.iName from Shorte s where s.open = true and s.status = 0";
        List<Object> params = new ArrayList<Object>();
        if (id != 0) {
            hql += " and s.id = ?";
            params.add(id);
        }
        if (StringUtils.isNotEmpty(name)) {
            hql += " and s.name like ?";
            // Matches anywhere in the name: "ab" becomes "%ab%".
            params.add("%" + name + "%");
        }
        return getHibernateGenericDao().findBy(hql, params.toArray());
    }



    /**
     * 新建短文
     *
     * @param userId    用户id
     * @param blogId    所属专栏id
     * @param name      短文名称
     * @param content   短文内容
     * @param tag       标签
     * @param original  原创
     * @param sort      类型
     * @param applyTime 申请时间
     * @return
     */
    @Override
    public Shorte addShort(int userId, int blogId, String name, String content, String tag, boolean original, byte sort, Date applyTime, int icon,String nameTwo) {
        // Builds and saves a new short; the returned object is the one passed to addObject.
        Shorte bs = new Shorte();
        bs.setNameTwo(nameTwo);
        bs.setIcon(icon);

        bs.setUserId(userId);
        bs.setBlogId(blogId);
        bs.setName(name);
        bs.setiName(name);
        // Each addContent call stores its own record, so contentId and iContentId refer to two
        // records holding the same text.
        bs.setContentId(contentService.addContent(content).getId());

        bs.setiContentId(contentService.addContent(content).getId());

        bs.setiTag(tag);
        // New rows start closed and not free, so listShort and getShortCount leave them out until
        // those flags are changed.
        bs.setOpen(false);
        bs.setFree(false);
        bs.setCreateTime(new Date());
        bs.setUpdateTime(new Date());
        bs.setApplyTime(applyTime);
        bs.setOriginal(original);
        bs.setSort(sort);
        bs.setPictureId(0);
        // A non-null applyTime marks the row PASS at once; with a null applyTime, inspectStatus is
        // not set here.
        if (applyTime != null) bs.setInspectStatus(EnumInspectStatus.PASS.getValue());
        // The word count is the character length of the content after filterShortMarks.
        bs.setiWords(WingsStrUtil.filterShortMarks(content).length());
        super.addObject(bs);
        return bs;
    }

    /**
     * 修改短文
     *
     * @param shortId   短文id
     * @param userId    用户id
     * @param name      短文名称
     * @param content   短文内容
     * @param tag       标签
     * @param original  原创
     * @param sort      类型
     * @param pictureId 插画id
     * @param applyTime 申请时间
     * @return
     * @throws WingsException
     */
    @Override
    public Shorte editShort(int shortId, int userId, String name, String content, String tag, boolean original, byte sort, int pictureId, Date applyTime,String nameTwo) throws WingsException {
        Shorte bs = getShort(shortId);
        // Status -1 is treated as gone, the same as a missing row.
        if (bs == null || bs.getStatus() == -1)
            throw new WingsException(EnumInfo.OBJECT_NOT_EXIST, "");
        // Both content records get the same new text, so they stay equal after every edit.
        contentService.updateContent(bs.getContentId(), content);
        contentService.updateContent(bs.getiContentId(), content);

        bs.setName(name);
        bs.setiName(name);
        bs.setiTag(tag);
        bs.setUpdateTime(new Date());
        bs.setOriginal(original);
        bs.setSort(sort);
        bs.setPictureId(pictureId);
        bs.setNameTwo(nameTwo);
        // The first recorded applyTime is kept; a later one is ignored.
        if (bs.getApplyTime() == null) bs.setApplyTime(applyTime);
        // Any non-null applyTime puts the row back to WAIT, where addShort would have set PASS.
        if (applyTime != null)
            bs.setInspectStatus(EnumInspectStatus.WAIT.getValue());

        // Recomputes the word count from the new content in the same way as addShort.
        bs.setiWords(WingsStrUtil.filterShortMarks(content).length());
        super.updateObject(bs);
        return bs;
    }
}
