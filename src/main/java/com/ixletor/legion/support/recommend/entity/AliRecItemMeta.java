package com.ixletor.legion.support.recommend.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 推荐引擎物品元数据
 */
@Entity
@Table(name = "ali_rec_item_meta")
public class AliRecItemMeta implements Serializable {
	private static final long serialVersionUID = 1660862846130861526L;

	@EmbeddedId
	private AliRecItemID id;
	@Column(name = "category")
	private String category;
	@Column(name = "keywords", length = 1000)
	private String keywords;
	@Column(name = "description", length = 2000)
	private String description;
	@Column(name = "properties", length = 4000)
	private String properties;
	@Column(name = "item_info", length = 4000)
	private String item_info;
	@Column(name = "plates", length = 1000)
	private String plates;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "update_datetime")
	private Date update_datetime;

	public AliRecItemMeta() {
	}

	public AliRecItemID getId() {
		return id;
	}

	public void setId(AliRecItemID id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public String getItem_info() {
		return item_info;
	}

	public void setItem_info(String item_info) {
		this.item_info = item_info;
	}

	public String getPlates() {
		return plates;
	}

	public void setPlates(String plates) {
		this.plates = plates;
	}

	public Date getUpdate_datetime() {
		return update_datetime;
	}

	public void setUpdate_datetime(Date update_datetime) {
		this.update_datetime = update_datetime;
	}
}
