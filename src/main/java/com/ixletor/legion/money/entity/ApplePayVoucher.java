package com.ixletor.legion.money.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 苹果支付凭证，主键为凭证的MD5
 */
@Entity
@Table(name = "wings_money_apple_pay_voucher")
public class ApplePayVoucher implements Serializable {
	private static final long serialVersionUID = 2357731723297030020L;

	@Id
	@Column(name = "id", length = 64)
	private String id;
	@Lob
	@Column(name = "voucher")
	private String voucher;
	@Column(name = "user_id")
	private int userId;
	@Column(name = "status")
	private int status;
	@Column(name = "int_value")
	private int intValue;
	@Lob
	@Column(name = "str_value")
	private String strValue;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public ApplePayVoucher() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVoucher() {
		return voucher;
	}

	public void setVoucher(String voucher) {
		this.voucher = voucher;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIntValue() {
		return intValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public String getStrValue() {
		return strValue;
	}

	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
