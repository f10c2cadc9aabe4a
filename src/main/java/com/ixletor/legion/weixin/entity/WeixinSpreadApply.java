package com.ixletor.legion.weixin.entity;

import com.ixletor.legion.accounts.entity.user.UserStaff;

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
 * 推广审核申请（推广账号、推广计划等）
 */
@Entity
@Table(name = "wings_weixin_spread_apply")
public class WeixinSpreadApply implements Serializable {

	private static final long serialVersionUID = 8161165535291135496L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "object_it")
	private long objectIt;//对象id*10000+对象类型

	@Column(name = "editor_id")
	private int editorId;//申请人

	@Column(name = "comment")
	private String comment;

	@Column(name = "status")
	private byte status;//见 EnumWeixinInspectStatus，-1 删除

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Transient
	private WeiXinSpreadAccounts accounts;

	@Transient
	private WeixinSpreadPlan plan;

	@Transient
	private UserStaff staff;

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

	public int getEditorId() {
		return editorId;
	}

	public void setEditorId(int editorId) {
		this.editorId = editorId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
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

	public WeiXinSpreadAccounts getAccounts() {
		return accounts;
	}

	public void setAccounts(WeiXinSpreadAccounts accounts) {
		this.accounts = accounts;
	}

	public WeixinSpreadPlan getPlan() {
		return plan;
	}

	public void setPlan(WeixinSpreadPlan plan) {
		this.plan = plan;
	}

	public UserStaff getStaff() {
		return staff;
	}

	public void setStaff(UserStaff staff) {
		this.staff = staff;
	}
}
