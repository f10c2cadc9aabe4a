package com.ixletor.legion.template.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * UI组件的数据源条目
 */
@Entity
@Table(name = "wings_template_ui_data_source_map")
public class UiDataSourceMap implements Serializable {
	private static final long serialVersionUID = 2483864055071979268L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private int id;
	@Column(name = "ui_map_id")
	private int uiMapId;
	@Column(name = "int_value1")
	private int intValue1;
	@Column(name = "int_value2")
	private int intValue2;
	@Column(name = "int_value3")
	private int intValue3;
	@Column(name = "str_value1", length = 2000)
	private String strValue1;
	@Column(name = "str_value2", length = 2000)
	private String strValue2;
	@Column(name = "str_value3", length = 2000)
	private String strValue3;
	@Column(name = "str_value4", length = 2000)
	private String strValue4;
	@Column(name = "str_value5", length = 2000)
	private String strValue5;
	@Column(name = "str_value6", length = 2000)
	private String strValue6;
	@Column(name = "status")
	private byte status;

	public UiDataSourceMap() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUiMapId() {
		return uiMapId;
	}

	public void setUiMapId(int uiMapId) {
		this.uiMapId = uiMapId;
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

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
