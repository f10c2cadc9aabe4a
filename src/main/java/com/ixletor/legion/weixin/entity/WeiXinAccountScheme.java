/*
 * JPA entity for a row of wings_weixin_account_scheme, naming a plugin scheme with a link status
 * and two general-purpose value columns. The account and operator lists are transient: they hold
 * only what a caller sets and are never loaded or saved with the row. Rows are cached in
 * Hibernate's second-level cache with read-write concurrency.
 */
package com.ixletor.legion.weixin.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * @Description: 公众号插件类型
 */
@Entity
@Table(name = "wings_weixin_account_scheme")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class WeiXinAccountScheme implements Serializable {

	private static final long serialVersionUID = -510559099392589939L;
	
	/**
	 * Assigned by the database identity column on insert; it reads 0 on a new object until the
	 * object is persisted.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
	
	@Column(name = "scheme_name")
	private String schemeName;//插件名

	private byte status; // 状态 0 未关联 1 已关联

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	
	/**
	 * intValue and stringVal have no fixed meaning in this class; it only stores and returns them.
	 */
	@Column(name = "int_value")
	private int intValue;

    @Column(name = "string_val")
    private String stringVal;
	
	/**
	 * Transient, so it is null after loading unless a caller sets it, and changes to it are never
	 * written to the database.
	 */
	@Transient
	private List<WeiXinSpreadAccounts> accountsList;
	
	@Transient
	private List<WeiXinSpreadOperator> optsList;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getIntValue() {
		return intValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public String getStringVal() {
        return stringVal;
    }

    public void setStringVal(String stringVal) {
        this.stringVal = stringVal;
    }

    public String getSchemeName() {
		return schemeName;
	}

	public void setSchemeName(String schemeName) {
		this.schemeName = schemeName;
	}

	public List<WeiXinSpreadAccounts> getAccountsList() {
		return accountsList;
	}

	public void setAccountsList(List<WeiXinSpreadAccounts> accountsList) {
		this.accountsList = accountsList;
	}

	public List<WeiXinSpreadOperator> getOptsList() {
		return optsList;
	}

	public void setOptsList(List<WeiXinSpreadOperator> optsList) {
		this.optsList = optsList;
	}
}
