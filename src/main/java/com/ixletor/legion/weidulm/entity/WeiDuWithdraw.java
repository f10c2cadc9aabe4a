package com.ixletor.legion.weidulm.entity;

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
 * 新媒体用户提现申请
 */
@Entity
@Table(name = "legion_weidulm_withdraw")
public class WeiDuWithdraw implements Serializable {

	private static final long serialVersionUID = 1559606360845383264L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "user_id")
	private int userId;//新媒体用户

	@Column(name = "user_account_id")
	private int userAccountId;//收款账户

	@Column(name = "accounts")
	private String accounts;//收款账号（微信提现为openId）

	@Column(name = "money")
	private double money;

	@Column(name = "tax")
	private double tax;

	@Column(name = "type")
	private int type;//见 EnumWithRawType

	@Column(name = "status")
	private int status;//见 EnumWithdrawStatus

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "apply_time")
	private Date applyTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "operate_time")
	private Date operateTime;

	@Transient
	private String idCard;//收款账户的身份证号

	public WeiDuWithdraw() {
	}

	/**
	 * Target of the HQL "select new WeiDuWithdraw(w,a.idCard)".
	 */
	public WeiDuWithdraw(WeiDuWithdraw w, String idCard) {
		this.id = w.id;
		this.userId = w.userId;
		this.userAccountId = w.userAccountId;
		this.accounts = w.accounts;
		this.money = w.money;
		this.tax = w.tax;
		this.type = w.type;
		this.status = w.status;
		this.applyTime = w.applyTime;
		this.operateTime = w.operateTime;
		this.idCard = idCard;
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

	public int getUserAccountId() {
		return userAccountId;
	}

	public void setUserAccountId(int userAccountId) {
		this.userAccountId = userAccountId;
	}

	public String getAccounts() {
		return accounts;
	}

	public void setAccounts(String accounts) {
		this.accounts = accounts;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getTax() {
		return tax;
	}

	public void setTax(double tax) {
		this.tax = tax;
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

	public Date getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(Date applyTime) {
		this.applyTime = applyTime;
	}

	public Date getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
}
