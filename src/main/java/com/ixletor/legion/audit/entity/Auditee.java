/*
 * Plain data holder, not mapped for persistence, that carries a piece of text to be audited
 * together with the type and id of the object it belongs to, the audit status, and whether it
 * opens automatically. The int fields default to 0 and open defaults to false. Content stays null
 * until it is set.
 */
package com.ixletor.legion.audit.entity;

/**
 * 被审核对象实体
 */
public class Auditee {

	private int auditeeType;// 被审批对象类型
	private int auditeeId;// 被审批对象id
	private String content;// 被审核的文本
	private int auditStatus;// 审批的结果
	private boolean open; // 是否自动开放

	/**
	 * Includes the whole content text, so long content gives long output.
	 */
	@Override
	public String toString() {
		return "Auditee [auditeeType=" + auditeeType + ", auditeeId=" + auditeeId + ", content=" + content
				+ ", auditStatus=" + auditStatus + ", open=" + open + "]";
	}

	public int getAuditeeType() {
		return auditeeType;
	}

	public void setAuditeeType(int auditeeType) {
		this.auditeeType = auditeeType;
	}

	public int getAuditeeId() {
		return auditeeId;
	}

	public void setAuditeeId(int auditeeId) {
		this.auditeeId = auditeeId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

}
