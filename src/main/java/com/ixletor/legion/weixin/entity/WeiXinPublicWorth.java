package com.ixletor.legion.weixin.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 公众号推广价值记录
 */
@Entity
@Table(name = "wings_weixin_public_worth")
public class WeiXinPublicWorth implements Serializable {

	private static final long serialVersionUID = 607983204320721299L;

	@EmbeddedId
	private WorthId id;

	@Column(name = "status")
	private byte status;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public WorthId getId() {
		return id;
	}

	public void setId(WorthId id) {
		this.id = id;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
