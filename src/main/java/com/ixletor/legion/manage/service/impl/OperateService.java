/*
 * Records user actions as Operation rows and reads them back by count or by page. Each query is
 * built the same way: equality filters come from a property map, optional createTime bounds are
 * added, and the result is passed to the BaseService getObjects or getObjectsCount helpers.
 */
package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.manage.entity.Operation;
import com.ixletor.legion.manage.service.IOperateService;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.springframework.stereotype.Service;

@Service
public class OperateService extends BaseService implements IOperateService {

    @Override
    public void addOperation(int userId, int objectId, EnumObjectType objectType, EnumOperationType type, String content) {
        // objectType is optional and left unset when null, but type is required because its value
        // is read; status is not set here.
        Operation o = new Operation();
        o.setUserId(userId);
        o.setObjectId(objectId);
        if (objectType != null) {
            o.setObjectType(objectType.getValue());
        }
        o.setType(type.getValue());
        o.setContent(content);
        o.setCreateTime(new Date());
        addObject(o);
    }

    @Override
    public int getOperationCount(int userId, EnumOperationType type, Date begin, Date end) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        propertyMap.put("userId", userId);
        propertyMap.put("type", type.getValue());
        // Only status 0 rows are counted, and begin and end bound createTime inclusively at both
        // ends.
        propertyMap.put("status", (byte) 0);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        expressions.add(new CompareExpression("createTime", begin, CompareType.Ge));
        expressions.add(new CompareExpression("createTime", end, CompareType.Le));
        return getObjectsCount(Operation.class, expressions);
    }

    @Override
    public ResultFilter<Operation> listOperation(int userId, int objectId, EnumObjectType objectType,
                                                 EnumOperationType type, Date begin, Date end,
                                                 int pageSize, int pageNo) {
        HashMap<String, Object> propertyMap = new HashMap<String, Object>();
        // A zero or negative id and a null enum each drop their filter, so a call with all of them
        // unset lists every status 0 operation within the dates.
        if (userId > 0) {
            propertyMap.put("userId", userId);
        }
        if (objectId > 0) {
            propertyMap.put("objectId", objectId);
        }
        if (objectType != null) {
            propertyMap.put("objectType", objectType.getValue());
        }
        if (type != null) {
            propertyMap.put("type", type.getValue());
        }
        propertyMap.put("status", (byte) 0);
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);
        // Either date bound may be null for an open range; results are ordered on createTime, with
        // false passed as the order flag.
        if (begin != null) {
            expressions.add(new CompareExpression("createTime", begin, CompareType.Ge));
        }
        if (end != null) {
            expressions.add(new CompareExpression("createTime", end, CompareType.Le));
        }
        return getObjects(Operation.class, expressions, pageSize, pageNo, false, "createTime");
    }

    @Override
    public ResultFilter<Operation> listOperation(EnumObjectType objectType, int objectId, EnumOperationType operationType, int pageSize, int pageNo) {
        // Unlike the other listing, this one has no status filter and orders on id; with every
        // argument unset it lists all operations.
        HashMap<String, Object> propertyMap = new HashMap<>();
        if (objectType != null) {
            propertyMap.put("objectType", objectType.getValue());
        }
        if (objectId > 0) {
            propertyMap.put("objectId", objectId);
        }
        if (operationType != null) {
            propertyMap.put("type", operationType.getValue());
        }
        Collection<HibernateExpression> expressions = formExpressionsByProperty(propertyMap, CompareType.Equal);

        return getObjects(Operation.class, expressions, pageSize, pageNo, false, "id");
    }
}
