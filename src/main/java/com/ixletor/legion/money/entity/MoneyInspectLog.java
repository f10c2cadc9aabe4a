/*
 * Audit row for a status change on the item identified by objectIt, recording who changed it, the
 * status before and after, when it happened and an optional remark. The mapping annotations sit on
 * fields, so JPA reads and writes the fields directly, and the plain getters and setters serve
 * callers only.
 */
package com.ixletor.legion.money.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 支付账号审核表
 */
@Entity
@Table(name = "wings_money_inspect_log")
@Cache(usage= CacheConcurrencyStrategy.READ_WRITE)
public class MoneyInspectLog implements Serializable {
    private static final long serialVersionUID = 61961780677531415L;

    /**
     * The database assigns this through an identity column on insert, so it stays 0 on a new
     * instance until that instance has been persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    @Column(name = "object_it")
    private long objectIt;
    @Column(name = "operator_id")
    private int operatorId;
    /**
     * Status values are stored as single bytes, and together with newStatus they describe one
     * transition from the old value to the new.
     */
    @Column(name = "old_status")
    private byte oldStatus;
    @Column(name = "new_status")
    private byte newStatus;
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "create_time")
    private Date createTime;

    private String remark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getObjectIt() {
        return objectIt;
    }

    public void setObjectIt(long objectIt) {
        this.objectIt = objectIt;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public byte getOldStatus() {
        return oldStatus;
    }

    public void setOldStatus(byte oldStatus) {
        this.oldStatus = oldStatus;
    }

    public byte getNewStatus() {
        return newStatus;
    }

    public void setNewStatus(byte newStatus) {
        this.newStatus = newStatus;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
