/*
 * Persistent money total row, keyed by a MoneyID of user, objectIt and queue type, holding one
 * amount and an optimistic-lock version. The derived getters read the key's objectIt and type and
 * convert them through WingsStrUtil and EnumQueneType. They therefore need a non-null id, which
 * the field initializer supplies unless setId is given null. The object and cashedMoney values are
 * kept in memory only and are not stored.
 */
package com.ixletor.legion.money.entity;

import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.money.EnumQueneType;
import com.ixletor.legion.utils.WingsStrUtil;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 金额统计表
 */
@Entity
@Table(name = "wings_money_money")
@Cache(usage= CacheConcurrencyStrategy.READ_WRITE)
public class Money implements Serializable {
    private static final long serialVersionUID = -7346402697113691812L;

    public Money(){}

    public Money(MoneyID id, double money) {
        this.setId(id);
        this.setMoney(money);
    }

    //复合主键：用户id、实体类型+实体id、队列类型
    private MoneyID id = new MoneyID();
    //该笔款项的货币量
    private double money;
    //乐观锁版本号
    private int version;

    @EmbeddedId
    public MoneyID getId() {
        return id;
    }

    public void setId(MoneyID id) {
        this.id = id;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * JPA increments this on each update and fails an update whose version no longer matches the
     * stored one.
     */
    @Version
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * 获取实体对象类型
     * @return
     */
    @Transient
    public EnumObjectType getEnumObjectType(){
        return WingsStrUtil.getObjectType(this.getId().getObjectIt());
    }

    /**
     * 获取实体对象类型 byte
     * @return
     */
    @Transient
    public byte getObjectType(){
        return WingsStrUtil.getObjectType(this.getId().getObjectIt()).getValue();
    }

    /**
     * 获取实体对象Id
     * @return
     */
    @Transient
    public int getObjectId(){
        return WingsStrUtil.getObjectId(this.getId().getObjectIt());
    }

    /**
     * 获取队列类型对象
     * @return
     */
    @Transient
    public EnumQueneType getEnumQueneType(){
        return EnumQueneType.getEnum(this.getId().getType());
    }

    /**
     * 获取主键中的队列类型值
     * @return
     */
    @Transient
    public int getType(){
        return this.getId().getType();
    }

    /**
     * 金额统计关联的对象
     */
    private Object object;

    public void setObject(Object object) {
        this.object = object;
    }

    @Transient
    public Object getObject() {
        return object;
    }

    /**
     * 实际消费现金
     */
    private double cashedMoney;

    @Transient
    public double getCashedMoney() {
        return cashedMoney;
    }

    public void setCashedMoney(double cashedMoney) {
        this.cashedMoney = cashedMoney;
    }
}
