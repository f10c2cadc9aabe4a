package com.ixletor.legion.money.entity;

import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.utils.WingsStrUtil;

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
 * 消费分析：每条消费一行，带所属书籍
 */
@Entity
@Table(name = "wings_money_consume_analytics")
public class ConsumeAnalytics implements Serializable {
	private static final long serialVersionUID = 978554231474138197L;

	private ConsumeID id = new ConsumeID();
	private int price;
	private double leftMoney;
	private byte site;
	private byte status;
	private int bookId;
	private Date createTime;
	private Date finishTime;

	public ConsumeAnalytics() {
	}

	@Transient
	public EnumObjectType getEnumObjectType() {
		return WingsStrUtil.getObjectType(this.getId().getObjectIt());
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
	@Column(name = "finish_time")
	public Date getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
	}
}
