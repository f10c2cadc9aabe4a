package com.ixletor.legion.qq.entity;

import java.io.Serializable;

/**
 * QQ互联返回的用户信息（get_user_info）
 */
public class QqUserEntity implements Serializable {

	private static final long serialVersionUID = 474187753969557324L;

	private String nickName;

	private int gender;

	private String figureurlSmall;

	private String figureurlMiddle;

	private String figureurlBig;

	private String figureurlQqSmall;

	private String figureurlQqBig;

	private int isYellowVip;

	private int yellowVipLevel;

	private int isYellowYearVip;

	private int vip;

	private int level;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getFigureurlSmall() {
		return figureurlSmall;
	}

	public void setFigureurlSmall(String figureurlSmall) {
		this.figureurlSmall = figureurlSmall;
	}

	public String getFigureurlMiddle() {
		return figureurlMiddle;
	}

	public void setFigureurlMiddle(String figureurlMiddle) {
		this.figureurlMiddle = figureurlMiddle;
	}

	public String getFigureurlBig() {
		return figureurlBig;
	}

	public void setFigureurlBig(String figureurlBig) {
		this.figureurlBig = figureurlBig;
	}

	public String getFigureurlQqSmall() {
		return figureurlQqSmall;
	}

	public void setFigureurlQqSmall(String figureurlQqSmall) {
		this.figureurlQqSmall = figureurlQqSmall;
	}

	public String getFigureurlQqBig() {
		return figureurlQqBig;
	}

	public void setFigureurlQqBig(String figureurlQqBig) {
		this.figureurlQqBig = figureurlQqBig;
	}

	public int getIsYellowVip() {
		return isYellowVip;
	}

	public void setIsYellowVip(int isYellowVip) {
		this.isYellowVip = isYellowVip;
	}

	public int getYellowVipLevel() {
		return yellowVipLevel;
	}

	public void setYellowVipLevel(int yellowVipLevel) {
		this.yellowVipLevel = yellowVipLevel;
	}

	public int getIsYellowYearVip() {
		return isYellowYearVip;
	}

	public void setIsYellowYearVip(int isYellowYearVip) {
		this.isYellowYearVip = isYellowYearVip;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
