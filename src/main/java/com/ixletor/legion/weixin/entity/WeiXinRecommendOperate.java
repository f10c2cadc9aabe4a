/*
 * JPA entity for the main row of a recommendation push in legion_recommend_operate, keyed by an
 * identity id and holding a day, a site code, a status and per-gender text columns. The four lists
 * are transient: a caller fills them with WeiXinRecommendTop rows or RecommendDTO objects, and
 * they are never stored. getEnumSiteType and getStatusDesc turn the stored codes into an enum and
 * a label. Rows live in Hibernate's second-level cache with read-write concurrency.
 */
package com.ixletor.legion.weixin.entity;

import com.ixletor.legion.enums.weixin.EnumRecommendSiteType;
import com.ixletor.legion.live.support.dto.RecommendDTO;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 类描述：微信公众平台 推送 主表
 */
@Entity
@Table(name = "legion_recommend_operate")
@Cache(usage = org.hibernate.annotations.CacheConcurrencyStrategy.READ_WRITE)
public class WeiXinRecommendOperate implements Serializable{

	private static final long serialVersionUID = 4068404679436870263L;

	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;

	/**
	 * TemporalType.DATE keeps only the calendar day, so any time of day on the Date passed in is
	 * lost after a save and reload.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "active_time")
	private Date activeTime;
	
	@Column(name = "site")
	private int site;//位置类型 0 基础数据 1 头条 2 移动 3 电信 4 联通 
	
	/**
	 * maleLives and femaleLives are stored as single strings. This class does not parse them, and
	 * it does not fill the transient lists from them.
	 */
	@Column(name = "male_lives")
	private String maleLives;
	
	@Column(name = "female_lives")
	private String femaleLives;
	
	@Column(name = "status")
	private byte status;//状态 0 正常 1已取消 
	
	/**
	 * createTime and updateTime are never set by this class; whoever saves the row must fill them.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;
	
	@Transient
	private List<WeiXinRecommendTop> maleList;//男生推荐书列表
	@Transient
	private List<WeiXinRecommendTop> femaleList;//女生推荐书列表
	
	@Transient
	private List<RecommendDTO> maleDtoList;//男生推荐书列表
	@Transient
	private List<RecommendDTO> femaleDtoList;//女生推荐书列表
	
	/**
	 * No-argument constructor that JPA needs when loading rows.
	 */
	public WeiXinRecommendOperate() {
		
	}

	/**
	 * Leaves status at 0, which getStatusDesc reports as normal, and leaves both timestamps null.
	 */
	public WeiXinRecommendOperate(Date activeTime, int site) {
		this.activeTime = activeTime;
		this.site = site;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Date getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(Date activeTime) {
		this.activeTime = activeTime;
	}

	public int getSite() {
		return site;
	}

	public void setSite(int site) {
		this.site = site;
	}

	public String getMaleLives() {
		return maleLives;
	}

	public void setMaleLives(String maleLives) {
		this.maleLives = maleLives;
	}

	public String getFemaleLives() {
		return femaleLives;
	}

	public void setFemaleLives(String femaleLives) {
		this.femaleLives = femaleLives;
	}

	/**
	 * Returns the byte widened to int, while the setter takes a byte, so callers must narrow any
	 * value they pass back in.
	 */
	public int getStatus() {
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

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * The result for a given site code depends entirely on EnumRecommendSiteType's own lookup.
	 */
	public EnumRecommendSiteType getEnumSiteType() {
		return EnumRecommendSiteType.getEnum(site);
	}
		
	public String getStatusDesc() {
		// Only 0 gives the normal label; every other value, not just 1, reads as cancelled.
		return this.status == 0? "正常":"已取消";
	}

	public List<WeiXinRecommendTop> getMaleList() {
		return maleList;
	}

	public void setMaleList(List<WeiXinRecommendTop> maleList) {
		this.maleList = maleList;
	}

	public List<WeiXinRecommendTop> getFemaleList() {
		return femaleList;
	}

	public void setFemaleList(List<WeiXinRecommendTop> femaleList) {
		this.femaleList = femaleList;
	}

	public List<RecommendDTO> getMaleDtoList() {
		return maleDtoList;
	}

	public void setMaleDtoList(List<RecommendDTO> maleDtoList) {
		this.maleDtoList = maleDtoList;
	}

	public List<RecommendDTO> getFemaleDtoList() {
		return femaleDtoList;
	}

	public void setFemaleDtoList(List<RecommendDTO> femaleDtoList) {
		this.femaleDtoList = femaleDtoList;
	}
	
}
