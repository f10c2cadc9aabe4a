package com.ixletor.legion.accounts.entity;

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
 * 提款单
 */
@Entity
@Table(name = "wings_accounts_withdraw")
public class Withdraw implements Serializable {

	private static final long serialVersionUID = -1919356296620563347L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	@Column(name = "user_id")
	private int userId;
	private int money;
	private int status;
	@Column(name = "_type")
	private int type;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "apply_time")
	private Date applyTime;

	/**
	 * Not persisted; the account the money goes to, filled by the list query.
	 */
	@Transient
	private UserAccountExtend userAccountExtend;

	public Withdraw() {
	}

	/**
	 * Used by "select new Withdraw(u,w)": a copy of w carrying the user's account.
	 */
	public Withdraw(UserAccountExtend userAccountExtend, Withdraw w) {
		this.id = w.getId();
		this.userId = w.getUserId();
		this.money = w.getMoney();
		this.status = w.getStatus();
		this.type = w.getType();
		this.applyTime = w.getApplyTime();
		this.userAccountExtend = userAccountExtend;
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

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(Date applyTime) {
		this.applyTime = applyTime;
	}

	public UserAccountExtend getUserAccountExtend() {
		return userAccountExtend;
	}

	public void setUserAccountExtend(UserAccountExtend userAccountExtend) {
		this.userAccountExtend = userAccountExtend;
	}
}
