package com.ixletor.legion.qq.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * QQ登录的用户信息
 */
@Entity
@Table(name = "wings_qq_user")
public class QqUserInf implements Serializable {

	private static final long serialVersionUID = 5855358075766303001L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "open_id")
	private String openId;

	@Column(name = "spread_id")
	private String spreadId;

	@Column(name = "user_id")
	private int userId;

	@Column(name = "nick_name")
	private String nickName;

	@Column(name = "gender")
	private int gender;

	@Column(name = "figureurl_small")
	private String figureurlSmall;

	@Column(name = "figureurl_middle")
	private String figureurlMiddle;

	@Column(name = "figureurl_big")
	private String figureurlBig;

	@Column(name = "figureurl_qq_small")
	private String figureurlQqSmall;

	@Column(name = "figureurl_qq_big")
	private String figureurlQqBig;

	@Column(name = "is_yellow_vip")
	private int isYellowVip;

	@Column(name = "yellow_vip_level")
	private int yellowVipLevel;

	@Column(name = "is_yellow_year_vip")
	private int isYellowYearVip;

	@Column(name = "vip")
	private int vip;

	@Column(name = "level")
	private int level;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getSpreadId() {
		return spreadId;
	}

	public void setSpreadId(String spreadId) {
		this.spreadId = spreadId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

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
