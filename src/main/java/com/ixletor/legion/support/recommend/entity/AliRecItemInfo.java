/*
 * JPA entity for table ali_rec_item_info, keyed by an embedded AliRecItemID and holding three
 * string columns: item info, item class and plates. The READ_WRITE Hibernate cache setting keeps
 * second-level cached copies of these rows consistent when they are updated.
 */
package com.ixletor.legion.support.recommend.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "ali_rec_item_info")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class AliRecItemInfo implements Serializable {
	
	private static final long serialVersionUID = 6604136281852552900L;

	/**
	 * No-argument constructor that JPA needs to create instances when loading rows.
	 */
	public AliRecItemInfo() {
	}
	
	/**
	 * Sets only the key; item info, item class and plates stay null until their setters are
	 * called.
	 */
	public AliRecItemInfo(AliRecItemID id) {
		this.id = id;
	}

	/**
	 * Composite primary key whose fields are stored as columns of this same table.
	 */
	@EmbeddedId
	private AliRecItemID id;
	
	@Column(name = "item_info")
	private String item_info;
	
	@Column(name = "item_class")
	private String item_class;
	
	@Column(name = "plates")
	private String plates;

	public AliRecItemID getId() {
		return id;
	}

	public void setId(AliRecItemID id) {
		this.id = id;
	}

	public String getItem_info() {
		return item_info;
	}

	public void setItem_info(String item_info) {
		this.item_info = item_info;
	}

	public String getItem_class() {
		return item_class;
	}

	public void setItem_class(String item_class) {
		this.item_class = item_class;
	}
	
	public String getPlates() {
		return plates;
	}

	public void setPlates(String plates) {
		this.plates = plates;
	}
	
	@Override
	public String toString() {
		return "AliRecItemInfo [id=" + id + ", item_info=" + item_info + ", item_class=" + item_class + ", plates=" + plates + "]";
	}

}
