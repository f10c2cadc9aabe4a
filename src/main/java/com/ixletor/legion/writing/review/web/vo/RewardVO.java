package com.ixletor.legion.writing.review.web.vo;

import com.ixletor.legion.accounts.web.vo.UserVOOld;

import java.io.Serializable;

/**
 * A reader's place in a book's reward ranking and the amount (quota) rewarded.
 */
public class RewardVO implements Serializable {

	private static final long serialVersionUID = -3331788279470389949L;

	private int userId;

	private int quota;

	private int ranking;

	private UserVOOld user;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getQuota() {
		return quota;
	}

	public void setQuota(int quota) {
		this.quota = quota;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public UserVOOld getUser() {
		return user;
	}

	public void setUser(UserVOOld user) {
		this.user = user;
	}
}
