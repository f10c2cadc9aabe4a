package com.ixletor.legion.applet.biz.bonus.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 红包题目主题
 */
@Entity
@Table(name = "applet_bonus_theme")
public class AppletBonusTheme implements Serializable {

	private static final long serialVersionUID = 7314030109822871542L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "theme_name")
	private String themeName;

	@Column(name = "theme_wishes")
	private String themeWishes;//祝福语

	@Column(name = "theme_type")
	private byte themeType;//题目类型，见 AppletConf.EnumQuestionType

	@Column(name = "theme_icon")
	private byte themeIcon;

	@Column(name = "theme_icon2")
	private byte themeIcon2;

	@Column(name = "theme_icon3")
	private byte themeIcon3;

	@Column(name = "image1")
	private String image1;//主题图片

	@Column(name = "image2")
	private String image2;

	@Column(name = "image3")
	private String image3;

	@Column(name = "image4")
	private String image4;//题目的默认图片

	@Column(name = "question_count")
	private int questionCount;//出题数

	@Column(name = "answer_count")
	private int answerCount;//每题答案数

	@Column(name = "ordering")
	private int ordering;

	@Column(name = "status")
	private byte status;//0 正常，-1 删除

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;

	public AppletBonusTheme() {
	}

	public AppletBonusTheme(String themeName, String themeWishes, byte themeType, byte themeIcon, byte themeIcon2, byte themeIcon3,
			int questionCount, int answerCount, byte status, Date createTime, Date updateTime) {
		this.themeName = themeName;
		this.themeWishes = themeWishes;
		this.themeType = themeType;
		this.themeIcon = themeIcon;
		this.themeIcon2 = themeIcon2;
		this.themeIcon3 = themeIcon3;
		this.questionCount = questionCount;
		this.answerCount = answerCount;
		this.status = status;
		this.createTime = createTime;
		this.updateTime = updateTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public String getThemeWishes() {
		return themeWishes;
	}

	public void setThemeWishes(String themeWishes) {
		this.themeWishes = themeWishes;
	}

	public byte getThemeType() {
		return themeType;
	}

	public void setThemeType(byte themeType) {
		this.themeType = themeType;
	}

	public byte getThemeIcon() {
		return themeIcon;
	}

	public void setThemeIcon(byte themeIcon) {
		this.themeIcon = themeIcon;
	}

	public byte getThemeIcon2() {
		return themeIcon2;
	}

	public void setThemeIcon2(byte themeIcon2) {
		this.themeIcon2 = themeIcon2;
	}

	public byte getThemeIcon3() {
		return themeIcon3;
	}

	public void setThemeIcon3(byte themeIcon3) {
		this.themeIcon3 = themeIcon3;
	}

	public String getImage1() {
		return image1;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public String getImage2() {
		return image2;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public String getImage3() {
		return image3;
	}

	public void setImage3(String image3) {
		this.image3 = image3;
	}

	public String getImage4() {
		return image4;
	}

	public void setImage4(String image4) {
		this.image4 = image4;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	public int getOrdering() {
		return ordering;
	}

	public void setOrdering(int ordering) {
		this.ordering = ordering;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
