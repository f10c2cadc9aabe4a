/*
 * Persists one audit record per chapter in wings_chapter_audit_info, keyed by chapter id, with the
 * book, audit mode, stop flag, editor and update time. The Chapter, the AuditResult and three
 * levels of sensitive words are transient: callers fill them in and they are never stored. Each
 * word level is a comma-separated string. The count getters split it, and getAllCrab and
 * getLeaveAll join the three levels into one text.
 */
package com.ixletor.legion.manage.audit.entity;

import com.ixletor.legion.audit.entity.AuditResult;
import com.ixletor.legion.enums.manage.EnumAuditMode;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.writing.book.entity.Chapter;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "wings_chapter_audit_info")
public class ChapterAuditInfo {

	@Id
	@Column(name = "chapter_id")
	private int chapterId;
	@Column(name = "book_id")
	private int bookId;
	@Column(name = "audit_mode")
	private byte auditMode;
	@Column(name = "stop")
	private boolean stop;
	@Column(name = "editor_name")
	private String editorName;
	@Column(name = "editor_id")
	private int editord;
	@Column(name = "update_time")
	private Date updateTime;

	@Transient
	private AuditResult auditResult;

	//一级
	@Transient
	private String crabDanger;
	//二级
	@Transient
	private String crabWarn;
	//三级
	@Transient
	private String crabLow;

	@Transient
	private Chapter chapter;

	/**
	 * Sets only the transient chapter; the id and the column fields keep their defaults until set.
	 */
	public ChapterAuditInfo(Chapter chapter) {
		this.chapter = chapter;
	}

	public ChapterAuditInfo(){
	}

	public String getEditorName() {
		return editorName;
	}

	public void setEditorName(String editorName) {
		this.editorName = editorName;
	}

	public int getEditord() {
		return editord;
	}

	public void setEditord(int editord) {
		this.editord = editord;
	}

	public Chapter getChapter() {
		return chapter;
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}

	public AuditResult getAuditResult() {
		return auditResult;
	}

	public void setAuditResult(AuditResult auditResult) {
		this.auditResult = auditResult;
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public int getCrabDangerCount(){
			// Null and the empty string both count as 0. String.split drops trailing empty parts,
			// so a,b,c gives 3 and a,b, gives 2, while a leading comma still counts, so ,a gives
			// 2.
			if(crabDanger != null && !crabDanger.equals("")){
				return crabDanger.split(",").length;
			}else
				return 0;
	}

	/**
	 * Uses the same counting rule as getCrabDangerCount, applied to the second-level words.
	 */
	public int getCrabWarnCount(){
		if(crabWarn != null && !crabWarn.equals("")){
			return crabWarn.split(",").length;
		}else
			return 0;
	}

	/**
	 * Joins the three levels directly, with no separator between them.
	 */
	public String getAllCrab(){
		return crabDanger + crabWarn + crabLow;
	}

	/**
	 * Each level ends with &#10;, an HTML line-feed reference, so the text breaks into lines when
	 * rendered as markup.
	 */
	public String getLeaveAll(){
		StringBuilder all = new StringBuilder();
		all.append("一级敏感词:").append(crabDanger).append("&#10;");
		all.append("二级敏感词:").append(crabWarn).append("&#10;");
		all.append("三级敏感词:").append(crabLow).append("&#10;");
		return all.toString();
	}

	/**
	 * Uses the same counting rule as getCrabDangerCount, applied to the third-level words.
	 */
	public int getCrabLowCount(){
		if(crabLow != null && !crabLow.equals("")){
			return crabLow.split(",").length;
		}else
			return 0;
	}

	public String getCrabDanger() {
		return crabDanger;
	}

	public void setCrabDanger(String crabDanger) {
		this.crabDanger = crabDanger;
	}

	public String getCrabWarn() {
		return crabWarn;
	}

	public void setCrabWarn(String crabWarn) {
		this.crabWarn = crabWarn;
	}

	public String getCrabLow() {
		return crabLow;
	}

	public void setCrabLow(String crabLow) {
		this.crabLow = crabLow;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public int getChapterId() {
		return chapterId;
	}
	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}
	public int getBookId() {
		return bookId;
	}
	public void setBookId(int bookId) {
		this.bookId = bookId;
	}
	public byte getAuditMode() {
		return auditMode;
	}
	public void setAuditMode(byte auditMode) {
		this.auditMode = auditMode;
	}

	public EnumInspectStatus getEnumInspectStatus() {
		return EnumInspectStatus.getEnum((byte) 1);
	}

	/**
	 * Converts the stored byte through EnumAuditMode.getMode; the raw value stays available from
	 * getAuditMode.
	 */
	public EnumAuditMode getEnumAuditMode() {
		return EnumAuditMode.getMode(auditMode);
	}
	
}
