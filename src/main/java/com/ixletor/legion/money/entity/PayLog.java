package com.ixletor.legion.money.entity;

import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.money.EnumPayLogType;
import com.ixletor.legion.enums.money.EnumPayStatus;
import com.ixletor.legion.utils.WingsStrUtil;
import org.hibernate.annotations.Formula;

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
 * 作者收入/支出记录（稿酬、奖励、提现等）
 */
@Entity
@Table(name = "wings_money_pay_log")
public class PayLog implements Serializable {
	private static final long serialVersionUID = 2027015107307781845L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "user_id")
	private int userId;
	@Column(name = "object_it")
	private long objectIt;
	@Column(name = "money")
	private double money;
	@Column(name = "type")
	private int type;
	@Column(name = "pay_status")
	private byte payStatus;
	@Column(name = "operator_id")
	private int operatorId;
	@Formula("floor(object_it / 10000)")
	private int objectId;
	@Formula("mod(object_it, 10000)")
	private byte objectType;
	@Column(name = "pay_log_id")
	private int payLogId;
	@Column(name = "giver_id")
	private int giverId;
	@Column(name = "taker_id")
	private int takerId;
	@Column(name = "remark", length = 1000)
	private String remark;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "deal_time")
	private Date dealTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "pass_fir_time")
	private Date passFirTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "pass_sec_time")
	private Date passSecTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "pay_time")
	private Date payTime;
	@Transient
	private Object object;
	@Transient
	private UserVOOld userVO;
	@Transient
	private String operatorName;

	public PayLog() {
	}

	/**
	 * The objectId and objectType fields are read from object_it (objectId * 10000 + type value)
	 * for queries only; the getters decode objectIt directly, so they are right before a save too.
	 */
	public int getObjectId() {
		return WingsStrUtil.getObjectId(objectIt);
	}

	public EnumObjectType getObjectType() {
		return WingsStrUtil.getObjectType(objectIt);
	}

	public EnumPayStatus getEnumPayStatus() {
		return EnumPayStatus.getEnum(payStatus);
	}

	public EnumPayLogType getEnumConsumeType() {
		return EnumPayLogType.getEnum(type);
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

	public long getObjectIt() {
		return objectIt;
	}

	public void setObjectIt(long objectIt) {
		this.objectIt = objectIt;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public byte getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(byte payStatus) {
		this.payStatus = payStatus;
	}

	public int getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(int operatorId) {
		this.operatorId = operatorId;
	}

	public int getPayLogId() {
		return payLogId;
	}

	public void setPayLogId(int payLogId) {
		this.payLogId = payLogId;
	}

	public int getGiverId() {
		return giverId;
	}

	public void setGiverId(int giverId) {
		this.giverId = giverId;
	}

	public int getTakerId() {
		return takerId;
	}

	public void setTakerId(int takerId) {
		this.takerId = takerId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getDealTime() {
		return dealTime;
	}

	public void setDealTime(Date dealTime) {
		this.dealTime = dealTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getPassFirTime() {
		return passFirTime;
	}

	public void setPassFirTime(Date passFirTime) {
		this.passFirTime = passFirTime;
	}

	public Date getPassSecTime() {
		return passSecTime;
	}

	public void setPassSecTime(Date passSecTime) {
		this.passSecTime = passSecTime;
	}

	public Date getPayTime() {
		return payTime;
	}

	public void setPayTime(Date payTime) {
		this.payTime = payTime;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public UserVOOld getUserVO() {
		return userVO;
	}

	public void setUserVO(UserVOOld userVO) {
		this.userVO = userVO;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
}
