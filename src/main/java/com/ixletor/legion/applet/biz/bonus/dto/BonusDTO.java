/*
 * Carries one bonus record as a serializable bean: its owner, its theme and questions, its amounts
 * and counts, and one receiver's result. Most accessors read and write their field directly. The
 * getters for the type and status descriptions, the time view and the four amount texts are
 * different. Each one rebuilds its text from a raw field on every call and stores that text back
 * into its own field before returning it. So the raw field must be set first, and a value passed
 * to one of those text setters is replaced by the next matching get.
 */
package com.ixletor.legion.applet.biz.bonus.dto;

import com.ixletor.framework.utils.DateUtils;
import com.ixletor.legion.applet.biz.bonus.support.AppletConf;
import com.ixletor.legion.applet.biz.bonus.support.BonusAlgorithm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class BonusDTO implements Serializable {

	/**
	 * Fixed serialization id; if it changes, instances serialized under the old id can no longer
	 * be read as this class.
	 */
	private static final long serialVersionUID = -7505538554802775203L;

	/** 红包主键id */
	private int id;
	/** 红包的流动方向：1.小程序拉用户参与 , 2用户拉用户领取 , 3用户拉用户参与 */
	private byte direction;
	/** 红包主题id */
	private int themeId;
	/** 红包主题 */
	private BonusThemeDTO theme;
	/** 此红包的二维码地址（用户小程序拉取好友的时候使用） */
	private String qrCode;
	/** 红包类型：1.分享题 , 2.自答题 */
	private byte bonusType;
	/** 红包枚举值描述（EnumBonusType） */
	private String bonusTypeDesc;
	/** 祝福语 */
	private String wishes;
	/** 问题总数 */
	private int questionCount;
	/** 答对问题数量 */
	private int answerCount;
	/** 问题列表 */
	private List<QuestionDTO> questions;

	/** 红包主人id（暨发红包人id） */
	private  int ownerId;
	/** 红包主人昵称 */
	private String ownerNikeName;
	/** 红包用户头像 */
	private String ownerImages;
	/** 红包状态 */
	private byte bounsStatus;
	/** 红包状态枚举值描述（EnumBonusStatus） */
	private String bounsStatusDesc;
	/** 红包有效时间 */
	private Date bonusTime;
	/**
	 * Text form of bonusTime, rebuilt only inside getBonusTimeView. Between calls it holds
	 * whatever the last getter or setter left, and default Java serialization writes that held
	 * value.
	 */
	private String bonusTimeView;
	/** 红包金额 */
	private BigDecimal bonusAmount;
	/**
	 * Text form of bonusAmount, refreshed only when getBonusAmountView runs.
	 */
	private String bonusAmountView;
	/** 红包总个数 */
	private int bonusCount;
	/** 对方已领个数 */
	private int bonusGiveCount;
	/** 对方领取的红包总钱数 */
	private BigDecimal bonusGiveAmount;
	/** 对方领取的红包总钱数-描述 */
	private String bonusGiveAmountDesc;
	/** 红包剩余总钱数 */
	private BigDecimal bonusLastAmount;
	/**
	 * Text form of bonusLastAmount, refreshed only when getBonusLastAmountDesc runs.
	 */
	private String bonusLastAmountDesc;
	/** 领取人id */
	private int giveUserId;
	/** 领取人昵称 */
	private String giveUserNikeName;
	/** 领取人头像 */
	private String giveUserImages;
	/** 领取人的答对题目数量 */
	private int giveAnswerCount;
	/** 领取人领取的详细答题记录 */
	private String giveAnswers;
	/** 领取的钱数 */
	private BigDecimal giveUserAmount;
	/**
	 * Text form of giveUserAmount, the single receiver's share, refreshed only in
	 * getGiveUserAmountDesc.
	 */
	private String giveUserAmountDesc;
	/** 领取人的答题主题id */
	private int giveThemeInfoId;
	/** 领取人的答题主题得分 */
	private String giveThemeInfoScore;
	/** 领取人的答题主题简述 */
	private String giveThemeInfoDesc;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public byte getDirection() {
		return direction;
	}

	public void setDirection(byte direction) {
		this.direction = direction;
	}

	public int getThemeId() {
		return themeId;
	}

	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}

	public BonusThemeDTO getTheme() {
		return theme;
	}

	public void setTheme(BonusThemeDTO theme) {
		this.theme = theme;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public byte getBonusType() {
		return bonusType;
	}

	public void setBonusType(byte bonusType) {
		this.bonusType = bonusType;
	}

	/**
	 * Looks up the description through AppletConf.EnumBonusType.getEnum with the current bonusType
	 * and caches it. A later setBonusType is therefore reflected on the next call without touching
	 * setBonusTypeDesc.
	 */
	public String getBonusTypeDesc() {
		this.bonusTypeDesc = AppletConf.EnumBonusType.getEnum(this.bonusType).getDesc();
		return bonusTypeDesc;
	}

	/**
	 * Only changes the cached field. getBonusTypeDesc replaces this value before returning, so it
	 * survives only for code that reads the field directly.
	 */
	public void setBonusTypeDesc(String bonusTypeDesc) {
		this.bonusTypeDesc = bonusTypeDesc;
	}

	public String getWishes() {
		return wishes;
	}

	public void setWishes(String wishes) {
		this.wishes = wishes;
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

	/**
	 * Returns the stored list itself, so callers that change it change this object's questions.
	 */
	public List<QuestionDTO> getQuestions() {
		return questions;
	}

	public void setQuestions(List<QuestionDTO> questions) {
		this.questions = questions;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerNikeName() {
		return ownerNikeName;
	}

	public void setOwnerNikeName(String ownerNikeName) {
		this.ownerNikeName = ownerNikeName;
	}

	public String getOwnerImages() {
		return ownerImages;
	}

	public void setOwnerImages(String ownerImages) {
		this.ownerImages = ownerImages;
	}

	public byte getBounsStatus() {
		return bounsStatus;
	}

	/**
	 * Does not refresh bounsStatusDesc; the text follows the new status only when
	 * getBounsStatusDesc is next called.
	 */
	public void setBounsStatus(byte bounsStatus) {
		this.bounsStatus = bounsStatus;
		
	}

	/**
	 * Same pattern as getBonusTypeDesc, keyed on bounsStatus through AppletConf.EnumBonusStatus.
	 */
	public String getBounsStatusDesc() {
		this.bounsStatusDesc = AppletConf.EnumBonusStatus.getEnum(this.bounsStatus).getDesc();
		return bounsStatusDesc;
	}

	/**
	 * Replaced by the next getBounsStatusDesc call.
	 */
	public void setBounsStatusDesc(String bounsStatusDesc) {
		this.bounsStatusDesc = bounsStatusDesc;
	}

	public Date getBonusTime() {
		return bonusTime;
	}

	public void setBonusTime(Date bonusTime) {
		this.bonusTime = bonusTime;
	}

	/**
	 * Formats bonusTime through DateUtils.format on every call and caches the result, so clients
	 * see whatever format DateUtils applies.
	 */
	public String getBonusTimeView() {
		this.bonusTimeView = DateUtils.format(this.bonusTime);
		return bonusTimeView;
	}

	/**
	 * Replaced by the next getBonusTimeView call.
	 */
	public void setBonusTimeView(String bonusTimeView) {
		this.bonusTimeView = bonusTimeView;
	}

	public BigDecimal getBonusAmount() {
		return bonusAmount;
	}

	public void setBonusAmount(BigDecimal bonusAmount) {
		this.bonusAmount = bonusAmount;
	}

	/**
	 * Formats bonusAmount through BonusAlgorithm.formatAmount and caches it. Suppose
	 * setBonusAmountView("x") is followed by setBonusAmount with a new amount. The next call then
	 * returns the new amount's text, not "x".
	 */
	public String getBonusAmountView() {
		this.bonusAmountView = BonusAlgorithm.formatAmount(this.bonusAmount);
		return bonusAmountView;
	}

	public void setBonusAmountView(String bonusAmountView) {
		this.bonusAmountView = bonusAmountView;
	}

	public int getBonusCount() {
		return bonusCount;
	}

	public void setBonusCount(int bonusCount) {
		this.bonusCount = bonusCount;
	}

	public int getBonusGiveCount() {
		return bonusGiveCount;
	}

	public void setBonusGiveCount(int bonusGiveCount) {
		this.bonusGiveCount = bonusGiveCount;
	}

	public BigDecimal getBonusGiveAmount() {
		return bonusGiveAmount;
	}

	public void setBonusGiveAmount(BigDecimal bonusGiveAmount) {
		this.bonusGiveAmount = bonusGiveAmount;
	}

	/**
	 * Formats bonusGiveAmount, the total already taken by receivers, with the same formatAmount
	 * used for the other amount texts, so all amounts share one display form.
	 */
	public String getBonusGiveAmountDesc() {
		this.bonusGiveAmountDesc = BonusAlgorithm.formatAmount(bonusGiveAmount);
		return bonusGiveAmountDesc;
	}

	public void setBonusGiveAmountDesc(String bonusGiveAmountDesc) {
		this.bonusGiveAmountDesc = bonusGiveAmountDesc;
	}

	public BigDecimal getBonusLastAmount() {
		return bonusLastAmount;
	}

	public void setBonusLastAmount(BigDecimal bonusLastAmount) {
		this.bonusLastAmount = bonusLastAmount;
	}

	/**
	 * Formats bonusLastAmount as it was set. The remaining amount is not derived here from
	 * bonusAmount and bonusGiveAmount.
	 */
	public String getBonusLastAmountDesc() {
		this.bonusLastAmountDesc = BonusAlgorithm.formatAmount(bonusLastAmount);
		return bonusLastAmountDesc;
	}

	public void setBonusLastAmountDesc(String bonusLastAmountDesc) {
		this.bonusLastAmountDesc = bonusLastAmountDesc;
	}

	public int getGiveUserId() {
		return giveUserId;
	}

	public void setGiveUserId(int giveUserId) {
		this.giveUserId = giveUserId;
	}

	public String getGiveUserNikeName() {
		return giveUserNikeName;
	}

	public void setGiveUserNikeName(String giveUserNikeName) {
		this.giveUserNikeName = giveUserNikeName;
	}

	public String getGiveUserImages() {
		return giveUserImages;
	}

	public void setGiveUserImages(String giveUserImages) {
		this.giveUserImages = giveUserImages;
	}

	public int getGiveAnswerCount() {
		return giveAnswerCount;
	}

	public void setGiveAnswerCount(int giveAnswerCount) {
		this.giveAnswerCount = giveAnswerCount;
	}

	public String getGiveAnswers() {
		return giveAnswers;
	}

	public void setGiveAnswers(String giveAnswers) {
		this.giveAnswers = giveAnswers;
	}

	public BigDecimal getGiveUserAmount() {
		return giveUserAmount;
	}

	public void setGiveUserAmount(BigDecimal giveUserAmount) {
		this.giveUserAmount = giveUserAmount;
	}

	/**
	 * Formats giveUserAmount and caches it in giveUserAmountDesc.
	 */
	public String getGiveUserAmountDesc() {
		this.giveUserAmountDesc = BonusAlgorithm.formatAmount(giveUserAmount);
		return giveUserAmountDesc;
	}

	public void setGiveUserAmountDesc(String giveUserAmountDesc) {
		this.giveUserAmountDesc = giveUserAmountDesc;
	}

	public int getGiveThemeInfoId() {
		return giveThemeInfoId;
	}

	public void setGiveThemeInfoId(int giveThemeInfoId) {
		this.giveThemeInfoId = giveThemeInfoId;
	}

	public String getGiveThemeInfoScore() {
		return giveThemeInfoScore;
	}

	public void setGiveThemeInfoScore(String giveThemeInfoScore) {
		this.giveThemeInfoScore = giveThemeInfoScore;
	}

	public String getGiveThemeInfoDesc() {
		return giveThemeInfoDesc;
	}

	public void setGiveThemeInfoDesc(String giveThemeInfoDesc) {
		this.giveThemeInfoDesc = giveThemeInfoDesc;
	}

}
