package com.ixletor.legion.mobile.android.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * 客户端用户反馈及客服回复
 */
@Entity
@Table(name = "legion_app_message_v1")
public class IphoneMessageV1 implements Serializable {

	private static final long serialVersionUID = 5741424551206916410L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "uuid")
	private String uuid;//用户

	@Column(name = "type")
	private int type;//见 EnumIphoneMessageType

	@Column(name = "question_type")
	private int questionType;//见 EnumIphoneQuestionType

	@Column(name = "question_id")
	private int questionId;//回复的问题

	@Lob
	@Column(name = "content")
	private String content;

	@Column(name = "app_version")
	private String appVersion;

	@Column(name = "answer")
	private boolean answer;//是否为回复

	@Column(name = "status")
	private byte status;//0 正常

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Transient
	private String answerDesc;

	@Transient
	private List<IphoneMessageV1> answerList;

	@Transient
	private String typeDesc;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public boolean isAnswer() {
		return answer;
	}

	public void setAnswer(boolean answer) {
		this.answer = answer;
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

	public String getAnswerDesc() {
		return answerDesc;
	}

	public void setAnswerDesc(String answerDesc) {
		this.answerDesc = answerDesc;
	}

	public List<IphoneMessageV1> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<IphoneMessageV1> answerList) {
		this.answerList = answerList;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}
}
