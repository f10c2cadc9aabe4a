package com.ixletor.legion.writing.book.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 章节下载引导: the text shown under chapters of the books listed in detail ("bookId:..." entries
 * separated by commas, each entry also a cache key). status 0 is live, -1 deleted.
 */
@Entity
@Table(name = "wings_writing_chapter_download")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class ChapterDownload implements Serializable {

	private static final long serialVersionUID = -2418045683741154682L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	private String title;

	@Column(name = "title_link")
	private String titleLink;

	@Column(length = 2000)
	private String detail;

	@Column(name = "detail_content", length = 2000)
	private String detailContent;

	@Lob
	private String content;

	@Column(name = "is_show")
	private boolean show;

	@Column(name = "is_spread_show")
	private boolean spreadShow;

	private int status;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleLink() {
		return titleLink;
	}

	public void setTitleLink(String titleLink) {
		this.titleLink = titleLink;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDetailContent() {
		return detailContent;
	}

	public void setDetailContent(String detailContent) {
		this.detailContent = detailContent;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isSpreadShow() {
		return spreadShow;
	}

	public void setSpreadShow(boolean spreadShow) {
		this.spreadShow = spreadShow;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
