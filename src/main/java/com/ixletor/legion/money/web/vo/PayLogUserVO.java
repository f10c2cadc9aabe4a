package com.ixletor.legion.money.web.vo;

import com.ixletor.legion.accounts.entity.user.UserAuthor;

import java.io.Serializable;
import java.util.Map;

/**
 * The pay logs of one author grouped by object: map is keyed by object id. The view* amounts are
 * the part shown after filtering by type.
 */
public class PayLogUserVO implements Serializable {

	private static final long serialVersionUID = -194427206900141908L;

	private int userId;

	private String name;

	private UserAuthor userAuthor;

	private Map<Integer, PayLogObjectVO> map;

	private int size;

	private double totalMoney;

	private double taxMoney;

	private double payMoney;

	private double viewTotalMoney;

	private double viewTaxMoney;

	private double viewPayMoney;

	public Map<Integer, PayLogObjectVO> getMap() {
		return map;
	}

	/**
	 * Callers pass maps keyed by object id, whatever key type they were declared with.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setMap(Map map) {
		this.map = map;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public UserAuthor getUserAuthor() {
		return userAuthor;
	}

	public void setUserAuthor(UserAuthor userAuthor) {
		this.userAuthor = userAuthor;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public double getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public double getTaxMoney() {
		return taxMoney;
	}

	public void setTaxMoney(double taxMoney) {
		this.taxMoney = taxMoney;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public double getViewTotalMoney() {
		return viewTotalMoney;
	}

	public void setViewTotalMoney(double viewTotalMoney) {
		this.viewTotalMoney = viewTotalMoney;
	}

	public double getViewTaxMoney() {
		return viewTaxMoney;
	}

	public void setViewTaxMoney(double viewTaxMoney) {
		this.viewTaxMoney = viewTaxMoney;
	}

	public double getViewPayMoney() {
		return viewPayMoney;
	}

	public void setViewPayMoney(double viewPayMoney) {
		this.viewPayMoney = viewPayMoney;
	}
}
