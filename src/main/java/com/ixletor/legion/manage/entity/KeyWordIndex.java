package com.ixletor.legion.manage.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 搜索关键词加权，主键为对象的 objectIt
 */
@Entity
@Table(name = "wings_manage_keyword_index")
public class KeyWordIndex implements Serializable {
	private static final long serialVersionUID = 460147514215833205L;

	@Id
	@Column(name = "id")
	private long id;
	@Column(name = "key_words", length = 1000)
	private String keyWords;
	@Column(name = "staff_id")
	private int staffId;
	@Column(name = "info", length = 1000)
	private String info;
	@Column(name = "star")
	private int star;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;

	public KeyWordIndex() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public int getStaffId() {
		return staffId;
	}

	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
