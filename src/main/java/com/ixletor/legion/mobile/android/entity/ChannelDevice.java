package com.ixletor.legion.mobile.android.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 安卓设备的渠道激活记录（每台设备一条）
 */
@Entity
@Table(name = "legion_app_channel_device")
public class ChannelDevice implements Serializable {

	private static final long serialVersionUID = 431832824594124764L;

	@Id
	@Column(name = "device_id")
	private String deviceId;

	@Column(name = "partner")
	private String partner;

	@Column(name = "channel")
	private String channel;

	@Column(name = "plan_id")
	private String planId;

	@Column(name = "os")
	private String os;

	@Column(name = "version")
	private String version;//最高版本

	@Column(name = "status")
	private int status;//0 正常

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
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
}
