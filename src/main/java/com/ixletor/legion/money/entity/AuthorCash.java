package com.ixletor.legion.money.entity;

import com.ixletor.legion.accounts.entity.user.UserAuthor;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.money.EnumCashStatus;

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
import javax.persistence.Transient;

/**
 * 作者提现和转账申请
 */
@Entity
@Table(name = "wings_money_author_cash")
public class AuthorCash implements Serializable {
	private static final long serialVersionUID = 1671884403519050110L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "user_id")
	private int userId;
	@Column(name = "type")
	private byte type;
	@Column(name = "money")
	private double money;
	@Column(name = "pay_status")
	private byte payStatus;
	@Column(name = "status")
	private byte status;
	@Column(name = "create_month")
	private int createMonth;
	@Column(name = "writer_log_id")
	private int writerLogId;
	@Column(name = "pay_log_id")
	private int payLogId;
	@Lob
	@Column(name = "description")
	private String description;
	@Column(name = "remark", length = 1000)
	private String remark;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "author_pay_time")
	private Date authorPayTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "finish_time")
	private Date finishTime;
	@Transient
	private UserVOOld userVO;
	@Transient
	private UserAuthor userAuthor;

	public AuthorCash() {
	}

	public EnumCashStatus getEnumCashStatus() {
		return EnumCashStatus.getEnum(payStatus);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public byte getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(byte payStatus) {
		this.payStatus = payStatus;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getCreateMonth() {
		return createMonth;
	}

	public void setCreateMonth(int createMonth) {
		this.createMonth = createMonth;
	}

	public int getWriterLogId() {
		return writerLogId;
	}

	public void setWriterLogId(int writerLogId) {
		this.writerLogId = writerLogId;
	}

	public int getPayLogId() {
		return payLogId;
	}

	public void setPayLogId(int payLogId) {
		this.payLogId = payLogId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getAuthorPayTime() {
		return authorPayTime;
	}

	public void setAuthorPayTime(Date authorPayTime) {
		this.authorPayTime = authorPayTime;
	}

	public Date getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
	}

	public UserVOOld getUserVO() {
		return userVO;
	}

	public void setUserVO(UserVOOld userVO) {
		this.userVO = userVO;
	}

	public UserAuthor getUserAuthor() {
		return userAuthor;
	}

	public void setUserAuthor(UserAuthor userAuthor) {
		this.userAuthor = userAuthor;
	}
}
