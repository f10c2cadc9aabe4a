package com.ixletor.legion.weidulm.entity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 新媒体联盟渠道分组
 */
@Entity
@Table(name = "legion_weidulm_channel_group")
public class ChannelGroup implements Serializable {

	private static final long serialVersionUID = -3317722307000527021L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "name")
	private String name;//分组名称

	@Column(name = "w_id")
	private int wId;//所属新媒体用户

	@Transient
	private List<Channel> channels;//分组下的渠道

	@Transient
	private long pv;//分组下渠道的pv合计

	@Transient
	private double money;//分组下渠道的收益合计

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

	public int getwId() {
		return wId;
	}

	public ChannelGroup setwId(int wId) {
		this.wId = wId;
		return this;
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

	public long getPv() {
		return pv;
	}

	public void setPv(long pv) {
		this.pv = pv;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}
