/*
 * Holds one charge order's id, amount and time, plus text forms of the amount and time that are
 * rebuilt from the raw fields each time their getters are read.
 */
package com.ixletor.legion.applet.biz.bonus.dto;

import com.ixletor.framework.utils.DateUtils;
import com.ixletor.legion.applet.biz.bonus.support.BonusAlgorithm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 充值订单对象
 */
public class ChargeLogDTO implements Serializable {

	private static final long serialVersionUID = -7510499530735685250L;

	/** 充值订单id */
	private int id;
	/** 充值金额 */
	private BigDecimal chargeAmount;
	/**
	 * Cached text of chargeAmount, rebuilt by BonusAlgorithm.formatAmount inside
	 * getChargeAmountView.
	 */
	private String chargeAmountView;
	/** 充值时间 */
	private Date chargeTime;
	/**
	 * Cached text of chargeTime, rebuilt by DateUtils.format inside getChargeTimeView, so
	 * chargeTime must be set before the view is read.
	 */
	private String chargeTimeView;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public BigDecimal getChargeAmount() {
		return chargeAmount;
	}

	public void setChargeAmount(BigDecimal chargeAmount) {
		this.chargeAmount = chargeAmount;
	}

	public String getChargeAmountView() {
		this.chargeAmountView = BonusAlgorithm.formatAmount(this.chargeAmount);
		return chargeAmountView;
	}

	/**
	 * A value set here lasts only until the next getChargeAmountView call.
	 */
	public void setChargeAmountView(String chargeAmountView) {
		this.chargeAmountView = chargeAmountView;
	}

	public Date getChargeTime() {
		return chargeTime;
	}

	public void setChargeTime(Date chargeTime) {
		this.chargeTime = chargeTime;
	}

	public String getChargeTimeView() {
		this.chargeTimeView = DateUtils.format(this.chargeTime);
		return chargeTimeView;
	}

	public void setChargeTimeView(String chargeTimeView) {
		this.chargeTimeView = chargeTimeView;
	}

}
