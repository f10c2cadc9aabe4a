/*
 * Persistent payment record keyed by an embedded PayRecordID, with an attached Consume object that
 * is carried in memory only.
 */
package com.ixletor.legion.money.entity;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * description:
 * 付款记录
 */
@Entity
@Table(name = "wings_site_pay_record")
@Cache(usage= CacheConcurrencyStrategy.READ_WRITE)
public class PayRecord implements Serializable {

    private static final long serialVersionUID = -8716778634313832920L;

    PayRecordID id = new PayRecordID();
    private Consume consume;//消费对象

    @Transient
    public Consume getConsume() {
        return consume;
    }

    public void setConsume(Consume consume) {
        this.consume = consume;
    }

    @EmbeddedId
    public PayRecordID getId() {
        return id;
    }

    public void setId(PayRecordID id) {
        this.id = id;
    }
}
