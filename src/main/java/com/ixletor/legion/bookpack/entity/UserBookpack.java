package com.ixletor.legion.bookpack.entity;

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
 * 用户购买的包月书包
 */
@Entity
@Table(name = "legion_pack_user")
public class UserBookpack implements Serializable {

	private static final long serialVersionUID = 8407130741787141090L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "sid")
	private Integer sid;//书包

	@Column(name = "uid")
	private int uid;//用户

	@Column(name = "buy_months")
	private int buyMonths;

	@Column(name = "buy_price")
	private double buyPrice;

	@Column(name = "order_id")
	private long orderId;//充值订单

	@Column(name = "auto_pay")
	private Integer autoPay;//1 自动续费

	@Column(name = "auto_pay_channel")
	private Integer autoPayChannel;//1 支付宝，2 苹果

	@Column(name = "sign_info_id")
	private Integer signInfoId;//签约信息

	@Column(name = "source")
	private Integer source;

	@Column(name = "is_settlement")
	private Integer settlement = 0;//是否已结算

	@Column(name = "status")
	private int status;//0 未生效，1 有效

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "invalid_time")
	private Date invalidTime;

	@Transient
	private String autoStatus;//签约状态

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getSid() {
		return sid;
	}

	public void setSid(Integer sid) {
		this.sid = sid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getBuyMonths() {
		return buyMonths;
	}

	public void setBuyMonths(int buyMonths) {
		this.buyMonths = buyMonths;
	}

	public double getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(double buyPrice) {
		this.buyPrice = buyPrice;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public Integer getAutoPay() {
		return autoPay;
	}

	public void setAutoPay(Integer autoPay) {
		this.autoPay = autoPay;
	}

	public Integer getAutoPayChannel() {
		return autoPayChannel;
	}

	public void setAutoPayChannel(Integer autoPayChannel) {
		this.autoPayChannel = autoPayChannel;
	}

	public Integer getSignInfoId() {
		return signInfoId;
	}

	public void setSignInfoId(Integer signInfoId) {
		this.signInfoId = signInfoId;
	}

	public Integer getSource() {
		return source;
	}

	public void setSource(Integer source) {
		this.source = source;
	}

	public Integer getSettlement() {
		return settlement;
	}

	public void setSettlement(Integer settlement) {
		this.settlement = settlement;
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

	public Date getInvalidTime() {
		return invalidTime;
	}

	public void setInvalidTime(Date invalidTime) {
		this.invalidTime = invalidTime;
	}

	public String getAutoStatus() {
		return autoStatus;
	}

	public void setAutoStatus(String autoStatus) {
		this.autoStatus = autoStatus;
	}
}
