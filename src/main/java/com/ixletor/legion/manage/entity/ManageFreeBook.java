package com.ixletor.legion.manage.entity;

import com.ixletor.legion.enums.freebook.EnumFreeBookPositionType;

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
 * 后台限免书籍，按批次和书架位置管理
 */
@Entity
@Table(name = "legion_manage_free_book")
public class ManageFreeBook implements Serializable {
	private static final long serialVersionUID = 4291422308016556566L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "type")
	private int type;
	@Column(name = "status")
	private int status;
	@Column(name = "shelf_position")
	private int shelfPosition;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "begin_time")
	private Date beginTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "end_time")
	private Date endTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;
	@Column(name = "book_id")
	private int bookId;
	@Column(name = "batch_id")
	private long batchId;
	@Column(name = "seq")
	private double seq;

	public ManageFreeBook() {
	}

	public EnumFreeBookPositionType getPositionType() {
		return EnumFreeBookPositionType.getEnum(shelfPosition);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getShelfPosition() {
		return shelfPosition;
	}

	public void setShelfPosition(int shelfPosition) {
		this.shelfPosition = shelfPosition;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public long getBatchId() {
		return batchId;
	}

	public void setBatchId(long batchId) {
		this.batchId = batchId;
	}

	public double getSeq() {
		return seq;
	}

	public void setSeq(double seq) {
		this.seq = seq;
	}
}
