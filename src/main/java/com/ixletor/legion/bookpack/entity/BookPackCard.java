package com.ixletor.legion.bookpack.entity;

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
 * 包月体验卡
 */
@Entity
@Table(name = "legion_pack_card")
public class BookPackCard implements Serializable {

	private static final long serialVersionUID = 6499343853338898275L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "uid")
	private int uid;//用户

	@Column(name = "sid")
	private Integer sid;//使用于的书包

	@Column(name = "name")
	private String name;

	@Column(name = "service_name")
	private String serviceName;

	@Column(name = "description")
	private String description;

	@Column(name = "experience_hours")
	private int experienceHours;//体验时长（小时）

	@Column(name = "type")
	private int type;//见 EnumPackCardType

	@Column(name = "site")
	private int site;

	@Column(name = "status")
	private int status;//1 未使用，2 已使用，3 已过期

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "invalid_time")
	private Date invalidTime;

	@Transient
	private String invalidDesc;

	@Transient
	private String timeStr;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public Integer getSid() {
		return sid;
	}

	public void setSid(Integer sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getExperienceHours() {
		return experienceHours;
	}

	public void setExperienceHours(int experienceHours) {
		this.experienceHours = experienceHours;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSite() {
		return site;
	}

	public void setSite(int site) {
		this.site = site;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getInvalidTime() {
		return invalidTime;
	}

	public void setInvalidTime(Date invalidTime) {
		this.invalidTime = invalidTime;
	}

	public String getInvalidDesc() {
		return invalidDesc;
	}

	public void setInvalidDesc(String invalidDesc) {
		this.invalidDesc = invalidDesc;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}
}
