package com.ixletor.legion.weixin.entity;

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
 * 推广申请的审核日志
 */
@Entity
@Table(name = "wings_weixin_spread_apply_log")
public class WeiXinSpreadApplyLog implements Serializable {

	private static final long serialVersionUID = 5595132224555229761L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "apply_id")
	private String applyId;

	@Column(name = "editor_id")
	private int editorId;//操作人

	@Column(name = "source_status")
	private byte sourceStatus;//审核前状态

	@Column(name = "target_status")
	private byte targetStatus;//审核后状态

	@Column(name = "status")
	private byte status;//0 正常，-1 删除

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public int getEditorId() {
		return editorId;
	}

	public void setEditorId(int editorId) {
		this.editorId = editorId;
	}

	public byte getSourceStatus() {
		return sourceStatus;
	}

	public void setSourceStatus(byte sourceStatus) {
		this.sourceStatus = sourceStatus;
	}

	public byte getTargetStatus() {
		return targetStatus;
	}

	public void setTargetStatus(byte targetStatus) {
		this.targetStatus = targetStatus;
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
}
