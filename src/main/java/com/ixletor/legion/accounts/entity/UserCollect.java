package com.ixletor.legion.accounts.entity;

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

/**
 * 用户收藏
 */
@Entity
@Table(name = "wings_accounts_user_collect")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class UserCollect implements Serializable {

	private static final long serialVersionUID = -2302364713565861250L;

	private UserCollectID id = new UserCollectID();
	/**
	 * Current state; un-collecting keeps the row and clears this flag.
	 */
	private boolean collect;
	private Date createTime;
	private Date updateTime;

	public UserCollect() {
	}

	public UserCollect(UserCollectID id) {
		this.id = id;
	}

	@EmbeddedId
	public UserCollectID getId() {
		return id;
	}

	public void setId(UserCollectID id) {
		this.id = id;
	}

	@Column(name = "is_collect")
	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
