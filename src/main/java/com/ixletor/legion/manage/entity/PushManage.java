package com.ixletor.legion.manage.entity;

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
import javax.persistence.Transient;

/**
 * 后台推送记录
 */
@Entity
@Table(name = "legion_push_manage")
public class PushManage implements Serializable {
	private static final long serialVersionUID = 2110628100603099500L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Integer id;
	@Column(name = "title")
	private String title;
	@Column(name = "content", length = 1000)
	private String content;
	@Column(name = "push_type")
	private int pushType;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "push_time")
	private Date pushTime;
	@Column(name = "push_person_type")
	private int pushPersonType;
	@Column(name = "channel", length = 1000)
	private String channel;
	@Column(name = "status")
	private int status;
	@Column(name = "skip_type")
	private int skipType;
	@Column(name = "skip_url", length = 1000)
	private String skipUrl;
	@Column(name = "push_num")
	private int pushNum;
	@Transient
	private String pushPersonTypeDesc;

	public PushManage() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public Date getPushTime() {
		return pushTime;
	}

	public void setPushTime(Date pushTime) {
		this.pushTime = pushTime;
	}

	public int getPushPersonType() {
		return pushPersonType;
	}

	public void setPushPersonType(int pushPersonType) {
		this.pushPersonType = pushPersonType;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSkipType() {
		return skipType;
	}

	public void setSkipType(int skipType) {
		this.skipType = skipType;
	}

	public String getSkipUrl() {
		return skipUrl;
	}

	public void setSkipUrl(String skipUrl) {
		this.skipUrl = skipUrl;
	}

	public int getPushNum() {
		return pushNum;
	}

	public void setPushNum(int pushNum) {
		this.pushNum = pushNum;
	}

	public String getPushPersonTypeDesc() {
		return pushPersonTypeDesc;
	}

	public void setPushPersonTypeDesc(String pushPersonTypeDesc) {
		this.pushPersonTypeDesc = pushPersonTypeDesc;
	}
}
