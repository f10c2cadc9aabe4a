package com.ixletor.legion.award.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 大礼包中某一天的奖励
 */
public class AwardPackageVo implements Serializable {

	private static final long serialVersionUID = 3660240444483624192L;

	private int date;//第几天

	private int gender;//性别，见 EnumUserGender（只对第一天有效）

	private List<AwardVo> list;//奖励列表

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public List<AwardVo> getList() {
		return list;
	}

	public void setList(List<AwardVo> list) {
		this.list = list;
	}
}
