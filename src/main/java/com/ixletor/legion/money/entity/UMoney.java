package com.ixletor.legion.money.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 用户余额（磨铁币），主键为用户id
 */
@Entity
@Table(name = "wings_money_umoney")
public class UMoney implements Serializable {
	private static final long serialVersionUID = 1788495796972767687L;

	@Id
	@Column(name = "user_id")
	private int userId;
	@Column(name = "money")
	private double money;

	public UMoney() {
	}

	public UMoney(int userId, double money) {
		this.userId = userId;
		this.money = money;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}
