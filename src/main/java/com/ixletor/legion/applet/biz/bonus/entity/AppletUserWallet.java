package com.ixletor.legion.applet.biz.bonus.entity;

import com.ixletor.legion.applet.biz.bonus.support.BonusAlgorithm;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 用户的红包钱包
 */
@Entity
@Table(name = "applet_user_wallet")
public class AppletUserWallet implements Serializable {

	private static final long serialVersionUID = 3152474360044301174L;

	@Id
	@Column(name = "user_id")
	private int userId;

	@Column(name = "balance")
	private BigDecimal balance;//余额

	@Column(name = "version")
	private int version;

	@Transient
	private String walletToken;//提现token

	public AppletUserWallet() {
	}

	public AppletUserWallet(int userId, BigDecimal balance) {
		this.userId = userId;
		this.balance = balance;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getWalletToken() {
		return walletToken;
	}

	public void setWalletToken(String walletToken) {
		this.walletToken = walletToken;
	}

	/**
	 * 最大可提现金额：余额扣除手续费
	 */
	public BigDecimal getMaxAmount() {
		return BonusAlgorithm.getMaxCash(balance);
	}
}
