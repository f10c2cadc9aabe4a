package com.ixletor.legion.manage.entity;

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
 * 操作日志（投票、弹窗、卡券领取等）
 */
@Entity
@Table(name = "wings_manage_log")
public class Log implements Serializable {
	private static final long serialVersionUID = 595773361506536821L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "type")
	private byte type;
	@Column(name = "user_id")
	private Integer userId;
	@Column(name = "ip")
	private String ip;
	@Column(name = "host_it")
	private Long hostIt;
	@Column(name = "summary1")
	private Integer summary1;
	@Column(name = "summary2")
	private String summary2;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public Log() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Long getHostIt() {
		return hostIt;
	}

	public void setHostIt(Long hostIt) {
		this.hostIt = hostIt;
	}

	public Integer getSummary1() {
		return summary1;
	}

	public void setSummary1(Integer summary1) {
		this.summary1 = summary1;
	}

	public String getSummary2() {
		return summary2;
	}

	public void setSummary2(String summary2) {
		this.summary2 = summary2;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
