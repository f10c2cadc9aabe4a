package com.ixletor.legion.mobile.ios.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 设备（uuid）在苹果商店购买书籍的记录
 */
@Entity
@Table(name = "legion_uuid_book_v1")
public class UuidBookV1 implements Serializable {

	private static final long serialVersionUID = 2257171244587774840L;

	@EmbeddedId
	private UuidBookID id;

	@Column(name = "price")
	private int price;

	@Column(name = "type")
	private int type;//见 EnumUUIDType

	@Lob
	@Column(name = "receipt")
	private String receipt;//购买收据

	@Lob
	@Column(name = "verify")
	private String verify;//收据验证结果

	@Column(name = "transaction_id")
	private String transactionId;

	@Column(name = "original_transaction_id")
	private String originalTransactionId;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public UuidBookID getId() {
		return id;
	}

	public void setId(UuidBookID id) {
		this.id = id;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getOriginalTransactionId() {
		return originalTransactionId;
	}

	public void setOriginalTransactionId(String originalTransactionId) {
		this.originalTransactionId = originalTransactionId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
