package com.ixletor.legion.bookpack.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 包月书包中的书籍
 */
@Entity
@Table(name = "legion_pack_item")
public class BookItem implements Serializable {

	private static final long serialVersionUID = 3970602097579045655L;

	@EmbeddedId
	private BookItemID bookItemID = new BookItemID();

	@Column(name = "book_name")
	private String bookName;

	@Column(name = "status")
	private int status;//1 有效，2 在有效期内有效

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "start_date")
	private Date startDate;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "end_date")
	private Date endDate;

	@Column(name = "sort")
	private Integer sort;//排序，10000 以上为置顶

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public BookItemID getBookItemID() {
		return bookItemID;
	}

	public void setBookItemID(BookItemID bookItemID) {
		this.bookItemID = bookItemID;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
