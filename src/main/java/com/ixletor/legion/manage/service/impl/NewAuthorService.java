/*
 * Keeps the roster of staff users who take new books, one NewAuthor row per user id, split by book
 * group. Rows are never removed: deleteAuthor sets status to -1 and addNewAuthor sets it back to
 * 0. The two list methods therefore read the same rows, filtered by status.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.manage.entity.NewAuthor;
import com.ixletor.legion.manage.service.INewAuthorService;

import java.util.Collection;
import java.util.HashMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class NewAuthorService extends BaseService implements INewAuthorService {
    @Resource
    private IUserService userService;

    @Override
    public ResultFilter<NewAuthor> listNewAuthor(EnumBookGroupType type, int pageSize, int pageNO) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        // Only status 0 rows count as active; a null type leaves out the group filter, so every
        // group is listed.
        propertyMap.put("status", (byte) 0);
        if (type != null) {
            propertyMap.put("group", type.getValue());
        }
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return getObjects(NewAuthor.class, expressions, pageSize, pageNO);
    }

    @Override
    public ResultFilter<NewAuthor> listNewAuthorByDel(EnumBookGroupType type, int pageSize, int pageNO) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        // Status -1 is the value deleteAuthor writes, so this lists the soft-deleted rows.
        propertyMap.put("status", (byte) -1);
        if (type != null) {
            propertyMap.put("group", type.getValue());
        }
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        return getObjects(NewAuthor.class, expressions, pageSize, pageNO);
    }

    @Override
    public NewAuthor getNewAuthor(int userId) {
        // The row's key is the user id, which is why addNewAuthor can look up an existing row
        // before inserting one.
        return getObject(NewAuthor.class, userId);
    }

    @Override
    public void addNewAuthor(int userId, EnumBookGroupType type) {
        UserVOOld userVO = userService.getUserVOOld(userId);
        // A non-staff user or a null group is ignored silently, with nothing written.
        if (!userVO.isStaff()) {
            return;
        }
        if (type == null) {
            return;
        }
        NewAuthor lb = getNewAuthor(userId);
        if (lb == null) {
            lb = new NewAuthor();
            lb.setGroup(type.getValue());
            lb.setUserId(userId);
            lb.setStatus((byte) 0);
            addObject(lb);
        } else {
            lb.setStatus((byte) 0);
            lb.setGroup(type.getValue());
            updateObject(lb);
        }
    }

    @Override
    public void deleteAuthor(int userId) {
        NewAuthor author = getNewAuthor(userId);
        if (author != null) {
            author.setStatus((byte) -1);
            updateObject(author);
        }
    }

}
