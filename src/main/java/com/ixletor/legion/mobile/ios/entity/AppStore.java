package com.ixletor.legion.mobile.ios.entity;

import com.ixletor.legion.enums.mobile.ios.EnumAppStorePrice;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 苹果商店上架的书籍（id 即书籍id）
 */
@Entity
@Table(name = "legion_app_store")
public class AppStore implements Serializable {

	private static final long serialVersionUID = 695539634076819071L;

	@Id
	private int id;

	@Column(name = "level")
	private int level;//价格等级，见 EnumAppStorePrice

	@Column(name = "sale_level")
	private int saleLevel;//促销价格等级，0 为限时免费

	@Column(name = "introduce")
	private String introduce;

	@Column(name = "summary")
	private String summary;

	@Column(name = "recommend")
	private String recommend;//推荐书籍id，逗号分隔

	@Column(name = "sort")
	private int sort;

	@Column(name = "status")
	private byte status;//0 正常，-1 删除

	@Column(name = "sync")
	private boolean sync;//是否已同步到苹果商店

	@Column(name = "top")
	private boolean top;//是否置顶

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_time")
	private Date updateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getSaleLevel() {
		return saleLevel;
	}

	public void setSaleLevel(int saleLevel) {
		this.saleLevel = saleLevel;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public boolean isSync() {
		return sync;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * 原价（元）
	 */
	public int getPrice() {
		EnumAppStorePrice price = EnumAppStorePrice.getEnum(level);
		return price == null ? 0 : price.getPrice();
	}

	/**
	 * 促销价（元）
	 */
	public int getSalePrice() {
		EnumAppStorePrice price = EnumAppStorePrice.getEnum(saleLevel);
		return price == null ? 0 : price.getPrice();
	}
}
