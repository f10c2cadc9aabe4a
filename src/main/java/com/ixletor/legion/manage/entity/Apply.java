package com.ixletor.legion.manage.entity;

import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.writing.EnumApplyType;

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
import javax.persistence.Transient;

/**
 * 作者申请（签约、完本、新书奖励等），由编辑审核
 */
@Entity
@Table(name = "wings_manage_apply")
public class Apply implements Serializable {
	private static final long serialVersionUID = 1203971857413081385L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "user_id")
	private int userId;
	@Column(name = "editor_id")
	private int editorId;
	@Column(name = "object_id")
	private int objectId;
	@Column(name = "object_type")
	private byte objectType;
	@Column(name = "apply_type")
	private byte applyType;
	@Column(name = "status")
	private byte status;
	@Lob
	@Column(name = "content")
	private String content;
	@Column(name = "comment", length = 1000)
	private String comment;
	@Column(name = "editor_ids", length = 1000)
	private String editorIds;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;
	@Transient
	private Object object;

	public Apply() {
	}

	public EnumApplyType getEnumApplyType() {
		return EnumApplyType.getEnum(applyType);
	}

	public EnumInspectStatus getEnumInspectStatus() {
		return EnumInspectStatus.getEnum(status);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public byte getObjectType() {
		return objectType;
	}

	public void setObjectType(byte objectType) {
		this.objectType = objectType;
	}

	public byte getApplyType() {
		return applyType;
	}

	public void setApplyType(byte applyType) {
		this.applyType = applyType;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getEditorIds() {
		return editorIds;
	}

	public void setEditorIds(String editorIds) {
		this.editorIds = editorIds;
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

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
