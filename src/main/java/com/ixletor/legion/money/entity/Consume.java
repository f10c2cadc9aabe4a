package com.ixletor.legion.money.entity;

import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;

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
 * 用户消费记录：主键为用户id + 消费对象（objectIt）
 */
@Entity
@Table(name = "wings_money_consume")
public class Consume implements Serializable {
	private static final long serialVersionUID = 2114924015208040875L;

	private ConsumeID id = new ConsumeID();
	private int price;
	private double leftMoney;
	private byte site;
	private byte status;
	private int bookId;
	private Date createTime;
	private Date updateTime;
	private Date finishTime;
	private Object object;
	private Book book;

	public Consume() {
	}

	@Transient
	public EnumObjectType getEnumObjectType() {
		return WingsStrUtil.getObjectType(this.getId().getObjectIt());
	}

	@Transient
	public byte getObjectType() {
		return WingsStrUtil.getObjectType(this.getId().getObjectIt()).getValue();
	}

	@Transient
	public int getObjectId() {
		return WingsStrUtil.getObjectId(this.getId().getObjectIt());
	}

	@EmbeddedId
	public ConsumeID getId() {
		return id;
	}

	public void setId(ConsumeID id) {
		this.id = id;
	}

	@Column(name = "price")
	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	@Column(name = "left_money")
	public double getLeftMoney() {
		return leftMoney;
	}

	public void setLeftMoney(double leftMoney) {
		this.leftMoney = leftMoney;
	}

	@Column(name = "site")
	public byte getSite() {
		return site;
	}

	public void setSite(byte site) {
		this.site = site;
	}

	@Column(name = "status")
	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	@Column(name = "book_id")
	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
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

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "finish_time")
	public Date getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
	}

	@Transient
	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	@Transient
	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}
}
