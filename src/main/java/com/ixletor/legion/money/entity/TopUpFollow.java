/*
 * Follow-up row for one top-up order. It records which operator handled the order, how it was
 * paid, the amount and coin count actually credited, the user, and two spare integer columns. The
 * annotations sit on fields, so JPA maps the fields directly.
 */
package com.ixletor.legion.money.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 充值跟踪记录
 */
@Entity
@Table(name = "wings_money_topup_follow")
@Cache(usage= CacheConcurrencyStrategy.READ_WRITE)
public class TopUpFollow implements Serializable {
    private static final long serialVersionUID = -6837401677868851737L;

    /**
     * 充值订单id（作为主键）
     */
    @Id
    @Column(name = "topup_id")
    private long topupId;
    /**
     * 管理员id
     */
    @Column(name = "operator_id")
    private int operatorId;
    /**
     * 付款方式
     */
    @Column(name = "pay_type")
    private int payType;
    /**
     * 创建时间
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "create_time")
    private Date createTime;
    /**
     * 真实充值金额
     */
    @Column(name = "real_money")
    private double realMoney;
    /**
     * 真实充值币
     */
    @Column(name = "real_bi")
    private int realBi;
    /**
     * 用户id
     */
    @Column(name = "user_id")
    private int userId;
    /**
     * 备用字段
     */
    @Column(name = "int_val")
    private int intVal;
    @Column(name = "str_val")
    private int strVal;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public double getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(double realMoney) {
        this.realMoney = realMoney;
    }

    public int getRealBi() {
        return realBi;
    }

    public void setRealBi(int realBi) {
        this.realBi = realBi;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public long getTopupId() {
        return topupId;
    }

    public void setTopupId(long topupId) {
        this.topupId = topupId;
    }

    public int getIntVal() {
        return intVal;
    }

    public void setIntVal(int intVal) {
        this.intVal = intVal;
    }

    public int getStrVal() {
        return strVal;
    }

    public void setStrVal(int strVal) {
        this.strVal = strVal;
    }
}
