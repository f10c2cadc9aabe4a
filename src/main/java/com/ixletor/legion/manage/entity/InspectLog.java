package com.ixletor.legion.manage.entity;

import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.utils.WingsStrUtil;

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
 * 审核记录
 */
@Entity
@Table(name = "wings_manage_inspect_log")
public class InspectLog implements Serializable {
	private static final long serialVersionUID = 1076260272077300124L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "object_it")
	private long objectIt;
	@Column(name = "user_id")
	private int userId;
	@Column(name = "editor_id")
	private int editorId;
	@Column(name = "status")
	private byte status;
	@Column(name = "comment", length = 1000)
	private String comment;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;
	@Transient
	private Object object;
	@Transient
	private String objectContent;
	@Transient
	private String editorName;

	public InspectLog() {
	}

	public int getObjectId() {
		return WingsStrUtil.getObjectId(objectIt);
	}

	public EnumObjectType getEnumObjectType() {
		return WingsStrUtil.getObjectType(objectIt);
	}

	public byte getObjectType() {
		return WingsStrUtil.getObjectType(objectIt).getValue();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getObjectIt() {
		return objectIt;
	}

	public void setObjectIt(long objectIt) {
		this.objectIt = objectIt;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getEditorId() {
		return editorId;
	}

	public void setEditorId(int editorId) {
		this.editorId = editorId;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public String getObjectContent() {
		return objectContent;
	}

	public void setObjectContent(String objectContent) {
		this.objectContent = objectContent;
	}

	public String getEditorName() {
		return editorName;
	}

	public void setEditorName(String editorName) {
		this.editorName = editorName;
	}
}
