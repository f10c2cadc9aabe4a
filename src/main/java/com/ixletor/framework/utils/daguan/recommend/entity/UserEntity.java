package com.ixletor.framework.utils.daguan.recommend.entity;

/**
 * 上报的用户：id、生日(yyyyMMdd)、性别
 */
public class UserEntity {

	private String userid;
	private String birthday;
	private String sex;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
