/*
 * Persists per-partner audit settings and counters in wings_cp_audit_extend, one row per cp id,
 * with book counts, an audit mode byte, a user id and timestamps. The enum getters translate the
 * stored codes on every call instead of keeping the result.
 */
package com.ixletor.legion.manage.audit.entity;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.enums.manage.EnumAuditMode;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "wings_cp_audit_extend")
public class CpAuditExtend {
	@Id
	@Column(name = "cp_id")
	private int cpId;
	@Column(name = "book_count")
	private int bookCount;
	@Column(name = "not_audit_count")
	private int notAuditCount;
	@Column(name = "audit_mode")
	private byte auditMode;
	@Column(name = "user_id")
	private int userId;
	
	@Column(name = "create_time")
	private Date createTime;
	@Column(name = "update_time")
	private Date updateTime;

	/**
	 * Returns the enum constant's name for the stored code, or null when EnumAuditMode.getMode
	 * finds no match, so callers must handle null.
	 */
	public String getAuditModeName() {
		EnumAuditMode mode = EnumAuditMode.getMode(this.auditMode);
		if(mode!=null){
			return mode.name();
		}
		return null;
	}

	public EnumAuditMode getEnumAuditMode() {
		return EnumAuditMode.getMode(this.auditMode);
	}
	public int getCpId() {
		return cpId;
	}
	public void setCpId(int cpId) {
		this.cpId = cpId;
	}
	public int getBookCount() {
		return bookCount;
	}
	public void setBookCount(int bookCount) {
		this.bookCount = bookCount;
	}
	public int getNotAuditCount() {
		return notAuditCount;
	}
	public void setNotAuditCount(int notAuditCount) {
		this.notAuditCount = notAuditCount;
	}
	public byte getAuditMode() {
		return auditMode;
	}
	public void setAuditMode(byte auditMode) {
		this.auditMode = auditMode;
	}
	/**
	 * Looks up the partner book type from the cp id itself, not from a separate stored type
	 * column.
	 */
	public EnumPartnerBookType getEnumPartnerBook() {
		return EnumPartnerBookType.getEnum(cpId);
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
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
