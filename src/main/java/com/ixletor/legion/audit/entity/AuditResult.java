/*
 * JPA entity mapped to table wings_audit_result that holds one audit outcome. It stores numeric
 * filter scores with byte flags, a comment score, a status, timestamps and a version number, the
 * host id and type, and three tiers of flagged words with a count for each tier. The row is keyed
 * by an embedded AuditResultId value rather than a generated id. Besides plain accessors,
 * getLeaveAll and getAllCrab read the three tier strings and combine them into one text.
 */
package com.ixletor.legion.audit.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "wings_audit_result")
public class AuditResult  implements Serializable {

	/**
	 * The key is embedded and has no generator, so the caller must set it, through the constructor
	 * or setPrimeryKey, before the entity is persisted.
	 */
	@EmbeddedId
	private AuditResultId primeryKey;

	@Column(name="filter_politic")
	private Double politic;
	
	@Column(name="filter_reaction")
	private Double reaction;
	
	/**
	 * Flag fields use the Byte wrapper, so a NULL column loads as null rather than 0.
	 */
	@Column(name="is_reaction")
	private Byte isReaction;
	
	@Column(name="filter_porn")
	private Double porn;
	
	@Column(name="is_porn")
	private Byte isPorn;
	
	/**
	 * Maps column comment_score onto the field socre, and its accessors use the same spelling.
	 */
	@Column(name="comment_score")
	private Integer socre;
	
	/**
	 * The 0 default applies only to newly built objects; a loaded row takes the column value,
	 * which may be null.
	 */
	@Column(name="advertisement")
	private Double advertisement=0D;
	
	@Column(name="text_quality")
	private Double textQuality=0D;

	@Column(name="_status")
	private Integer status;
	
	@Column(name="create_time")
	private java.util.Date createTime;
	
	@Column(name="update_time")
	private java.util.Date updateTime;
	
	@Column(name="version")
	private Integer version=0;

	@Column(name = "crab_words")
	private Integer crabWords; // 检测后生成的结果

	@Column(name = "host_id")
	private Integer hostId; // 所属对象id

	@Column(name = "host_type")
	private Byte hostType; // 所属对象类型

	@Column(name = "crab_danger")
	private String crabDanger; // 一级敏感词

	@Column(name = "crab_warn")
	private String crabWarn; // 二级敏感词

	@Column(name = "crab_low")
	private String crabLow; // 三级敏感词

	/**
	 * Primitive int fields cannot hold NULL, so these columns must contain numbers when rows are
	 * loaded. New objects start at 0.
	 */
	@Column(name = "crab_danger_count")
	private int crabDangerCount; // 一级敏感词数量

	@Column(name = "crab_warn_count")
	private int crabWarnCount; // 二级敏感词数量
	@Column(name = "crab_low_count")
	private int crabLowCount; // 三级敏感词数量

	/**
	 * Builds one text with a line per tier, each ending in "&#10;", the HTML character reference
	 * for a line feed, so the breaks show when rendered as HTML. A null tier is appended as the
	 * text "null".
	 */
	public String getLeaveAll() {
		StringBuilder all = new StringBuilder();
		// Tiers always appear in the order danger, warn, low. With crabDanger "a" and crabWarn
		// "b", the first two lines read the first label then "a&#10;", and the second label then
		// "b&#10;".
		all.append("一级敏感词:").append(crabDanger).append("&#10;");
		all.append("二级敏感词:").append(crabWarn).append("&#10;");
		all.append("三级敏感词:").append(crabLow).append("&#10;");
		return all.toString();
	}
	/**
	 * Joins the three tiers with no separator, so the word lists run together. A null tier becomes
	 * "null": "x" + "y" + null gives "xynull".
	 */
	public String getAllCrab() {
		return crabDanger+crabWarn+crabLow;
	}
	
	/**
	 * No-argument constructor that JPA uses when it creates instances while loading rows.
	 */
	public AuditResult() {
	}
	
	/**
	 * Sets only the key. The other fields keep their defaults: 0 for advertisement, textQuality,
	 * version and the three counts, and null for the rest.
	 */
	public AuditResult(AuditResultId primeryKey) {
		this.primeryKey = primeryKey;
	}

	/**
	 * Lists the scores, status, times and version, but not the flags, host fields, word tiers or
	 * counts.
	 */
	@Override
	public String toString() {
		return "AuditResult [id=" + ", politic=" + politic + ", reaction=" + reaction + ", porn="
				+ porn + ", socre=" + socre + ", advertisement="
				+ advertisement + ", textQuality=" + textQuality + ", status=" + status + ", createTime=" + createTime
				+ ", updateTime=" + updateTime + ", version=" + version + "]";
	}

	public AuditResultId getPrimeryKey() {
		return primeryKey;
	}

	public void setPrimeryKey(AuditResultId primeryKey) {
		this.primeryKey = primeryKey;
	}

	public Double getPolitic() {
		return politic;
	}

	public void setPolitic(Double politic) {
		this.politic = politic;
	}

	public Double getReaction() {
		return reaction;
	}

	public void setReaction(Double reaction) {
		this.reaction = reaction;
	}

	public Byte getIsReaction() {
		return isReaction;
	}

	public void setIsReaction(Byte isReaction) {
		this.isReaction = isReaction;
	}

	public Double getPorn() {
		return porn;
	}

	public void setPorn(Double porn) {
		this.porn = porn;
	}

	public Byte getIsPorn() {
		return isPorn;
	}

	public void setIsPorn(Byte isPorn) {
		this.isPorn = isPorn;
	}

	public Integer getSocre() {
		return socre;
	}

	public void setSocre(Integer socre) {
		this.socre = socre;
	}

	public Double getAdvertisement() {
		return advertisement;
	}

	public void setAdvertisement(Double advertisement) {
		this.advertisement = advertisement;
	}

	public Double getTextQuality() {
		return textQuality;
	}

	public void setTextQuality(Double textQuality) {
		this.textQuality = textQuality;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public java.util.Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(java.util.Date createTime) {
		this.createTime = createTime;
	}

	public java.util.Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(java.util.Date updateTime) {
		this.updateTime = updateTime;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}
	public Integer getCrabWords() {
		return crabWords;
	}

	public void setCrabWords(Integer crabWords) {
		this.crabWords = crabWords;
	}

	public Integer getHostId() {
		return hostId;
	}

	public void setHostId(Integer hostId) {
		this.hostId = hostId;
	}

	public Byte getHostType() {
		return hostType;
	}

	public void setHostType(Byte hostType) {
		this.hostType = hostType;
	}

	/**
	 * The tier strings are read by getLeaveAll and getAllCrab as well as by callers.
	 */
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

	/**
	 * Counts are stored apart from the tier strings, and nothing in this class derives them from
	 * that text, so whoever sets a tier should also set its count.
	 */
	public int getCrabDangerCount() {
		return crabDangerCount;
	}

	public void setCrabDangerCount(int crabDangerCount) {
		this.crabDangerCount = crabDangerCount;
	}

	public int getCrabWarnCount() {
		return crabWarnCount;
	}

	public void setCrabWarnCount(int crabWarnCount) {
		this.crabWarnCount = crabWarnCount;
	}

	public int getCrabLowCount() {
		return crabLowCount;
	}

	public void setCrabLowCount(int crabLowCount) {
		this.crabLowCount = crabLowCount;
	}

	
	

}
