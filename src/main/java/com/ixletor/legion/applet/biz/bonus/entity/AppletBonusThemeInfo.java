package com.ixletor.legion.applet.biz.bonus.entity;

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
 * 主题的默契度说明：答对题数在 [minNum, maxNum] 内时显示的说明
 */
@Entity
@Table(name = "applet_bonus_theme_info")
public class AppletBonusThemeInfo implements Serializable {

	private static final long serialVersionUID = 7134791418448953744L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "theme_id")
	private int themeId;

	@Column(name = "description")
	private String description;

	@Column(name = "max_num")
	private byte maxNum;

	@Column(name = "min_num")
	private byte minNum;

	@Column(name = "ordering")
	private byte ordering;

	@Column(name = "status")
	private byte status;//0 正常，-1 删除

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;

	public AppletBonusThemeInfo() {
	}

	public AppletBonusThemeInfo(int themeId, String description, byte maxNum, byte minNum, byte ordering, byte status, Date createTime,
			Date updateTime) {
		this.themeId = themeId;
		this.description = description;
		this.maxNum = maxNum;
		this.minNum = minNum;
		this.ordering = ordering;
		this.status = status;
		this.createTime = createTime;
		this.updateTime = updateTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getThemeId() {
		return themeId;
	}

	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public byte getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(byte maxNum) {
		this.maxNum = maxNum;
	}

	public byte getMinNum() {
		return minNum;
	}

	public void setMinNum(byte minNum) {
		this.minNum = minNum;
	}

	public byte getOrdering() {
		return ordering;
	}

	public void setOrdering(byte ordering) {
		this.ordering = ordering;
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

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
