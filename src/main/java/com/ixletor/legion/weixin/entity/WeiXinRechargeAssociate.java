/*
 * JPA entity for one row of wings_weixin_recharge_associate_map, linking a spread account id to a
 * scheme id with a status byte. Both ids are plain int columns, not JPA relations, so loading a
 * row fetches no spread or scheme object. Rows are held in Hibernate's second-level cache with
 * read-write concurrency.
 */
package com.ixletor.legion.weixin.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 类描述：公众号与推广渠道关联
 */
@Entity
@Table(name = "wings_weixin_recharge_associate_map")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class WeiXinRechargeAssociate implements Serializable{

	private static final long serialVersionUID = -4223439790072221241L;
	
	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
	
	@Column(name = "spread_id")
	private int spreadId;
	
	@Column(name = "scheme_id")
	private int schemeId;
	
	/**
	 * Unannotated, so it maps to a column named status; the class gives no meaning to its values.
	 */
	private byte status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSpreadId() {
		return spreadId;
	}

	public void setSpreadId(int spreadId) {
		this.spreadId = spreadId;
	}

	public int getSchemeId() {
		return schemeId;
	}

	public void setSchemeId(int schemeId) {
		this.schemeId = schemeId;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}	
	
	
}
