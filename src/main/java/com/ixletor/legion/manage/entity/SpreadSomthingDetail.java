package com.ixletor.legion.manage.entity;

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

/**
 * 话题推广的明细
 */
@Entity
@Table(name = "wings_extend_spread_detail")
public class SpreadSomthingDetail implements Serializable {
	private static final long serialVersionUID = 3727488585101293013L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "ps_id")
	private int psId;
	@Column(name = "type")
	private int type;
	@Column(name = "status")
	private byte status;
	@Column(name = "str_value1", length = 1000)
	private String strValue1;
	@Column(name = "str_value2", length = 1000)
	private String strValue2;
	@Column(name = "str_value3", length = 1000)
	private String strValue3;
	@Column(name = "str_value4", length = 1000)
	private String strValue4;
	@Column(name = "str_value5", length = 1000)
	private String strValue5;
	@Column(name = "str_value6", length = 1000)
	private String strValue6;
	@Column(name = "str_value7", length = 1000)
	private String strValue7;
	@Column(name = "str_value8", length = 1000)
	private String strValue8;
	@Column(name = "str_value9", length = 1000)
	private String strValue9;
	@Column(name = "str_value10", length = 1000)
	private String strValue10;
	@Column(name = "int_value1")
	private int intValue1;
	@Column(name = "int_value2")
	private int intValue2;
	@Column(name = "int_value3")
	private int intValue3;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	public SpreadSomthingDetail() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPsId() {
		return psId;
	}

	public void setPsId(int psId) {
		this.psId = psId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getStrValue1() {
		return strValue1;
	}

	public void setStrValue1(String strValue1) {
		this.strValue1 = strValue1;
	}

	public String getStrValue2() {
		return strValue2;
	}

	public void setStrValue2(String strValue2) {
		this.strValue2 = strValue2;
	}

	public String getStrValue3() {
		return strValue3;
	}

	public void setStrValue3(String strValue3) {
		this.strValue3 = strValue3;
	}

	public String getStrValue4() {
		return strValue4;
	}

	public void setStrValue4(String strValue4) {
		this.strValue4 = strValue4;
	}

	public String getStrValue5() {
		return strValue5;
	}

	public void setStrValue5(String strValue5) {
		this.strValue5 = strValue5;
	}

	public String getStrValue6() {
		return strValue6;
	}

	public void setStrValue6(String strValue6) {
		this.strValue6 = strValue6;
	}

	public String getStrValue7() {
		return strValue7;
	}

	public void setStrValue7(String strValue7) {
		this.strValue7 = strValue7;
	}

	public String getStrValue8() {
		return strValue8;
	}

	public void setStrValue8(String strValue8) {
		this.strValue8 = strValue8;
	}

	public String getStrValue9() {
		return strValue9;
	}

	public void setStrValue9(String strValue9) {
		this.strValue9 = strValue9;
	}

	public String getStrValue10() {
		return strValue10;
	}

	public void setStrValue10(String strValue10) {
		this.strValue10 = strValue10;
	}

	public int getIntValue1() {
		return intValue1;
	}

	public void setIntValue1(int intValue1) {
		this.intValue1 = intValue1;
	}

	public int getIntValue2() {
		return intValue2;
	}

	public void setIntValue2(int intValue2) {
		this.intValue2 = intValue2;
	}

	public int getIntValue3() {
		return intValue3;
	}

	public void setIntValue3(int intValue3) {
		this.intValue3 = intValue3;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
