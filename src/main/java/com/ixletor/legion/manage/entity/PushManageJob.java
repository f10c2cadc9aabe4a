package com.ixletor.legion.manage.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 定时推送任务
 */
@Entity
@Table(name = "legion_push_manage_job")
public class PushManageJob implements Serializable {
	private static final long serialVersionUID = 3576662701221070603L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Integer id;
	@Column(name = "push_id")
	private Integer pushId;
	@Column(name = "title")
	private String title;
	@Column(name = "content", length = 1000)
	private String content;
	@Column(name = "channel", length = 1000)
	private String channel;
	@Lob
	@Column(name = "user_ids")
	private String userIds;
	@Column(name = "push_person_type")
	private int pushPersonType;
	@Column(name = "status")
	private int status;
	@Column(name = "json_map", length = 2000)
	private String jsonMap;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "push_time")
	private Date pushTime;

	public PushManageJob() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getPushId() {
		return pushId;
	}

	public void setPushId(Integer pushId) {
		this.pushId = pushId;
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

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getUserIds() {
		return userIds;
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}

	public int getPushPersonType() {
		return pushPersonType;
	}

	public void setPushPersonType(int pushPersonType) {
		this.pushPersonType = pushPersonType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getJsonMap() {
		return jsonMap;
	}

	public void setJsonMap(String jsonMap) {
		this.jsonMap = jsonMap;
	}

	public Date getPushTime() {
		return pushTime;
	}

	public void setPushTime(Date pushTime) {
		this.pushTime = pushTime;
	}
}
