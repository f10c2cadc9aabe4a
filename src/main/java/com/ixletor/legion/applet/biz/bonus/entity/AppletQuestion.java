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
 * 红包题目
 */
@Entity
@Table(name = "applet_question")
public class AppletQuestion implements Serializable {

	private static final long serialVersionUID = 2945003985675162604L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "question_type")
	private byte questionType;//见 AppletConf.EnumQuestionType

	@Column(name = "question_category")
	private byte questionCategory;

	@Column(name = "question_gender")
	private byte questionGender;

	@Column(name = "question_level")
	private byte questionLevel;

	@Column(name = "icon")
	private byte icon;

	@Column(name = "image1")
	private String image1;//题目图片

	@Column(name = "question_name")
	private String questionName;

	@Column(name = "answer_count")
	private int answerCount;

	@Column(name = "answer1")
	private String answer1;

	@Column(name = "answer2")
	private String answer2;

	@Column(name = "answer3")
	private String answer3;

	@Column(name = "answer4")
	private String answer4;

	@Column(name = "answer5")
	private String answer5;

	@Column(name = "answer6")
	private String answer6;

	@Column(name = "answer7")
	private String answer7;

	@Column(name = "answer8")
	private String answer8;

	@Column(name = "answer9")
	private String answer9;

	@Column(name = "answer10")
	private String answer10;

	@Column(name = "answer_right")
	private int answerRight;//正确答案（谜语题）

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

	public AppletQuestion() {
	}

	public AppletQuestion(byte questionType, byte questionCategory, byte questionGender, byte icon, String questionName, int answerCount,
			byte status, Date createTime, Date updateTime) {
		this.questionType = questionType;
		this.questionCategory = questionCategory;
		this.questionGender = questionGender;
		this.icon = icon;
		this.questionName = questionName;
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

	public byte getQuestionType() {
		return questionType;
	}

	public void setQuestionType(byte questionType) {
		this.questionType = questionType;
	}

	public byte getQuestionCategory() {
		return questionCategory;
	}

	public void setQuestionCategory(byte questionCategory) {
		this.questionCategory = questionCategory;
	}

	public byte getQuestionGender() {
		return questionGender;
	}

	public void setQuestionGender(byte questionGender) {
		this.questionGender = questionGender;
	}

	public byte getQuestionLevel() {
		return questionLevel;
	}

	public void setQuestionLevel(byte questionLevel) {
		this.questionLevel = questionLevel;
	}

	public byte getIcon() {
		return icon;
	}

	public void setIcon(byte icon) {
		this.icon = icon;
	}

	public String getImage1() {
		return image1;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public String getQuestionName() {
		return questionName;
	}

	public void setQuestionName(String questionName) {
		this.questionName = questionName;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	public String getAnswer1() {
		return answer1;
	}

	public void setAnswer1(String answer1) {
		this.answer1 = answer1;
	}

	public String getAnswer2() {
		return answer2;
	}

	public void setAnswer2(String answer2) {
		this.answer2 = answer2;
	}

	public String getAnswer3() {
		return answer3;
	}

	public void setAnswer3(String answer3) {
		this.answer3 = answer3;
	}

	public String getAnswer4() {
		return answer4;
	}

	public void setAnswer4(String answer4) {
		this.answer4 = answer4;
	}

	public String getAnswer5() {
		return answer5;
	}

	public void setAnswer5(String answer5) {
		this.answer5 = answer5;
	}

	public String getAnswer6() {
		return answer6;
	}

	public void setAnswer6(String answer6) {
		this.answer6 = answer6;
	}

	public String getAnswer7() {
		return answer7;
	}

	public void setAnswer7(String answer7) {
		this.answer7 = answer7;
	}

	public String getAnswer8() {
		return answer8;
	}

	public void setAnswer8(String answer8) {
		this.answer8 = answer8;
	}

	public String getAnswer9() {
		return answer9;
	}

	public void setAnswer9(String answer9) {
		this.answer9 = answer9;
	}

	public String getAnswer10() {
		return answer10;
	}

	public void setAnswer10(String answer10) {
		this.answer10 = answer10;
	}

	public int getAnswerRight() {
		return answerRight;
	}

	public void setAnswerRight(int answerRight) {
		this.answerRight = answerRight;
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
