package com.ixletor.legion.appfree.entity;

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
import javax.persistence.Transient;

/**
 * 限时免费活动中的书籍
 */
@Entity
@Table(name = "legion_app_free_book")
public class AppFreeBook implements Serializable {

	private static final long serialVersionUID = 4097789638586418033L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "activity_id")
	private int activityId;

	@Column(name = "book_id")
	private Integer bookId;

	@Column(name = "book_name")
	private String bookName;

	@Column(name = "weight")
	private Integer weight;

	@Column(name = "is_all_free")
	private int isAllFree;//是否全本免费

	@Column(name = "site")
	private int site;//3 单本活动

	@Column(name = "status")
	private int status;//1 有效，0 删除

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Transient
	private AppFreeActivity activity;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public Integer getBookId() {
		return bookId;
	}

	public void setBookId(Integer bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public int getIsAllFree() {
		return isAllFree;
	}

	public void setIsAllFree(int isAllFree) {
		this.isAllFree = isAllFree;
	}

	public int getSite() {
		return site;
	}

	public void setSite(int site) {
		this.site = site;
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

	public AppFreeActivity getActivity() {
		return activity;
	}

	public void setActivity(AppFreeActivity activity) {
		this.activity = activity;
	}
}
