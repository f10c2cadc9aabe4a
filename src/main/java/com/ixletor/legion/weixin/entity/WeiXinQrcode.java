package com.ixletor.legion.weixin.entity;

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
 * 公众号带参数二维码
 */
@Entity
@Table(name = "wings_weixin_qrcode")
public class WeiXinQrcode implements Serializable {

	private static final long serialVersionUID = 211483266725566596L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "spread_id")
	private String spreadId;//推广id（二维码场景值）

	@Column(name = "thirdpart_id_type_v1")
	private int thirdpartTypeV1;//公众号，见 EnumWeixinPublicType

	@Column(name = "action_name")
	private String actionName;//二维码类型

	@Column(name = "ticket")
	private String ticket;

	@Column(name = "url")
	private String url;

	@Column(name = "expire_seconds")
	private int expireSeconds;

	@Column(name = "status")
	private byte status;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSpreadId() {
		return spreadId;
	}

	public void setSpreadId(String spreadId) {
		this.spreadId = spreadId;
	}

	public int getThirdpartTypeV1() {
		return thirdpartTypeV1;
	}

	public void setThirdpartTypeV1(int thirdpartTypeV1) {
		this.thirdpartTypeV1 = thirdpartTypeV1;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getExpireSeconds() {
		return expireSeconds;
	}

	public void setExpireSeconds(int expireSeconds) {
		this.expireSeconds = expireSeconds;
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
}
