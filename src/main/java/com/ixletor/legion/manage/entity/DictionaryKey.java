/*
 * JPA entity for legion_system_configure_key, keyed by the string column dic_key, with a display
 * name and a site type. It is cached in the Hibernate second-level cache with READ_WRITE
 * concurrency. JPA needs the no-arg constructor, and the two-argument constructor leaves siteType
 * at 0.
 */
package com.ixletor.legion.manage.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "legion_system_configure_key")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class DictionaryKey implements Serializable  {

	private static final long serialVersionUID = 4674901529366409096L;

	@Id
	@Column(name = "dic_key")
	private String key;
	
	@Column(name = "name")
	private String name;

	@Column(name = "site_type")
	private int siteType;
	
	public DictionaryKey() {
		
	}
	
	public DictionaryKey(String key, String name) {
		this.key = key;
		this.name = name;
	}
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSiteType() {
		return siteType;
	}

	/**
	 * The setter takes a byte that widens into the int field, so only values from -128 to 127 can
	 * be set through it.
	 */
	public void setSiteType(byte siteType) {
		this.siteType = siteType;
	}

	@Override
	public String toString() {
		// All three fields appear in the output, which makes it useful in logs when telling keys
		// of different site types apart.
		return "DictionaryKey [key=" + key + ", name=" + name + ", siteType="
				+ siteType + "]";
	}

	
}
