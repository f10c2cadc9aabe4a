package com.ixletor.legion.money.web.vo;

import com.ixletor.legion.accounts.web.vo.UserVOOld;

import java.io.Serializable;

/**
 * An author and the money settled to the author.
 */
public class AuthorMoneyVO implements Serializable {

	private static final long serialVersionUID = 5327053451481191621L;

	private int userId;

	private double money;

	private UserVOOld userVO;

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

	public UserVOOld getUserVO() {
		return userVO;
	}

	public void setUserVO(UserVOOld userVO) {
		this.userVO = userVO;
	}
}
