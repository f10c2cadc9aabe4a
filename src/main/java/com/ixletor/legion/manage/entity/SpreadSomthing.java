/*
 * Maps wings_extend_spread rows under a composite SpreadSomthingId key, held in the read-write
 * cache. @EmbeddedId on a getter makes JPA use property access, so every column mapping is read
 * from the getters. bindCount and firstChapterId are @Transient and must be filled by the caller
 * after loading.
 */
package com.ixletor.legion.manage.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * @Description: 对应数据库表wings_extend_spread,话题推广属性
 */
@Entity
@Table(name = "wings_extend_spread")
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
public class SpreadSomthing  implements Serializable{

	private static final long serialVersionUID = -6289241050342569528L;

	/**
	 * Stored in the seq column; it is not part of the key, so changing it does not change which
	 * row this is.
	 */
	private int idSeq;

	/**
	 * Must be set before persisting, since nothing here creates it and it is the only key.
	 */
	private SpreadSomthingId id;

	private String strValue1;

	private String strValue2;

	private int intValue1;

	private int intValue2;
	
	private int status;

	private int bindCount;
	
	private int firstChapterId;

	@Column(name = "seq")
	public int getIdSeq() {
		return idSeq;
	}

	public void setIdSeq(int idSeq) {
		this.idSeq = idSeq;
	}

	@EmbeddedId
	public SpreadSomthingId getId() {
		return id;
	}

	public void setId(SpreadSomthingId id) {
		this.id = id;
	}


	/**
	 * The meaning of the two generic string and int columns depends on the code that writes them;
	 * this entity does not check them.
	 */
	@Column(name = "str_value1")
	public String getStrValue1() {
		return strValue1;
	}

	public void setStrValue1(String strValue1) {
		this.strValue1 = strValue1;
	}

	@Column(name = "str_value2")
	public String getStrValue2() {
		return strValue2;
	}

	public void setStrValue2(String strValue2) {
		this.strValue2 = strValue2;
	}

	@Column(name = "int_value1")
	public int getIntValue1() {
		return intValue1;
	}

	public void setIntValue1(int intValue1) {
		this.intValue1 = intValue1;
	}

	@Column(name = "int_value2")
	public int getIntValue2() {
		return intValue2;
	}

	public void setIntValue2(int intValue2) {
		this.intValue2 = intValue2;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Transient
	public int getBindCount() {
		return bindCount;
	}

	public void setBindCount(int bindCount) {
		this.bindCount = bindCount;
	}

	@Transient
	public int getFirstChapterId() {
		return firstChapterId;
	}

	public void setFirstChapterId(int firstChapterId) {
		this.firstChapterId = firstChapterId;
	}
	
}
