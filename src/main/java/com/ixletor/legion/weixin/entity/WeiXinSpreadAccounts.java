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
import javax.persistence.Transient;

/**
 * 微信号推广渠道（推广账号）
 */
@Entity
@Table(name = "wings_weixin_spread_accounts")
public class WeiXinSpreadAccounts implements Serializable {

	private static final long serialVersionUID = 4463953390605376162L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "name")
	private String name;//账号名称

	@Column(name = "number")
	private String number;//微信号

	@Column(name = "img_url")
	private String imgUrl;//头像

	@Column(name = "category_id")
	private String categoryId;//类别id

	@Column(name = "partner_id")
	private String partnerId;//所属合作方id

	@Column(name = "ratio")
	private int ratio;//分成比例

	@Column(name = "status")
	private int status;//1 有效，0 新建，-1 删除

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Transient
	private WeiXinSpreadAccountsCategory category;

	@Transient
	private String strValue6;//列表显示用：合作方名称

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

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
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

	public WeiXinSpreadAccountsCategory getCategory() {
		return category;
	}

	public void setCategory(WeiXinSpreadAccountsCategory category) {
		this.category = category;
	}

	public String getStrValue6() {
		return strValue6;
	}

	public void setStrValue6(String strValue6) {
		this.strValue6 = strValue6;
	}
}
