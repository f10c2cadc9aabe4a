/*
 * Implements the pop-up service on top of BaseService. It turns filter objects into Hibernate
 * criteria or HQL and reads and writes PopUp rows through the inherited DAO helpers. deletePopUp
 * marks rows with status -1 instead of removing them, and the paged list queries skip those rows.
 * listPopUp builds its HQL and its positional parameters in two separate helpers that must add
 * conditions in the same order, and it derives its count query from the same text. updatePop
 * re-reads the row after saving, so callers get the stored state back.
 */
package com.ixletor.legion.popup.service.impl;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.popup.entity.PopUp;
import com.ixletor.legion.popup.entity.PopUpIcon;
import com.ixletor.legion.popup.entity.PopUpQuery;
import com.ixletor.legion.popup.enums.EnumPopUpStatus;
import com.ixletor.legion.popup.service.IPopUpService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class PopUpService extends BaseService implements IPopUpService {
    private static final Logger LOGGER = LoggerFactory.getLogger(PopUpService.class);

    /**
     * 获取弹框列表
     * 
     * @param obj
     * @param pageSize
     * @param currentPage
     * @return
     */
    @Override
    public ResultFilter<PopUp> getLists(PopUp obj, int pageSize, int currentPage) {
        // An empty property map is used when the filter object is null, so every pop-up is paged
        // with no constraint.
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        if (obj == null) {
            return this.getObjectsByProperty(PopUp.class, propertyMap, CompareType.Equal,
                    pageSize, currentPage, false, "id");
        }
        Collection<HibernateExpression> expressions = new ArrayList<HibernateExpression>();
        // Each field filters only when it is set: an id of 0, a null title and a showStatus of -1
        // all mean "no filter". The title is matched as a prefix, e.g. "Sale" becomes "Sale%".
        if (obj.getId() != 0) {
            expressions.add(new CompareExpression("id", obj.getId(), CompareType.Equal));
        }
        if (null != obj.getTitle()) {
            expressions.add(new CompareExpression("title", obj.getTitle() + "%", CompareType.Like));
        }
        if (-1 != obj.getShowStatus()) {
            expressions.add(new CompareExpression("showStatus", obj.getShowStatus(), CompareType.Equal));
        }
        ResultFilter<PopUp> result = this.getObjects(PopUp.class, expressions, pageSize, currentPage, false, "id");
        return result;
    }

    @Override
    public List<PopUp> getPopList(int pageSize, int currentPage) {
        String hql = " from PopUp where status=0";
        // Only rows with status 0 are returned, so soft-deleted ones (status -1) are left out. The
        // DAO takes the page number before the page size.
        List by = this.getHibernateGenericDao().findBy(hql, currentPage, pageSize, null);
        return by;
    }

    @Override
    public PopUp getObjById(int id) {
        return this.getObject(PopUp.class, id);
    }

    @Override
    public PopUp addPopUp(PopUp pop) {
        this.addObject(pop);
        return pop;
    }

    @Override
    public PopUp updatePop(PopUp pop) {
        // Re-reads by id after saving, so the caller receives the persisted state rather than the
        // instance it passed in.
        this.updateObject(pop);
        return getObjById(pop.getId());
    }

    /**
     * 保存弹框图片
     */
    @Override
    public void saveImg(MultipartFile file, int id) {
        // The icon object carries the pop-up link that OSSFileControl uses to store and locate the
        // image. The public URL is the bucket's CName, then "/", then that path. Any failure,
        // whether in the upload or the save, is logged and swallowed, so the caller is never told.
        PopUp obj = getObjById(id);
        PopUpIcon si = new PopUpIcon();
        si.setPopUp(obj);// 设置对应的弹框
        try {
            OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, si, file);
            String imgUrl = OSSConfig.IXLETOR_IMG.getTraformerCName() + "/"
                    + OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, si);
            obj.setImgUrl(imgUrl);// 修改url
            updateObject(obj);
        } catch (Exception e) {
            LOGGER.error("保存弹框图片时出错", e);
        }
    }

    /**
     * 自动更新弹框的状态
     *
     * @throws Exception
     */
    @Override
    public void updateStatusTask() throws Exception {
        // Only publish states below 3 are examined; the case labels name 0 as draft, 1 as awaiting
        // publication and 2 as in progress. Each item that changes is saved on its own through
        // updatePop.
        List<PopUp> list = findBy("from PopUp where publishStatus<?", 3);
        if (list != null) {
            for (PopUp popUp : list) {
                Date now = new Date();
                Date begin = popUp.getBeginTime();
                Date end = popUp.getEndTime();
                switch (popUp.getPublishStatus()) {
                    case 0: // 草稿
                        // A draft whose begin time has already passed is not published; it is
                        // switched to SUSPEND and stamped with a stop time.
                        if (begin.before(now)) { // 自动变更为中止
                            popUp.setPublishStatus(EnumPopUpStatus.SUSPEND.getValue());
                            popUp.setStopTime(new Date());
                            updatePop(popUp);
                        }
                        break;
                    case 1: // 待发布
                        if (begin.before(now)) { // 变更为进行中
                            popUp.setPublishStatus(EnumPopUpStatus.IN_PROCEED.getValue());
                            updatePop(popUp);
                        }
                        break;
                    case 2: // 进行中
                        if (end.before(now)) { // 自动变成完成
                            popUp.setPublishStatus(EnumPopUpStatus.FINISH.getValue());
                            updatePop(popUp);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public PopUp getPopupByRealteId(int relateType, int relateId) {
        // When several rows match, the first one in the list is returned; no match yields null.
        String hql = " from PopUp where relateType=" + relateType + " and relateId=" + relateId;
        List<PopUp> by = this.getHibernateGenericDao().findBy(hql);
        if (null != by && !by.isEmpty()) {
            return by.get(0);
        }
        return null;
    }

    @Override
    public ResultFilter<PopUp> listPopUp(PopUpQuery popUpQuery) {
        // popUpQuery must not be null here, since its page fields are read first, although the two
        // helpers below do accept null.
        int currentPage = popUpQuery.getCurrentPage();
        int pageSize = popUpQuery.getPageSize();
        String hql = initListSql(popUpQuery);
        Object[] params = initListParams(popUpQuery);
        // The count query is the list query minus its trailing " order by id desc", found with
        // lastIndexOf. For example, "from PopUp where status=0  and site = ? order by id desc"
        // becomes "select count(*) from PopUp where status=0  and site = ?". It binds the same
        // parameters.
        String countHql = "select count(*) " + hql.substring(0, hql.lastIndexOf(" order by"));
        List<?> countResult = findBy(countHql, params);
        // A missing or null count row counts as 0. In that case the page query is skipped and an
        // empty item list is returned.
        int count = (countResult == null || countResult.isEmpty() || countResult.get(0) == null) ? 0
                : ((Number) countResult.get(0)).intValue();
        List<PopUp> list = new ArrayList<PopUp>();
        if (count > 0) {
            list = this.getHibernateGenericDao().findBy(hql, currentPage, pageSize, params);
        }
        ResultFilter<PopUp> brf = new ResultFilter<PopUp>(count, pageSize, currentPage);
        brf.setItems(list);
        return brf;
    }

    private String initListSql(PopUpQuery popUpQuery) {
        StringBuilder hqlBuilder = new StringBuilder();
        // Each optional condition appends exactly one placeholder, in the same order that
        // initListParams adds values. Adding, removing or reordering a condition here without
        // matching it there shifts every later parameter.
        hqlBuilder.append("from PopUp where status=0 ");
        if (popUpQuery != null) {
            if (popUpQuery.getPopUpId() != null) {
                hqlBuilder.append(" and id = ?");
            }
            if (StringUtils.isNotBlank(popUpQuery.getPopUpTitle())) {
                // 标题模糊匹配
                hqlBuilder.append(" and title like ?");
            }
            if (popUpQuery.getSite() != null) {
                hqlBuilder.append(" and site = ?");
            }
            if (popUpQuery.getLocation() != null) {
                hqlBuilder.append(" and location = ?");
            }
            // 展示状态
            if (null != popUpQuery.getShowStatus()) {
                hqlBuilder.append(" and showStatus = ?");
            }
        }
        hqlBuilder.append(" order by id desc");
        return hqlBuilder.toString();
    }

    private Object[] initListParams(PopUpQuery popUpQuery) {
        List<Object> params = new ArrayList<Object>();
        if (popUpQuery != null) {
            if (popUpQuery.getPopUpId() != null) {
                params.add(popUpQuery.getPopUpId());
            }
            if (StringUtils.isNotBlank(popUpQuery.getPopUpTitle())) {
                // Unlike getLists, the title is wrapped on both sides, so "Sale" becomes "%Sale%"
                // and matches anywhere in the title.
                params.add("%" + popUpQuery.getPopUpTitle() + "%");
            }
            if (popUpQuery.getSite() != null) {
                params.add(popUpQuery.getSite());
            }
            if (popUpQuery.getLocation() != null) {
                params.add(popUpQuery.getLocation());
            }
            if (null != popUpQuery.getShowStatus()) {
                params.add(popUpQuery.getShowStatus());
            }
        }
        return params.toArray();
    }

    @Override
    public List<PopUp> listPopUpValid(int site, int location, boolean isLogin) {
        StringBuilder hqlBuilder = new StringBuilder();
        hqlBuilder.append("from PopUp where 1=1 ");
        // 站点
        hqlBuilder.append(" and site = ?");
        // 位置
        hqlBuilder.append(" and location = ?");
        // The needLogin clause is added only for logged-out visitors and binds to false, which
        // hides pop-ups that need login. Logged-in users see both kinds.
        if (!isLogin) {
            // 登录状态
            hqlBuilder.append(" and needLogin = ?");
        }
        // 发布状态
        hqlBuilder.append(" and publishStatus = ?");
        // 开始时间小于等于当前时间
        hqlBuilder.append(" and beginTime <= ?");
        // 结束时间大于当前时间
        hqlBuilder.append(" and endTime > ?");
        // 排序
        hqlBuilder.append(" order by weight desc, id desc");
        // One timestamp serves both bounds, so the window beginTime <= now < endTime is checked at
        // a single instant. The arrays follow the clause order above: the extra isLogin value sits
        // after location only when the needLogin clause was added. The publish state must equal
        // EnumPopUpStatus.NOT_PROCEED's value.
        Date nowDate = new Date();
        Object[] params = new Object[] {};
        if (isLogin) {
            params = new Object[] { site, location, EnumPopUpStatus.NOT_PROCEED.getValue(), nowDate, nowDate };
        } else {
            params = new Object[] { site, location, isLogin, EnumPopUpStatus.NOT_PROCEED.getValue(), nowDate, nowDate };
        }
        List<PopUp> list = findBy(hqlBuilder.toString(), params);
        return list;
    }

    @Override
    public PopUp deletePopUp(int popId) {
        PopUp popUp = this.getObjById(popId);
        if (null != popUp) {
            // This is a soft delete: status -1 keeps the row but removes it from getPopList and
            // listPopUp, which both require status 0. Null is returned when the id does not exist.
            popUp.setStatus(-1);
            PopUp popUp2 = updatePop(popUp);
            return popUp2;
        }
        return null;
    }

}
