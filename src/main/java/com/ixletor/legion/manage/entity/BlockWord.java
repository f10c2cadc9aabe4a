package com.ixletor.legion.manage.entity;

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

/**
 * 屏蔽词：按合作方或按书籍从章节内容中清除
 */
@Entity
@Table(name = "legion_block_word")
public class BlockWord implements Serializable {
	private static final long serialVersionUID = 826736257366743971L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "word")
	private String word;
	@Column(name = "platform")
	private int platform;
	@Column(name = "logical_del")
	private int logicalDel;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;
	@Column(name = "is_include_url")
	private int isIncludeUrl;
	@Column(name = "cp_or_book")
	private int cpOrBook;

	public BlockWord() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public int getLogicalDel() {
		return logicalDel;
	}

	public void setLogicalDel(int logicalDel) {
		this.logicalDel = logicalDel;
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

	public int getIsIncludeUrl() {
		return isIncludeUrl;
	}

	public void setIsIncludeUrl(int isIncludeUrl) {
		this.isIncludeUrl = isIncludeUrl;
	}

	public int getCpOrBook() {
		return cpOrBook;
	}

	public void setCpOrBook(int cpOrBook) {
		this.cpOrBook = cpOrBook;
	}
}
