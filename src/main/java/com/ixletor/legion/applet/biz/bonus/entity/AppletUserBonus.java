/*
 * Persists one bonus record in applet_user_bonus. It holds the configured total amount and count,
 * running totals of what has been handed out, the selected questions, the details submitted by a
 * giving user, status and timestamps. The four BigDecimal amounts go through
 * BonusAlgorithm.killNull in both getter and setter. Because @Id sits on a field, JPA uses field
 * access and loads columns without calling setters, so the getters filter again on read. The QR
 * code link is not stored. getBonusQrCode derives it each time by wrapping this entity in a
 * BonusIcon and asking OSSFileControl for the image path.
 */
package com.ixletor.legion.applet.biz.bonus.entity;

import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.legion.applet.biz.bonus.support.BonusAlgorithm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 奖金红包实体
 */
@Entity
@Table(name = "applet_user_bonus")
public class AppletUserBonus implements Serializable {
	
	private static final long serialVersionUID = 3345155200032393075L;

	/**
	 * Assigned by the database identity column on insert. It stays 0 on a new, unsaved instance,
	 * and that 0 would then feed into BonusIcon's hatch id.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	
	@Column(name = "theme_id")
	private int themeId;

    /**
     * 针对主题的问卷方向
     */
    @Column(name = "direction")
	private byte direction;

	/**
	 * 红包类型
	 */
	@Column(name = "bonus_type")
	private byte bonusType;
	
	/**
	 * 祝福语
	 */
	@Column(name = "wishes")
	private String wishes;
	
	/**
	 * 头像
	 */
	@Column(name = "icon")
	private int icon;
	
	/**
	 * 问卷数量
	 */
	@Column(name = "question_count")
	private int questionCount;
	
	@Column(name = "answer_count")
	private int answerCount;
	
	/**
	 * 挑选出来的题目
	 */
	@Column(name = "questions")
	private String questions;
	
	/**
	 * 红包ID明细
	 */
	@Column(name = "bonus_id_detail")
	private String bonusIdDetail;
	
	/**
	 * 红包金额
	 */
	@Column(name = "bonus_amount")
	private BigDecimal bonusAmount;
	
	/**
	 * 红包个数
	 */
	@Column(name = "bonus_count")
	private int bonusCount;
	
	/**
	 * 分配者
	 */
	@Column(name = "onwer_id")
	private int onwerId;
	
	/**
	 * 已领取红包总面值
	 */
	@Column(name = "bonus_give_amount")
	private BigDecimal bonusGiveAmount;
	
	/**
	 * 已领取最后一个红包面值
	 */
	@Column(name = "bonus_last_amount")
	private BigDecimal bonusLastAmount;
	
	/**
	 * 已领取红包个数
	 */
	@Column(name = "bonus_give_count")
	private int bonusGiveCount;
	
	/**
	 * 创建发奖红包时间
	 */
	@Column(name = "bonus_time")
	private Date bonusTime;
	
	/**
	 * 红包发送状态
	 */
	@Column(name = "bonus_status")
	private byte bonusStatus;
	
	/**
	 * 红包明细
	 */
	@Column(name = "bonus_detail")
	private String bonusDetail;
	
	/**
	 * 提交的红包ID
	 */
	@Column(name = "give_bonus_id")
	private int giveBonusId;
	
	/**
	 * 提交的发送方
	 */
	@Column(name = "give_user_id")
	private int giveUserId;
	
	/**
	 * 红包情况-发送红包时
	 * 提交的问题数量
	 */
	@Column(name = "give_answer_count")
	private int giveAnswerCount;
	
	/**
	 * 红包情况-发送红包时
	 * 提交的主题质询信息
	 */
	@Column(name = "give_answers")
	private String giveAnswers;
	
	/**
	 * 当主题进行提交时，批注金额
	 */
	@Column(name = "give_amount")
	private BigDecimal giveAmount;
	
	/**
	 * 主题进行信息提交，批注信息
	 */
	@Column(name = "give_theme_info_id")
	private int giveThemeInfoId;

	/**
	 * 状态
	 */
	@Column(name = "status")
	private byte status;
	
	@Column(name = "create_time")
	private Date createTime;
	
	@Column(name = "update_time")
	private Date updateTime;
	
	// 红包二维码
	@Transient
	private String bonusQrCode;

	// getter and setter
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getThemeId() {
		return themeId;
	}

	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}
	
	public byte getDirection() {
        return direction;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    public byte getBonusType() {
		return bonusType;
	}

	public void setBonusType(byte bonusType) {
		this.bonusType = bonusType;
	}

	public String getWishes() {
		return wishes;
	}

	public void setWishes(String wishes) {
		this.wishes = wishes;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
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
	
	public String getQuestions() {
		return questions;
	}

	public void setQuestions(String questions) {
		this.questions = questions;
	}

	public String getBonusIdDetail() {
		return bonusIdDetail;
	}

	public void setBonusIdDetail(String bonusIdDetail) {
		this.bonusIdDetail = bonusIdDetail;
	}

	/**
	 * Returns the stored value passed through BonusAlgorithm.killNull. This matters after a load,
	 * because JPA field access writes the column value straight into the field without going
	 * through the setter.
	 */
	public BigDecimal getBonusAmount() {
		return BonusAlgorithm.killNull(bonusAmount);
	}

	/**
	 * Filters on write too, so values set through the API are filtered before they are stored and
	 * persisted.
	 */
	public void setBonusAmount(BigDecimal bonusAmount) {
		this.bonusAmount = BonusAlgorithm.killNull(bonusAmount);
	}

	public int getBonusCount() {
		return bonusCount;
	}

	public void setBonusCount(int bonusCount) {
		this.bonusCount = bonusCount;
	}

	public int getOnwerId() {
		return onwerId;
	}

	public void setOnwerId(int onwerId) {
		this.onwerId = onwerId;
	}

	/**
	 * Same read-side killNull filtering as bonusAmount, covering values loaded directly from the
	 * bonus_give_amount column.
	 */
	public BigDecimal getBonusGiveAmount() {
		return BonusAlgorithm.killNull(bonusGiveAmount);
	}

	public void setBonusGiveAmount(BigDecimal bonusGiveAmount) {
		this.bonusGiveAmount = BonusAlgorithm.killNull(bonusGiveAmount);
	}

	/**
	 * Filtered like the other amounts, so a null in bonus_last_amount is never returned
	 * unfiltered.
	 */
	public BigDecimal getBonusLastAmount() {
		return BonusAlgorithm.killNull(bonusLastAmount);
	}

	public void setBonusLastAmount(BigDecimal bonusLastAmount) {
		this.bonusLastAmount = BonusAlgorithm.killNull(bonusLastAmount);
	}

	public int getBonusGiveCount() {
		return bonusGiveCount;
	}

	public void setBonusGiveCount(int bonusGiveCount) {
		this.bonusGiveCount = bonusGiveCount;
	}

	public Date getBonusTime() {
		return bonusTime;
	}

	public void setBonusTime(Date bonusTime) {
		this.bonusTime = bonusTime;
	}

	public byte getBonusStatus() {
		return bonusStatus;
	}

	public void setBonusStatus(byte bonusStatus) {
		this.bonusStatus = bonusStatus;
	}

	public String getBonusDetail() {
		return bonusDetail;
	}

	public void setBonusDetail(String bonusDetail) {
		this.bonusDetail = bonusDetail;
	}
	
	public int getGiveBonusId() {
		return giveBonusId;
	}

	public void setGiveBonusId(int giveBonusId) {
		this.giveBonusId = giveBonusId;
	}

	public int getGiveUserId() {
		return giveUserId;
	}

	public void setGiveUserId(int giveUserId) {
		this.giveUserId = giveUserId;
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
	
	/**
	 * Applies the same killNull handling to the amount recorded with a giver's submission.
	 */
	public BigDecimal getGiveAmount() {
		return BonusAlgorithm.killNull(giveAmount);
	}

	public void setGiveAmount(BigDecimal giveAmount) {
		this.giveAmount = BonusAlgorithm.killNull(giveAmount);
	}
	
	public int getGiveThemeInfoId() {
		return giveThemeInfoId;
	}

	public void setGiveThemeInfoId(int giveThemeInfoId) {
		this.giveThemeInfoId = giveThemeInfoId;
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

	
	/**
	 * Builds the link on every call and never caches it in bonusQrCode. The BonusIcon adapter
	 * exposes icon as the version and id as the hatch id. Call this only after the entity has a
	 * database id; before persisting, the hatch id would be "0".
	 */
	public String getBonusQrCode() {
	    BonusIcon bi=new BonusIcon();
	    bi.setBook(this);
        // The result is the prefix from OSSConfig.IXLETOR_IMG.getTraformerCName(), a slash, then
        // the path OSSFileControl.getImgUrl returns for this bonus.
        return OSSConfig.IXLETOR_IMG.getTraformerCName() + "/" + OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, bi);
	}
	
	@Override
	public String toString() {
		// Reads the fields directly instead of going through the getters. Amounts therefore appear
		// as stored, without killNull, and no OSS path is computed for bonusQrCode.
		return "AppletUserBonus [id=" + id + ", themeId=" + themeId + ", direction=" + direction + ", bonusType=" + bonusType + ", wishes=" + wishes
				+ ", icon=" + icon + ", questionCount=" + questionCount + ", answerCount=" + answerCount + ", questions=" + questions + ", bonusIdDetail="
				+ bonusIdDetail + ", bonusAmount=" + bonusAmount + ", bonusCount=" + bonusCount + ", onwerId=" + onwerId + ", bonusGiveAmount=" + bonusGiveAmount
				+ ", bonusLastAmount=" + bonusLastAmount + ", bonusGiveCount=" + bonusGiveCount + ", bonusTime=" + bonusTime + ", bonusStatus=" + bonusStatus
				+ ", bonusDetail=" + bonusDetail + ", giveBonusId=" + giveBonusId + ", giveUserId=" + giveUserId + ", giveAnswerCount=" + giveAnswerCount
				+ ", giveAnswers=" + giveAnswers + ", giveAmount=" + giveAmount + ", giveThemeInfoId=" + giveThemeInfoId + ", status=" + status + ", createTime="
				+ createTime + ", updateTime=" + updateTime + ", bonusQrCode=" + bonusQrCode + "]";
	}

}
