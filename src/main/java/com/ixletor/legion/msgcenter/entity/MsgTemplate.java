package com.ixletor.legion.msgcenter.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * 消息模板
 */
@Entity
@Table(name = "legion_msg_template")
public class MsgTemplate implements Serializable {

	private static final long serialVersionUID = 4619068396207094487L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;

	@Column(name = "template_code")
	private String templateCode;

	@Column(name = "template_name")
	private String templateName;

	@Lob
	@Column(name = "template_content")
	private String templateContent;

	@Column(name = "type1_code")
	private String type1Code;

	@Column(name = "type_code")
	private String typeCode;

	@Column(name = "type3_code")
	private String type3Code;

	@Column(name = "is_enabled")
	private Boolean isEnabled;

	@Column(name = "has_deleted")
	private Boolean hasDeleted;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "create_time")
	private Date createTime;

	@Transient
	private String typeName;

	@Transient
	private String type3Name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTemplateCode() {
		return templateCode;
	}

	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getTemplateContent() {
		return templateContent;
	}

	public void setTemplateContent(String templateContent) {
		this.templateContent = templateContent;
	}

	public String getType1Code() {
		return type1Code;
	}

	public void setType1Code(String type1Code) {
		this.type1Code = type1Code;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getType3Code() {
		return type3Code;
	}

	public void setType3Code(String type3Code) {
		this.type3Code = type3Code;
	}

	public Boolean getEnabled() {
		return isEnabled;
	}

	public void setEnabled(Boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public Boolean getHasDeleted() {
		return hasDeleted;
	}

	public void setHasDeleted(Boolean hasDeleted) {
		this.hasDeleted = hasDeleted;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getType3Name() {
		return type3Name;
	}

	public void setType3Name(String type3Name) {
		this.type3Name = type3Name;
	}
}
