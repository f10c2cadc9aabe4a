package com.ixletor.legion.festival.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * 彩票主键：用户id + 抽奖活动id
 */
@Embeddable
public class LotteryTicketID implements Serializable {
	private static final long serialVersionUID = 3996753298628259170L;

	@Column(name = "user_id")
	private int userId;
	@Column(name = "lottery_id")
	private int lotteryId;

	public LotteryTicketID() {
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getLotteryId() {
		return lotteryId;
	}

	public void setLotteryId(int lotteryId) {
		this.lotteryId = lotteryId;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof LotteryTicketID)) {
			return false;
		}
		LotteryTicketID o = (LotteryTicketID) other;
		return userId == o.userId
				&& lotteryId == o.lotteryId;
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + userId;
		result = 31 * result + lotteryId;
		return result;
	}
}
