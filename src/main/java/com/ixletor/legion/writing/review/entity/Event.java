/*
 * Maps an event row keyed by a packed object value, with a packed host value, a status and a
 * creation time. Each packed long splits by quotient and remainder with 10000 into an id and a
 * type, and the getters here decode both. The resolved host and object are transient Object
 * fields, set by callers after the lookup.
 */
package com.ixletor.legion.writing.review.entity;

import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.utils.WingsStrUtil;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name="wings_contact_event")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Event implements Serializable{

	private static final long serialVersionUID = 7310845073001104611L;
	
	/**
	 * The packed object value is the primary key, so only one event row can exist per object id
	 * and type pair.
	 */
	@Id
	@Column(name="object_it")
	private long objectIt;
	
	@Column(name="host_it")
	private long hostIt;
	
	private byte status;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="create_time")
	private Date createTime;
	
	@Transient
	private Object host;
	
	@Transient
	private Object object;
	
	public long getObjectIt() {
		return objectIt;
	}

	public void setObjectIt(long objectIt) {
		this.objectIt = objectIt;
	}

	public long getHostIt() {
		return hostIt;
	}

	public void setHostIt(long hostIt) {
		this.hostIt = hostIt;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
	
	/**
	 * Quotient by 10000 gives the id, for example 1230005 gives 123; getHostType takes the
	 * remainder, 5.
	 */
	public int getHostId(){
		return (int) (getHostIt()/10000);
	}

	public byte getHostType(){
		return (byte) (getHostIt()%10000);
	}
	
	/**
	 * Remainder by 10000, cast to byte, then used by getEnumObjectType to choose the enum
	 * constant.
	 */
	public byte getObjectType(){
		return (byte) (getObjectIt()%10000);
	}
	
	public int getObjectId(){
		return (int) (getObjectIt()/10000);
	}
	
	public Object getHost() {
		return host;
	}

	public void setHost(Object host) {
		this.host = host;
	}
	
	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public EnumObjectType getEnumObjectType() {
		return EnumObjectType.getEnum(getObjectType());
	}

	public String getShowTime(){
		return WingsStrUtil.showTime(getCreateTime());
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return createTime;
	}
	
	/**
	 * The id is the packed object value itself, not the decoded object id.
	 */
	public long getId() {
		return getObjectIt();
	}
}
