/*
 * Three-part composite key for Money rows: user id, objectIt and an EnumQueneType value, so one
 * user and object can have one row per queue type. equals, hashCode and toString each use all
 * three fields.
 */
package com.ixletor.legion.money.entity;

import java.io.Serializable;

import javax.persistence.Column;

/**
 * 金额表主键
 * 金额统计和用户一对多关系
 */
public class MoneyID implements Serializable {
    private static final long serialVersionUID = -7346402697113691812L;

    /**
     * 当前记录用户id
     */
    private int userId;
    /**
     * 当前记录实体信息：标识 + 实体id
     */
    private long objectIt;
    /**
     * 当前处理队列类型参考EnumQueneType
     * @see com.ixletor.legion.enums.money.EnumQueneType 金额记录处理类型
     */
    private int type;

    @Override
    public boolean equals(Object other) {
        if (other instanceof MoneyID) {
            MoneyID pk = (MoneyID) other;
            if (this.userId == pk.getUserId()
                            && this.objectIt == pk.getObjectIt()
                                && this.type == pk.getType()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds the long into an int by xoring its halves, then combines the parts: userId 1,
        // objectIt 2 and type 3 give 31 * (31 + 2) + 3 = 1026.
        return 31 * (31 * userId + (int) (objectIt ^ (objectIt >>> 32))) + type;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        // Produces text such as "1#2#3"; this class has no constructor that parses it back.
        result.append(userId).append('#')
            .append(objectIt).append('#')
                .append(type);
        return result.toString();
    }

    @Column(name = "user_id")
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Column(name = "object_it")
    public long getObjectIt() {
        return objectIt;
    }

    public void setObjectIt(long objectIt) {
        this.objectIt = objectIt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
