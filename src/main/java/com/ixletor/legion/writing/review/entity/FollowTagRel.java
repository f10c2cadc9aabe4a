/*
 * Maps the link between a follow and a tag through an embedded FollowTagRelID key, with a status
 * byte and a creation time. Property access applies because @EmbeddedId sits on a getter, so
 * getStatus maps to a column named status. Rows are cached read-write in Hibernate's second-level
 * cache.
 */
package com.ixletor.legion.writing.review.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "wings_contact_follow_tag_rel")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class FollowTagRel implements Serializable {

	private static final long serialVersionUID = -7300961836867210114L;

	public FollowTagRel() {
	}

	/**
	 * The key starts as an empty instance, so callers can fill it in without calling setId.
	 */
	FollowTagRelID id = new FollowTagRelID();
	private byte status;
	private Date createTime;

	@EmbeddedId
	public FollowTagRelID getId() {
		return id;
	}

	public void setId(FollowTagRelID id) {
		this.id = id;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	public Date getCreateTime() {
		return createTime;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
	
}
