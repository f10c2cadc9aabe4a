package com.ixletor.legion.contentfilter.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * 大观文本审核结果：各审核类型的分数(乘以10000的整数)和处理状态
 */
@Entity
@Table(name = "legion_daguan_audit")
public class DaguanEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private DaguanPrimeryEntity primeryKey;

	@Column(name = "politic")
	private int politic;

	@Column(name = "porn")
	private int porn;

	@Column(name = "reaction")
	private int reaction;

	/** 不良评论(广告)分数 */
	@Column(name = "comment_score")
	private int socre;

	@Column(name = "_status")
	private int status;

	@Column(name = "version")
	private int version;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;

	public DaguanPrimeryEntity getPrimeryKey() {
		return primeryKey;
	}

	public void setPrimeryKey(DaguanPrimeryEntity primeryKey) {
		this.primeryKey = primeryKey;
	}

	/**
	 * 主键的文字形式 "id-type"
	 */
	@Transient
	public String getId() {
		return primeryKey == null ? null : primeryKey.toString();
	}

	/**
	 * 按 "id-type" 设置主键，最后一个 '-' 之后为类型
	 */
	public void setId(String idKey) {
		int i = idKey.lastIndexOf('-');
		this.primeryKey = i < 0 ? new DaguanPrimeryEntity(idKey, null)
				: new DaguanPrimeryEntity(idKey.substring(0, i), idKey.substring(i + 1));
	}

	public int getPolitic() {
		return politic;
	}

	public void setPolitic(int politic) {
		this.politic = politic;
	}

	public int getPorn() {
		return porn;
	}

	public void setPorn(int porn) {
		this.porn = porn;
	}

	public int getReaction() {
		return reaction;
	}

	public void setReaction(int reaction) {
		this.reaction = reaction;
	}

	public int getSocre() {
		return socre;
	}

	public void setSocre(int socre) {
		this.socre = socre;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
