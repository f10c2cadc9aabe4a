package com.ixletor.legion.bookpack.entity;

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

/**
 * 自动续费的签约信息
 */
@Entity
@Table(name = "legion_pack_signed_info")
public class UserSignedInfo implements Serializable {

	private static final long serialVersionUID = 2924885676616917028L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "status")
	private String status;//签约状态，NORMAL 正常

	@Column(name = "agreement_no")
	private String agreementNo;//支付宝协议号

	@Column(name = "alipay_user_id")
	private long alipayUserId;

	@Lob
	@Column(name = "receipt")
	private String receipt;//苹果收据

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "sign_time")
	private Date signTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "invalid_time")
	private Date invalidTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAgreementNo() {
		return agreementNo;
	}

	public void setAgreementNo(String agreementNo) {
		this.agreementNo = agreementNo;
	}

	public long getAlipayUserId() {
		return alipayUserId;
	}

	public void setAlipayUserId(long alipayUserId) {
		this.alipayUserId = alipayUserId;
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public Date getSignTime() {
		return signTime;
	}

	public void setSignTime(Date signTime) {
		this.signTime = signTime;
	}

	public Date getInvalidTime() {
		return invalidTime;
	}

	public void setInvalidTime(Date invalidTime) {
		this.invalidTime = invalidTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
