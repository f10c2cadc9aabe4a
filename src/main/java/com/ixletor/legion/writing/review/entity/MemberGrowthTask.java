/*
 * Maps one row of the member growth task table, keyed by an embedded ConsumeID, with the value
 * earned and a creation timestamp. The id's long objectIt packs an object id and a type code,
 * which the transient getters split back apart.
 */
package com.ixletor.legion.writing.review.entity;

import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.money.entity.ConsumeID;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "wings_member_growth_task")
public class MemberGrowthTask implements Serializable {
	private static final long serialVersionUID = -7452205106489318769L;
	ConsumeID id = new ConsumeID();
	/** 所获价值 */
	private int value;
	/** 创建时间 */
	private Date createTime;
	
	@EmbeddedId
	public ConsumeID getId() {
		return id;
	}
	public void setId(ConsumeID id) {
		this.id = id;
	}
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="create_time")
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
	@Transient
	public int getObjectId(){
		// Integer division drops the last four decimal digits: objectIt 1234560003 gives object id
		// 123456.
		return (int) (getId().getObjectIt() / 10000);
	}
	
	@Transient
	public byte getObjectType() {
		// The remainder keeps those last four digits: 1234560003 gives type code 3.
		return (byte) (getId().getObjectIt() % 10000);
	}
	
	@Transient
	public EnumObjectType getEnumObjectType(){
		return EnumObjectType.getEnum(getObjectType());
	}
	
	public int getValue() {
		return value;
	}
	
	public void setValue(int value) {
		this.value = value;
	}
	
}
