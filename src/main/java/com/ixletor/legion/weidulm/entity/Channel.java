package com.ixletor.legion.weidulm.entity;

import com.ixletor.legion.weidulm.vo.OrderVo;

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
 * 新媒体联盟渠道
 */
@Entity
@Table(name = "legion_weidulm_channel")
public class Channel implements Serializable {

	private static final long serialVersionUID = 2591652113452417370L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "name")
	private String name;//渠道名称

	@Column(name = "weidu_user_id")
	private int weiduUserId;//所属新媒体用户

	@Column(name = "channel_group_id")
	private int channelGroupId;//所在分组，0 未分组

	@Column(name = "fallInto")
	private int fallInto;//分成比例（百分数）

	@Column(name = "status")
	private byte status;//0 正常

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;

	@Transient
	private OrderVo orderVo;//时间段内的收益

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWeiduUserId() {
		return weiduUserId;
	}

	public Channel setWeiduUserId(int weiduUserId) {
		this.weiduUserId = weiduUserId;
		return this;
	}

	public int getChannelGroupId() {
		return channelGroupId;
	}

	public void setChannelGroupId(int channelGroupId) {
		this.channelGroupId = channelGroupId;
	}

	public int getFallInto() {
		return fallInto;
	}

	public void setFallInto(int fallInto) {
		this.fallInto = fallInto;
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

	public OrderVo getOrderVo() {
		return orderVo;
	}

	public void setOrderVo(OrderVo orderVo) {
		this.orderVo = orderVo;
	}
}
