package com.ixletor.legion.applet.biz.bonus.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 用户自定义的红包题目
 */
@Entity
@Table(name = "applet_question_custom")
public class AppletQuestionCustom implements Serializable {

	private static final long serialVersionUID = 921650302598517198L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "status")
	private byte status;//0 正常，-1 删除

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
