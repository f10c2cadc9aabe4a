/*
 * Manages Apply records, which are requests by a user about one object, keyed by object type and
 * apply type, that start as WAIT and end as PASS or REJECT. A new request is refused while the
 * latest matching one is still waiting or has passed. Editors settle a request through
 * updateApply, which only changes the record, or through commit, which first hands the decision to
 * the callback service registered for the object type. readApply logs each editor read and rejects
 * the request through commit once three reads are recorded. The listing methods filter either by
 * property equality or by a hand-built HQL string.
 */
package com.ixletor.legion.writing.book.service.impl;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.Jaskson;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.attribute.service.IObjectService;
import com.ixletor.legion.enums.EnumExceptionInfo;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.writing.EnumApplyType;
import com.ixletor.legion.enums.writing.EnumBookGradeType;
import com.ixletor.legion.manage.entity.Apply;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.ixletor.legion.writing.book.service.IApplyCallBackService;
import com.ixletor.legion.writing.book.service.IApplyService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ApplyService extends BaseService implements IApplyService {

    /**
     * Supplies the per-object-type callback service used by commit and loads objects by id and
     * type.
     */
    @Resource
    private IObjectService          objectService;

    @Resource
    private IAttributeService       attributeService;


    @Override
    public Apply addApply(int userId, int objectId, EnumObjectType objectType, EnumApplyType applyType, String content) throws LegionException {
        // getApplyByType yields at most one record, the first by its createTime ordering, so only
        // that record decides whether a new request is allowed.
        Apply apply = this.getApplyByType(userId, objectId, objectType, applyType);
        if (apply != null) {
            // Waiting and passed requests raise the same APPLY_PASSED error; only a rejected
            // request, or none at all, lets a new one be created.
            if (apply.getStatus() == EnumInspectStatus.WAIT.getValue()) {
                throw new LegionException(EnumExceptionInfo.APPLY_PASSED);
            }
            if (apply.getStatus() == EnumInspectStatus.PASS.getValue()) {
                throw new LegionException(EnumExceptionInfo.APPLY_PASSED);
            }
        }
        Apply a = new Apply();
        a.setUserId(userId);
        a.setObjectType(objectType.getValue());
        a.setObjectId(objectId);
        a.setApplyType(applyType.getValue());
        a.setContent(content);
        a.setCreateTime(new Date());
        a.setUpdateTime(new Date());
        // WAIT is the only status that updateApply, readApply and commit will act on.
        a.setStatus(EnumInspectStatus.WAIT.getValue());
        this.addObject(a);
        return a;
    }

    @Override
    public void updateApply(int id, boolean pass, int editorId, String comment) {
        Apply apply = this.getApply(id);
        if (apply == null || apply.getStatus() != EnumInspectStatus.WAIT.getValue()) {
            return;
        }
        apply.setEditorId(editorId);
        apply.setStatus(pass ? EnumInspectStatus.PASS.getValue() : EnumInspectStatus.REJECT.getValue());
        apply.setComment(comment);
        apply.setUpdateTime(new Date());
        this.updateObject(apply);
    }

    @Override
    public void readApply(int id, int editorId) {
        Apply apply = this.getApply(id);
        if (apply == null || apply.getStatus() != EnumInspectStatus.WAIT.getValue()) {
            return;
        }
        // editorIds holds a JSON array of editor ids; each call appends one id without checking
        // for repeats, so the same editor reading twice counts twice.
        List<Integer> list = Jaskson.getIdsbyJson(apply.getEditorIds());
        list.add(editorId);
        apply.setEditorIds(Jaskson.toJsonString(list));
        this.updateObject(apply);

        // For example, stored ids [5,7] plus editor 9 make three entries and trigger rejection;
        // the request is still WAIT at this point, so commit passes the rejection and the fixed
        // comment to the callback.
        if (list.size() >= 3) {
            this.commit(id, editorId, false, "您的作品不符合签约要求，请修改后二次提交申请。", EnumBookGradeType.NONE);
        }
    }

    @Override
    public Apply getApply(int id) {
        return this.getObject(Apply.class, id);
    }

    @Override
    public Apply getApplyByType(int userId, int objectId, EnumObjectType objectType, EnumApplyType applyType) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("userId", userId);
        propertyMap.put("objectId", objectId);
        propertyMap.put("objectType", objectType.getValue());
        propertyMap.put("applyType", applyType.getValue());
        Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap, CompareType.Equal);
        ResultFilter<Apply> rf = this.getObjects(Apply.class, expressions, 1, 1, false, "createTime");
        if (rf.getTotalCount() > 0) {
            return rf.getItems().get(0);
        }
        return null;
    }

    @Override
    public ResultFilter<Apply> listApply(int userId, int objectId, List<EnumApplyType> applyTypes, EnumInspectStatus inspectStatus, String beginDate, String endDate,
                                         int pageSize, int pageNo) {
        // Every optional condition ends with AND, so the applyType clause or "1 = 1" always closes
        // the WHERE; a zero id or a null status or date adds no filter, e.g. userId 12 alone with
        // no types gives "WHERE a.userId = 12 AND 1 = 1".
        String hql = "SELECT a FROM Apply a WHERE ";
        if (userId != 0) {
            hql += " a.userId = " + userId + " AND ";
        }
        if (objectId != 0) {
            hql += " a.objectId = " + objectId + " AND ";
        }
        if (inspectStatus != null) {
            hql += " a.status = " + inspectStatus.getValue() + " AND ";
        }
        // 日期拼入HQL字符串字面量，单引号需转义
        if (beginDate != null) {
            hql += " a.createTime > '" + beginDate.replace("'", "''") + "' AND";
        }
        if (endDate != null) {
            hql += " a.createTime < '" + endDate.replace("'", "''") + "' AND ";
        }

        StringBuilder sb = new StringBuilder();
        // applyTypes is iterated directly, so it must not be null; an empty list applies no type
        // filter.
        for (EnumApplyType enumApplyType : applyTypes) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(enumApplyType.getValue());
        }
        if (sb.length() != 0) {
            hql += " a.applyType IN ( " + sb.toString() + ")";
        } else {
            hql += " 1 = 1";
        }
        hql += " ORDER BY a.createTime ASC";

        List<Apply> items = this.getHibernateGenericDao().findBy(hql, pageNo, pageSize);
        // The total is counted on the same HQL, so it matches the paged items.
        int count = this.getHibernateGenericDao().getResultCount(hql).intValue();

        ResultFilter<Apply> applyRF = new ResultFilter<Apply>(count, pageSize, pageNo);
        applyRF.setItems(items);
        return applyRF;
    }

    @Override
    public ResultFilter<Apply> listApply(int userId, EnumObjectType objectType, EnumApplyType type, EnumInspectStatus status) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("userId", userId);
        propertyMap.put("objectType", objectType.getValue());
        if (type != null)
            propertyMap.put("applyType", type.getValue());
        if (status != null)
            propertyMap.put("status", status.getValue());
        Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap, CompareType.Equal);
        return this.getObjects(Apply.class, expressions, Integer.MAX_VALUE, 1, false, "createTime");
    }

    @Override
    public ResultFilter<Apply> listApply(EnumObjectType objectType, EnumApplyType type, EnumInspectStatus status, int pageSize, int pageNo) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("objectType", objectType.getValue());
        propertyMap.put("applyType", type.getValue());
        propertyMap.put("status", status.getValue());
        Collection<HibernateExpression> expressions = this.formExpressionsByProperty(propertyMap, CompareType.Equal);
        return this.getObjects(Apply.class, expressions, pageSize, pageNo);
    }

    @Override
    public boolean commit(int applyId, int editorId, boolean pass, String comment, EnumBookGradeType grade) {
        // A non-empty comment is required before anything is looked up, which is why readApply
        // passes a fixed text.
        if (comment == null || "".equals(comment)) {
            return false;
        }

        Apply apply = this.getApply(applyId);
        // Only waiting requests can be committed, so a second commit of the same request returns
        // false.
        if (apply.getStatus() != EnumInspectStatus.WAIT.getValue()) {
            return false;
        }

        // 调用不同类型的service来处理
        EnumObjectType objectType = EnumObjectType.getEnum(apply.getObjectType());
        EnumApplyType applyType = EnumApplyType.getEnum(apply.getApplyType());//获取类型
        // When no callback is registered for the object type, the request stays WAIT and nothing
        // is saved.
        IApplyCallBackService applyCallBackService = objectService.getApplyCallBackService(objectType);
        // 没有相关的callback service，直接返回false
        if (applyCallBackService == null)
            return false;
        // The callback runs before the request is saved, so if it throws, the request keeps its
        // WAIT status.
        applyCallBackService.applyCommit(apply.getObjectId(), applyType, pass, comment, grade);

        // 更新apply
        byte status = pass ? EnumInspectStatus.PASS.getValue() : EnumInspectStatus.REJECT.getValue();
        apply.setStatus(status);
        apply.setEditorId(editorId);
        // A comment that parses to a nonzero int is treated as a chapter id; for example, "4821"
        // with an existing chapter is stored as that chapter's name, while the callback already
        // received the raw text.
        int chapterId = StringUtil.str2Int0(comment);
        if(chapterId != 0){
            Chapter c = this.getObject(Chapter.class, chapterId);
            if(c != null){
                comment = c.getName();
            }
        }
        apply.setComment(comment);
        apply.setUpdateTime(new Date());
        this.updateObject(apply);
        return true;
    }

    @Override
    public Apply addApplyAsEditor(int editorId, int userId, int objectId, EnumObjectType objectType, EnumApplyType applyType, String content) throws LegionException {
        Apply apply = this.getApplyByType(userId, objectId, objectType, applyType);
        if (apply != null) {
            if (apply.getStatus() == EnumInspectStatus.WAIT.getValue()) {
                throw new LegionException(EnumExceptionInfo.APPLY_PASSED);
            }
            if (apply.getStatus() == EnumInspectStatus.PASS.getValue()) {
                throw new LegionException(EnumExceptionInfo.APPLY_PASSED);
            }
        }

        //application记录并成功
        Apply a = new Apply();
        a.setUserId(userId);
        a.setEditorId(editorId);
        a.setObjectType(objectType.getValue());
        a.setObjectId(objectId);
        a.setApplyType(applyType.getValue());
        a.setContent(content);
        a.setCreateTime(new Date());
        a.setUpdateTime(new Date());
        a.setStatus(EnumInspectStatus.PASS.getValue());
        this.addObject(a);
        return a;
    }

    @Override
    public boolean updateStatus(int applyId, EnumInspectStatus inspectStatus) {
        Apply a = this.getApply(applyId);
        if (a == null) {
            return false;
        }
        a.setStatus(inspectStatus.getValue());
        this.updateObject(a);
        return true;
    }

    /**
     * 更新作品版权选择时间
     *
     * @param applyId
     * @param copyrightDate
     * @param editorId
     * @return
     */
    @Override
    public boolean updateApplyCopyrightDate(int applyId, Date copyrightDate, int editorId) {
        // Requires a date, an existing passed request and a BOOK object type; the date is then
        // stored as an attribute of the apply itself, formatted by DateUtil.getDate.
        if (copyrightDate == null) {
            return false;
        }
        Apply a = this.getApply(applyId);
        if (a == null || a.getStatus() != EnumInspectStatus.PASS.getValue()) {
            return false;
        }
        //这个只适用于图书
        if (a.getObjectType() != EnumObjectType.BOOK.getValue()) {
            return false;
        }
        Book b = (Book) objectService.getObject(a.getObjectId(), a.getObjectType());
        attributeService.setAttribute(applyId, EnumObjectType.APPLY, EnumAttributeType.BOOK_APPLY_COPYRIGHT_TIME, 0, DateUtil.getDate(copyrightDate));
        return true;
    }

}
